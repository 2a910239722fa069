package com.qs.outreach;

/**
 * The tap details of one event (who takes the connections, on which device, Wi-Fi only), kept as
 * Gson JSON in the cache under "ONDAYTAPDETAILS".
 */
public class OnDayStruct {
    String email;
    String name;
    String deviceId;
    Boolean wifiOnly = false;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWiFiOnly(Boolean wifiOnly) {
        this.wifiOnly = wifiOnly != null && wifiOnly;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
