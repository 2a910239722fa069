/*
 * Holds one event, filled from server JSON and serialized both by Gson into the database blob and
 * by Java serialization into fragment arguments. setObjectByJSON reads the date and ids from the
 * outer object, whose "id" and "full" values are read as text and parsed as objects, then passes
 * "full" to setFullData for names, times, venue, connect sections and logo. setFullData relies on
 * tourId and cityId that setObjectByJSON set first. A JSON or null error is logged and stops
 * filling at that field, leaving later fields at their defaults.
 */
package com.qs.outreach;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EventsStruct implements Serializable {
	public Integer id;
	public Integer dayId;
	public Integer tourId;
	public String tourNameShort;
	public String tourNameLong;
	public Integer seasonId;
	public String season;
	public String seasonFull;
	public Integer seasonYear;
	public Integer regionId;
	public String region;
	public Integer cityId;
	public String city;
	public String cityImage;
	public String country;
	public String countryCode;
    /**
     * The date fields are parsed by SimpleDateFormat in the device's default time zone.
     */
    public Date eventDate;
    public Date startTime;
    public Date endTime;
    public Date registrationTime;
    public VenueStruct venue;

    public Boolean isConnect = false;
	public Boolean isWil = false;
    public Boolean isLaw = false;
    public Boolean isStem = false;
    public Boolean isFame = false;
    public ConnectDetails lawDetails;
    public ConnectDetails stemDetails;
    public ConnectDetails fameDetails;
    public ConnectDetails wilDetails;

    /**
     * Not read from JSON: setFullData sets both to 0, and EventsAdapter fills them from the
     * connections table.
     */
    public Integer connectionCount;
	public Integer connectionCountToUpload;

	/**
	 * Set from the database attending column by EventsAdapter, not from the JSON.
	 */
	public Boolean isAttending;

	/**
	 * Drawable resource name that the list adapter resolves with getIdentifier.
	 */
	public String logo;

	public Boolean hasLogistics = false;

	public void setObjectByJSON(JSONObject json){
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			String rawEventDate = json.getString("date");
			// A fixed time is appended because the parse pattern requires a time part; a
			// ParseException leaves eventDate null.
			String formattedEventDate = rawEventDate + " 04:00:00";
			try {
                this.eventDate = simple.parse(formattedEventDate);
			} catch(ParseException e){

			}
			JSONObject id = new JSONObject(json.getString("id"));
			this.id = id.getInt("event_id");
			this.dayId = id.getInt("attached_id");
			this.tourId = id.getInt("tour");
			this.seasonId = id.getInt("season");
			this.regionId = id.getInt("region");
			this.cityId = id.getInt("city");
			// Tours 4 and 5 both mark the event as a connect event.
			if(this.tourId == 4){
				this.isConnect = true;
			}
			if(this.tourId == 5){
				this.isConnect = true;
			}
			JSONObject full = new JSONObject(json.getString("full"));
			this.setFullData(full);

		}
		catch (JSONException e) {
			e.printStackTrace();
			Log.d("QSJSONERROR", e.getMessage());
		}
		catch(NullPointerException e){
			e.printStackTrace();
			Log.d("QSJSONNULLPOINTERROR",e.getMessage());
		}


	}

	/**
	 * Each time defaults to "00:00:00" when its key is missing; for example, date D with "start"
	 * "09:30:00" parses "D 09:30:00". The connection counts are reset to 0 after the try block, so
	 * they are zero even when parsing stops partway.
	 */
	protected void setFullData(JSONObject json){
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


		try {
			String rawEventDate = json.getString("date");
			try{
                this.startTime = simple.parse(rawEventDate + " " + json.optString("start","00:00:00"));
			}
			catch(ParseException e){

			}
			try{
                this.endTime = simple.parse(rawEventDate + " " + json.optString("end","00:00:00"));
			}
			catch(ParseException e){

			}
			try{
                this.registrationTime = simple.parse(rawEventDate + " " + json.optString("reg", "00:00:00"));
			}
			catch(ParseException e){

			}
			this.city = json.getString("city");
			// One city id replaces the server's city name with a fixed spelling.
			if(this.cityId == 126){
				this.city = "San José";
			}
			// For example, "New York II" loses "II", then its spaces, and is lowercased to
			// "newyork", giving "newyork_middle". Every "II" in the name is removed, not only a
			// trailing one.
			this.cityImage = this.city.replace("II","").replace(" ","").toLowerCase() + "_middle";
			this.country = json.getString("country");
			this.countryCode = json.getString("country_code");
			JSONObject tour = new JSONObject(json.getString("tour"));
			this.tourNameShort = tour.getString("short");
			this.tourNameLong = tour.getString("long");
			JSONObject season = new JSONObject(json.getString("season"));
			this.season = season.getString("name");
			this.seasonYear = season.getInt("year");
			// Joined with one space; this is the text stored in the season column and matched by
			// the season filter.
			this.seasonFull = this.season + " " + this.seasonYear;
			this.region = json.getString("region");



			// Only tour 5 reads the law, stem and fame sections; wilDetails is never filled here.
			if(this.tourId == 5){
				JSONObject connect = new JSONObject(json.getString("connect"));
				JSONObject law = new JSONObject(connect.getString("law"));
				// optInt defaults to 0, so a missing "active" key counts as inactive and leaves
				// the details null.
				this.isLaw = law.optInt("active", 0) == 1;
				if(this.isLaw){
					this.lawDetails = new ConnectDetails();
					this.lawDetails.setObjectByJSON(law, rawEventDate);
				}
				JSONObject stem = new JSONObject(connect.getString("stem"));
				this.isStem = stem.optInt("active", 0) == 1;
				if(this.isStem){
					this.stemDetails = new ConnectDetails();
					this.stemDetails.setObjectByJSON(stem, rawEventDate);
				}
				JSONObject fame = new JSONObject(connect.getString("fame"));
				this.isFame = fame.optInt("active", 0) == 1;
				if(this.isFame){
					this.fameDetails = new ConnectDetails();
					this.fameDetails.setObjectByJSON(fame, rawEventDate);
				}
			}

			// A missing "logistics" makes getString throw, which skips the venue and logo below.
			JSONObject logistics = new JSONObject(json.getString("logistics"));
			this.hasLogistics = logistics.optInt("is_live", 0) == 1;



			JSONObject venue = new JSONObject(json.getString("venue"));
			this.venue = new VenueStruct();
			this.venue.setObjectByJSON(venue);

			// Any tour id not listed, including 5, gets the connect masters logo.
			switch(this.tourId){
				case 1:
					this.logo = "world_mba_tour_logo";
					break;
				case 2:
					this.logo = "world_grad_school_logo";
					break;
				case 3:
					this.logo = "world_uni_tour_logo";
					break;
				case 4:
					this.logo = "connect_mba_logo";
					break;
				default:
					this.logo = "connect_masters_logo";
					break;
			}


		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("QSJSONERROR", e.getMessage());
		}
		catch(NullPointerException e){
			e.printStackTrace();
			Log.d("QSJSONNULLPOINTERROR",e.getMessage());
		}
		this.connectionCount = 0;
		this.connectionCountToUpload = 0;
	}
}
