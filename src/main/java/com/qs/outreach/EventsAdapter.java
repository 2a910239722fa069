/*
 * Stores event records in a local SQLite database and reads them back for the event list, detail
 * screens and filter menus. Each event is saved as a Gson JSON blob in the data column, next to a
 * few plain text columns (city, region, season, tour, dayDate) used for filtering and
 * distinct-value menus, and an attending flag. insertEventsWithTransaction, getAllEvents and
 * getIndividualEvent open and close the database themselves. getEvent, the distinct-value getters
 * and the attendance updates use the shared db field, so open() must be called before them and
 * close() after. DatabaseHelper creates no tables, so the qsevents and connections tables must
 * already exist in the database file.
 */
package com.qs.outreach;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EventsAdapter {
	private static final String TAG = "EventsAdapter";

	static final String KEY_CITY = "city";
	static final String KEY_DATA = "data";
	static final String KEY_EVENTID = "eventId";
	static final String KEY_CONNECTIONEVENTID = "connections.eventId";
	static final String KEY_REGION = "region";
	static final String KEY_SEASON = "season";
	static final String KEY_DAYDATE = "dayDate";
	static final String KEY_TOUR = "tour";
	static final String KEY_ATTENDING = "attending";
	/**
	 * Like the next key, this names a column alias computed by subqueries in getAllEvents, not a
	 * stored column.
	 */
	static final String KEY_CONNECTIONCOUNT = "connectionCount";
	static final String KEY_CONNECTIONCOUNTTOUPLOAD = "connectionCountToUpload";
	static final String KEY_isUploaded = "isUploaded";


	static final String DATABASE_TABLE_EVENTS = "qsevents";
	static final String DATABASE_TABLE_CONNECTIONS = "connections";

	static final String DATABASE_NAME = "outreach";
	static final int DATABASE_VERSION = 1;

	/**
	 * Filled by setEventResults; getAllEvents assigns a new list on each call, so a list returned
	 * earlier is not changed by a later call.
	 */
	List<EventsStruct> EventList;

	final Context context;

	DatabaseHelper DBHelper;
	/**
	 * Set only by open(); methods that do not call open() themselves need it to hold an open
	 * database.
	 */
	SQLiteDatabase db;

	public EventsAdapter(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(this.context);
	}

	/**
	 * Both callbacks are empty, so opening the database never creates or migrates the schema.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}


		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


		}
	}

	//---opens the database---
	public EventsAdapter open() throws SQLException
	{
		// Opens, or creates if absent, the database file named by DATABASE_NAME.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	//---closes the database---
	public void close()
	{
		// Closes the database opened through the helper; the db field still refers to it
		// afterwards.
		DBHelper.close();
	}



	/**
	 * Replaces every stored event with the given list in one transaction. An SQLException skips
	 * setTransactionSuccessful, so the old rows are restored; the method returns true in every
	 * case.
	 */
	public Boolean insertEventsWithTransaction (List<EventsStruct> events) {
		try {
			open();
			db.beginTransaction();
			// With an empty list nothing is deleted or inserted, so the stored events stay as they
			// were.
			if(events.size() > 0) {
				// The where clause "1" matches every row. This delete is inside the
				// transaction, so it is rolled back with the inserts.
				Integer deletedRows = db.delete(EventsAdapter.DATABASE_TABLE_EVENTS, "1", null);

			}

			for (int i = 0; i < events.size(); i++) {
				EventsStruct tempEvent = events.get(i);
				Gson gson = new Gson();


				ContentValues initialValues = new ContentValues();
				// The bytes use the platform default charset, the same one the readers use when
				// they rebuild the string with new String(bytes).
				byte[] data = gson.toJson(tempEvent).getBytes();
				initialValues.put(KEY_EVENTID, tempEvent.id);
				initialValues.put(KEY_CITY, tempEvent.city);
				initialValues.put(KEY_REGION, tempEvent.region);
				initialValues.put(KEY_SEASON, tempEvent.seasonFull);
				initialValues.put(KEY_TOUR, tempEvent.tourNameLong);
				// dayDate holds the text of Date.toString(), not a parseable database date.
				initialValues.put(KEY_DAYDATE, tempEvent.eventDate.toString());
				initialValues.put(KEY_DATA, data);
				// insert returns -1 instead of throwing when a row fails, so that row is skipped
				// and the transaction can still commit.
				long res = db.insert(EventsAdapter.DATABASE_TABLE_EVENTS, null, initialValues);
			}
			db.setTransactionSuccessful();
		}
		catch (SQLException e) {
			//Error in between database transaction

		}
		finally {
			// Without setTransactionSuccessful this rolls the delete and inserts back.
			db.endTransaction();
			close();
		}
		return true;
	}

	/**
	 * Returns events that match the saved tour, season, region and city preferences; a preference
	 * equal to "All" adds no condition.
	 */
	public List<EventsStruct> getAllEvents(Boolean springOnly) {
		EventList = new ArrayList<EventsStruct>();
		UserDefaults dUser = new UserDefaults();
		String searchTour = dUser.getSearchPreference(context, "searchTour");
		String searchSeason = dUser.getSearchPreference(context, "searchSeason");
		String searchRegion = dUser.getSearchPreference(context, "searchRegion");
		String searchCity = dUser.getSearchPreference(context, "searchCity");

		List<String> whereStatements = new ArrayList<String>();

		if(!searchTour.equals("All")){
			// sqlEscapeString wraps the value in single quotes and doubles any quote inside it.
			whereStatements.add("tour = " + DatabaseUtils.sqlEscapeString(searchTour));
		}
		// When springOnly is true, the saved season is ignored and a fixed season literal is used
		// in its place.
		if(!searchSeason.equals("All") && springOnly == false){
			whereStatements.add("season = " + DatabaseUtils.sqlEscapeString(searchSeason));
		}
		if(springOnly){
			whereStatements.add("season = 'Spring 2020'");
		}
		if(!searchRegion.equals("All")){
			whereStatements.add("region = " + DatabaseUtils.sqlEscapeString(searchRegion));
		}
		if(!searchCity.equals("All")){
			whereStatements.add("city = " + DatabaseUtils.sqlEscapeString(searchCity));
		}

		Log.d(TAG, whereStatements.toString());

		// Two correlated subqueries count, for each event, all of its connections and those with
		// isUploaded = 0.
		String query = "SELECT data, attending, (select COUNT(*) from connections where connections.eventId = qsevents.eventId) as  connectionCount, (select COUNT(*) from connections where connections.eventId = qsevents.eventId and isUploaded = 0) as  connectionCountToUpload from qsevents";
		if(whereStatements.size() > 0){
			// Conditions are joined with " and "; for example, tour "A" and city "B" with the rest
			// at "All" give " where tour = 'A' and city = 'B'". The isSearch flag records whether
			// any filter was applied.
			dUser.setBooleanPreference(context, "isSearch", true);
			query = query + " where " + TextUtils.join(" and ", whereStatements);
		}else{
			dUser.setBooleanPreference(context, "isSearch", false);
		}

		Log.d(TAG, query);
		open();

		Cursor c = db.rawQuery(query, null);
		// Appends the rows to EventList, which was reset at the top of this method.
		setEventResults(c);


		c.close();
		close();
		return EventList;
	}

	/**
	 * Returns a new empty EventsStruct when no row matches; if several rows matched, the last one
	 * read would win. A null eventId yields "eventId = null", which matches no row.
	 */
	public EventsStruct getIndividualEvent(Integer eventId){
		String query = "SELECT data, attending from qsevents where eventId = " + eventId;
		EventsStruct event =  new EventsStruct();
		open();
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			byte[] bytes = c.getBlob(c.getColumnIndex("data")); // get the object as byte array;

			String string = new String(bytes);

			Gson gson2 = new Gson();
			Type type2 = new TypeToken<EventsStruct>(){}.getType();
			event = gson2.fromJson(string, type2);
			int isAttending = c.getInt(c.getColumnIndex("attending"));
			// Only a stored value of 1 counts as attending; 0 or NULL (read as 0) gives false.
			event.isAttending = isAttending == 1;
			c.moveToNext();
		}

		c.close();
		close();
		return event;
	}

	/**
	 * Same lookup without the attending column and without opening or closing, so the caller must
	 * hold an open database; isAttending keeps whatever the JSON blob held.
	 */
	public EventsStruct getEvent(Integer eventId){
		String query = "SELECT data from qsevents where eventId = " + eventId;
		EventsStruct event =  new EventsStruct();

		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			byte[] bytes = c.getBlob(c.getColumnIndex("data")); // get the object as byte array;

			String string = new String(bytes);

			Gson gson2 = new Gson();
			Type type2 = new TypeToken<EventsStruct>(){}.getType();
			event = gson2.fromJson(string, type2);
			c.moveToNext();
		}

		c.close();
		return event;
	}

	public List<String> getDistinctTours(){
		List<String> list = new ArrayList<String>();
		// "All" is added first, so the menu's first entry is the value getAllEvents treats as no
		// filter.
		String query = "SELECT DISTINCT(" + KEY_TOUR + ") from " + DATABASE_TABLE_EVENTS + " order by " + KEY_TOUR;
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		list.add("All");
		while (!c.isAfterLast())
		{
			list.add(c.getString(c.getColumnIndex(KEY_TOUR)));
			c.moveToNext();
		}

		c.close();
		return list;
	}

	/**
	 * Sets attending to 0 on every row; needs an open database.
	 */
	public void removeAllAttendance(){
		String query2 = "UPDATE " + DATABASE_TABLE_EVENTS + " set " + KEY_ATTENDING + " = 0";
		db.execSQL(query2);
	}

	/**
	 * Parsing each element to Integer means only numbers reach the SQL text; for example,
	 * ["12","15"] gives "... WHERE eventId IN (12, 15);". A JSONException skips the whole update.
	 */
	public void updateMultiAttendance(JSONArray eventIds) {
		List<Integer> eventIdsArray = new ArrayList<Integer>();

		try {
			for(int i = 0; i < eventIds.length(); i++){
				eventIdsArray.add(Integer.parseInt(eventIds.getString(i)));
			}
			String eventIdsString = TextUtils.join(", ", eventIdsArray);
			db.execSQL(String.format("UPDATE %s SET %s = 1 WHERE %s IN (%s);", DATABASE_TABLE_EVENTS, KEY_ATTENDING, KEY_EVENTID, eventIdsString));
		} catch (JSONException error) {
			//failure
		}
	}

	/**
	 * Returns true when at least one row was changed; needs an open database.
	 */
	public boolean updateAttendance(Integer eventId, Integer attendingUpdate){
		ContentValues args = new ContentValues();
		args.put(KEY_ATTENDING, attendingUpdate);
		Log.d(TAG, args.toString());
		return db.update(DATABASE_TABLE_EVENTS, args, KEY_EVENTID + " = " + eventId, null) > 0;
	}


	public List<String> getDistinctSeason(){
		List<String> list = new ArrayList<String>();
		String query = "SELECT DISTINCT(" + KEY_SEASON + ") from " + DATABASE_TABLE_EVENTS + " order by " + KEY_SEASON;
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		list.add("All");
		while (!c.isAfterLast())
		{
			list.add(c.getString(c.getColumnIndex(KEY_SEASON)));
			c.moveToNext();
		}

		c.close();
		return list;
	}

	public List<String> getDistinctRegion(){
		List<String> list = new ArrayList<String>();
		String query = "SELECT DISTINCT(" + KEY_REGION + ") from " + DATABASE_TABLE_EVENTS + " order by " + KEY_REGION;
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		list.add("All");
		while (!c.isAfterLast())
		{
			list.add(c.getString(c.getColumnIndex(KEY_REGION)));
			c.moveToNext();
		}

		c.close();
		return list;
	}

	public List<String> getDistinctCities(){
		List<String> list = new ArrayList<String>();
		String query = "SELECT DISTINCT(" + KEY_CITY + ") from " + DATABASE_TABLE_EVENTS + " order by " + KEY_CITY;

		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		list.add("All");
		while (!c.isAfterLast())
		{
			list.add(c.getString(c.getColumnIndex(KEY_CITY)));
			c.moveToNext();
		}

		c.close();
		return list;
	}

	/**
	 * Appends to EventList without clearing it, so the caller must reset the list first.
	 */
	protected void setEventResults(Cursor c){
		c.moveToFirst();
		while (!c.isAfterLast())
		{
			byte[] bytes = c.getBlob(c.getColumnIndex("data")); // get the object as byte array;
			String string = new String(bytes);

			Gson gson2 = new Gson();
			Type type2 = new TypeToken<EventsStruct>(){}.getType();
			EventsStruct event = gson2.fromJson(string, type2);
			// getColumnIndex returns -1 for an absent column, so queries without the count
			// subqueries leave these counts as they were deserialized.
			if(c.getColumnIndex(KEY_CONNECTIONCOUNT) > -1){
				String count = c.getString(c.getColumnIndex(KEY_CONNECTIONCOUNT));
				event.connectionCount = Integer.valueOf(count);
			}

			if(c.getColumnIndex(KEY_CONNECTIONCOUNTTOUPLOAD) > -1){
				String count = c.getString(c.getColumnIndex(KEY_CONNECTIONCOUNTTOUPLOAD));
				event.connectionCountToUpload = Integer.valueOf(count);
			}
			int isAttending = c.getInt(c.getColumnIndex("attending"));
			event.isAttending = isAttending == 1;

			EventList.add(event);
			c.moveToNext();
		}
	}
}
