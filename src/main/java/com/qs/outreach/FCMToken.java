/*
 * Fetches the Firebase instance-ID token and posts it, with the user id, core id, a device id and
 * the OS name, to the registration endpoint through the shared Volley queue. Nothing is sent when
 * the token fetch fails or the core id is not positive. The device id is built once from build
 * properties and saved in preferences so later calls reuse it. Responses are only logged, and
 * errors are ignored.
 */
package com.qs.outreach;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMToken {
    static UserDefaults user = new UserDefaults();
    private static final String TAG = "FCMToken";
    /**
     * Reassigned on each call from the MySingleton instance.
     */
    static RequestQueue requestQueue;
    //Submit FCM Token to OutreachAPI


    public static void sendTokenToQS(final Context mContext){
        // Every call shares the app's one queue.
        requestQueue = MySingleton.getInstance(mContext).getRequestQueue();
        // The fetch is asynchronous, so this method returns before anything is sent; the listener
        // runs when the task completes.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        //Get userId/currentBatch from UserDefaults
                        Integer currentBatch = user.getCoreId(mContext);
                        // A core id of 0 or less skips registration.
                        if(currentBatch > 0){
                            // Get new token
                            String token = task.getResult().getToken();
                            String deviceId = user.getStringPreference(mContext, "UNIQUEID");
                            // null means no id has been saved yet, so one is generated and stored
                            // for later calls.
                            if(deviceId == null){
                                deviceId = getUniquePsuedoID();
                                user.setStringPreference(mContext, "UNIQUEID", deviceId);
                            }
                            Integer userId = user.getUserId(mContext);



                            Map<String, String> params = new HashMap<String, String>();

                            params.put("user_id", String.valueOf(userId));
                            params.put("core_id", String.valueOf(currentBatch));
                            params.put("fcm_token", token);
                            params.put("os", "android");
                            params.put("device_id", deviceId);
                            Log.d(TAG, params.toString());


                            try{
                                String url = UrlUtilities.returnURLs("REGISTERTOKEN");
                                MyStringRequest jsonObjReq = new MyStringRequest(params, Request.Method.POST, url, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                        try {
                                            JSONObject jsonResponse = new JSONObject(response);
                                            Log.d(TAG, jsonResponse.toString());

                                        } catch (JSONException e) {

                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                }) {
                                    // IMMEDIATE places this request ahead of lower-priority
                                    // requests waiting in the queue.
                                    @Override
                                    public Priority getPriority() {
                                        return Priority.IMMEDIATE;
                                    }

                                };

                                requestQueue.add(jsonObjReq);


                            }
                            catch(Exception e){

                            }

                        }


                    }
                });
    }

    /**
     * Deterministic for a device: "35" followed by seven digits, each a build field's length mod
     * 10; a 12-character BOARD adds the digit 2. The UUID's high bits come from that string's
     * hashCode and its low bits from the serial's.
     */
    public static String getUniquePsuedoID() {
        // Builds an ID from the lengths of device build fields
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10);

        String serial = null;
        try {
            // The SERIAL field is read by reflection; any exception falls back to a fixed text,
            // and the id then depends only on the build-length digits.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Fall back to a fixed value when the serial is unavailable
            serial = "serial";
        }

        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

}
