/*
 * Maps a fixed set of keys to the app's server endpoint URLs, with an optional system property
 * sending every request to another server instead. returnURLs looks up the key in fixedURLs and
 * then, when the property is set, swaps in the property's scheme and host.
 */
package com.qs.outreach;

public class UrlUtilities {

    /**
     * An unknown key gives an empty string whether or not the override is set.
     */
    static String returnURLs(String id){
        String url = fixedURLs(id);
        // The system property "outreach.server" (scheme and host, e.g. "http://127.0.0.1:8080")
        // takes the place of the scheme and host of every URL.
        String server = System.getProperty("outreach.server");
        // The empty check also protects the substring below: on an empty string no "//" or
        // following "/" is found, and substring would be called with -1.
        if (server == null || url.isEmpty()) {
            return url;
        }
        // The search for "/" starts two characters past the first "//", so it finds the end of the
        // host. For the upload key, only the path from /newRestAPI onward is kept, and it is put
        // after the override's scheme and host.
        return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * Keys match exactly and are case-sensitive; any other key falls to the default.
     */
    private static String fixedURLs(String id){
        switch(id) {
            case "AGENDA":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/get-event-agenda";
            case "SIGNIN":
                // Sign-in is on a different host from every other entry, but the override replaces
                // this host as well, so all keys then point at the same server.
                return "https://accounts.outreach-app.example/v1/signin";
            case "GETBOOKINGS":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/get-bookings";
            case "GETATTENDANCE":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/get-attendance";
            case "GETFIGURES":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/get-figures";
            case "GETCANDIDATE":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/get-individual";
            case "GETCONNECTLISTING":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/get-connect-candidates";
            case "GETINTERVIEWDETAILS":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/get-interview-details";
            case "GETCOREINTERVIEWS":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/get-interviews-for-coreid";
            case "WHOISATTENDING":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/who-is-attending-event";
            case "GETACTIVITIES":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/get-outreach-activities";
            case "ACTIVITYCOMMENTS":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/get-outreach-activity-comments";
            case "CHECKCLIENTUSER":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/check-client-user";
            case "GETSTATISTICS":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/get-registration-breakdown";
            case "UPLOADPHONEDATA":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/save-phone-data";
            case "REGISTERTOKEN":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/register-token";
            case "UPDATELIKE":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/update-connect-like";
            case "UPDATEFEEDBACK":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/upload-feedback";
            case "UPDATEATTENDANCE":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/update-attendance";
            case "ONDAYDOCS":
                return "https://api.outreach-app.example/newRestAPI/outreach-app/get-on-day-documents";
            default:
                return "";
        }
    }
}
