/*
 * Keeps the signed-in user's profile in one private SharedPreferences file named by the PrefKey
 * string resource. setUpLoginPreferences writes the whole login record from a sign-in JSON
 * response in one commit. The typed setters and getters read or change single keys, and the named
 * getters wrap them for keys that login writes. Each method reopens the file and overwrites the
 * prefs and edit fields, so those fields only hold the objects from the last call.
 */
package com.qs.outreach;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDefaults {

            SharedPreferences prefs;
            SharedPreferences.Editor edit;

        private static final String TAG = "PREFERENCESTAG"; //Tag

        /**
         * Every put is staged on one editor and written by the single commit at the end, so the
         * whole record is saved together; the password argument is never stored.
         */
        public void setUpLoginPreferences(Context c, JSONObject j,String username, String password){

            String PrefKey = c.getResources().getString(R.string.PrefKey);

            prefs = c.getSharedPreferences(PrefKey, Context.MODE_PRIVATE);//Creates a preference for the shared app
            edit = prefs.edit();

            //Setting login preferences
            edit.putString("username", username);
            // The password is only sent to sign in; none is kept on the device.
            edit.remove("password");

            //USER INFO
            edit.putString("firstname", j.optString("firstName",""));
            edit.putString("lastname", j.optString("lastName",""));
            // The userId key takes the response's coreId field, while the coreId key below takes
            // primaryInstitution; missing numbers are stored as 0 and missing names as empty
            // strings.
            edit.putInt("userId", j.optInt("coreId",0));
            edit.putString("email", username);

            //INSTITUTION INFO
            edit.putInt("coreId", j.optInt("primaryInstitution",0));
            edit.putString("schoolName", j.optString("primaryInstitutionName",""));

            edit.putBoolean("signedIn", true); // User is now logged in.

            //--------- Collect all institution ids, primary one last
            Log.d(TAG, j.toString());
            List<String> int_array = new ArrayList<>();
            JSONArray j_array = new JSONArray();

            // If institutions is absent or not an array, the exception leaves j_array as the empty
            // array made above, so only the primary id is collected.
            try {
                j_array = j.getJSONArray("institutions");
                Log.d(TAG, j_array.toString());
            } catch (JSONException e) {
                Log.d(TAG, "NO INSTITUTIONS");
            }

            // The primary id is appended last even if the array already holds it: institutions [3,
            // 7] with primary 7 gives "3,7,7". With no primary in the response, the list ends in
            // 0.
            j_array.put(j.optInt("primaryInstitution",0));

            // The catch sits outside the loop, so the first element that getInt cannot read as an
            // int stops collection. Ids before it are kept, and the rest, the primary included,
            // are dropped.
            try {
                for (int i = 0; i < j_array.length(); i++) {
                    int_array.add(String.valueOf(j_array.getInt(i)));
                }
            } catch (JSONException e) {
                Log.d(TAG, "NO INSTITUTIONS");
            }

            String all_ids = StringUtils.join(int_array, ",");
            edit.putString("all_core_ids", all_ids);

            //Commits the saved changes
            edit.commit();
        }




    /**
     * Each setter commits its single key at once. The Integer value is unboxed by putInt, so
     * passing null throws NullPointerException; the Boolean setter behaves the same way.
     */
    public void setIntegerPreference(Context c, String field, Integer value){
        String PrefKey = c.getResources().getString(R.string.PrefKey);
        prefs = c.getSharedPreferences(PrefKey, Context.MODE_PRIVATE);//Creates a preference
        edit = prefs.edit();
        edit.putInt(field, value);//saves edit
        edit.commit();
    }

    public void setStringPreference(Context c, String field, String value){
        String PrefKey = c.getResources().getString(R.string.PrefKey);
        prefs = c.getSharedPreferences(PrefKey, Context.MODE_PRIVATE);//Creates a preference
        edit = prefs.edit();
        edit.putString(field, value);//saves edit
        edit.commit();
    }

    public void setBooleanPreference(Context c, String field, Boolean value){
        String PrefKey = c.getResources().getString(R.string.PrefKey);
        prefs = c.getSharedPreferences(PrefKey, Context.MODE_PRIVATE);//Creates a preference
        edit = prefs.edit();
        edit.putBoolean(field, value);//saves edit
        edit.commit();
    }

    /**
     * Getters fall back to a default when the key is missing: 0 here, null for strings, "All" for
     * search keys, and false for booleans.
     */
    public Integer getIntegerPreference(Context c, String field){
        String PrefKey = c.getResources().getString(R.string.PrefKey);
        prefs = c.getSharedPreferences(PrefKey, Context.MODE_PRIVATE);//Creates a preference
        Integer v = prefs.getInt(field, 0);//retrieves preference
        return v;
    }

    public String getStringPreference(Context c, String field){
        String PrefKey = c.getResources().getString(R.string.PrefKey);
        prefs = c.getSharedPreferences(PrefKey, Context.MODE_PRIVATE);//Creates a preference
        String v = prefs.getString(field, null);//retrieves preference
        return v;
    }

    public String getSearchPreference(Context c, String field){
        String PrefKey = c.getResources().getString(R.string.PrefKey);
        prefs = c.getSharedPreferences(PrefKey, Context.MODE_PRIVATE);//Creates a preference
        String v = prefs.getString(field, "All");//retrieves preference
        return v;
    }

    public Boolean getBooleanPreference(Context c, String field){
        String PrefKey = c.getResources().getString(R.string.PrefKey);
        prefs = c.getSharedPreferences(PrefKey, Context.MODE_PRIVATE);//Creates a preference
        Boolean v = prefs.getBoolean(field, false);//retrieves preference
        return v;
    }

    //Returns full name of person signed in
    public String getFullnamePreference(Context c){
        // Before login both names are null, and string concatenation gives "null null"; a login
        // response without names gives a single space.
        String firstname = getStringPreference(c, "firstname");
        String lastname = getStringPreference(c, "lastname");
        return firstname + " " + lastname;
    }

    public String getEmailPreference(Context c){
            String email = getStringPreference(c, "email");
            return email; //returns email
    }

    /**
     * Returns the primary institution id that login stores under coreId, or 0 if none was stored.
     */
    public Integer getCoreId(Context c){
        Integer coreId = getIntegerPreference(c, "coreId");
        return coreId;
    }

    public String getAllCoreIds(Context c){
        String core_ids = getStringPreference(c, "all_core_ids");
        return core_ids;
    }

    public Integer getUserId(Context c){
        Integer userId = getIntegerPreference(c, "userId");
        return userId;
    }

    /**
     * Removes every key, signedIn included, so getBooleanPreference then reports false for it.
     */
    public void clearPreferences(Context c){
        String PrefKey = c.getResources().getString(R.string.PrefKey);
        prefs = c.getSharedPreferences(PrefKey, Context.MODE_PRIVATE);//Creates a preference
        prefs.edit().clear().commit();
    }


}
