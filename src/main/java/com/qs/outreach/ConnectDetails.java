package com.qs.outreach;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * One Connect block (law, stem or fame) of an event's "full.connect" data. Its times combine the
 * event date with the block's time strings, as EventsStruct does for the fair.
 */
public class ConnectDetails implements Serializable {
    public Boolean active = false;
    public Date startTime;
    public Date endTime;

    public void setObjectByJSON(JSONObject obj, String rawEventDate) {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.active = obj.optInt("active", 0) == 1;
        try {
            this.startTime = simple.parse(rawEventDate + " " + obj.optString("start", "00:00:00"));
            this.endTime = simple.parse(rawEventDate + " " + obj.optString("end", "00:00:00"));
        } catch (ParseException e) {
        }
    }
}
