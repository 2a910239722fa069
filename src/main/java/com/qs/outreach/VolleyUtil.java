/*
 * Sends a JSON request with no body through the queue from MySingleton and reports back through
 * one callback for both success and failure.
 */
package com.qs.outreach;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyUtil {

    /**
     * Overwritten by every call, so it only refers to the most recent request.
     */
    static JsonObjectRequest mJsonObjectRequest;

    //Result, or an error object, is passed to the listener
    public static void makeJsonObjectRequest_Listener(Context context, int METHOD , String url, final OnRequestCompletedListener listener){
        mJsonObjectRequest = new JsonObjectRequest(METHOD, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onRequestCompleted(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Every failure reaches the listener as {"error":"error"}, so callers tell it
                    // apart from success by that key; the VolleyError itself is dropped.
                    JSONObject e = new JSONObject();
                    e.put("error", "error");
                    listener.onRequestCompleted(e);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        MySingleton.getInstance(context).addToRequestQueue(mJsonObjectRequest);

    }

}
