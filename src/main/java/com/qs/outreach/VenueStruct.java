/*
 * Holds one venue's name, address and coordinates as strings, with empty or "0.0" defaults, and is
 * filled in place by setObjectByJSON.
 */
package com.qs.outreach;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueStruct implements Serializable{
    public String name = "";
    public String line1 = "";
    public String line2 = "";
    public String postalCode = "";
    public String country = "";
    public String city = "";
    public String longitude = "0.0";
    public String latitude = "0.0";

    public void setObjectByJSON(JSONObject venue) {
        // address and map are read with getString and parsed again, so each may be a nested object
        // or a string holding JSON. If either is missing or malformed, the exception is caught:
        // fields set before the failure keep their new values and later ones keep their old.
        try {
            this.name = venue.optString("name","");


                //Address
            JSONObject address = new JSONObject(venue.getString("address"));

            this.line1 = address.optString("line_1", "");
            this.line2 = address.optString("line_2", "");
            this.postalCode = address.optString("postcode", "");
            this.country = address.optString("country", "");
            this.city = address.optString("city", "");
                //MAP
            JSONObject map = new JSONObject(venue.getString("map"));
            this.latitude = map.optString("latitude", "0.0");
            this.longitude = map.optString("longtitude", "0.0");

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("QSJSONERROR", e.getMessage());
        } catch (NullPointerException e){
            e.printStackTrace();
            Log.d("QSJSONNULLPOINTERROR", e.getMessage());
        }
    }


}
