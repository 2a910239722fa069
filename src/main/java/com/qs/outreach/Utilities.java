/*
 * Static helpers for integer-string checks, for parsing "yyyy-MM-dd HH:mm:ss" timestamps and
 * measuring their age against the current clock, for tinting icons by a flag, for hiding the soft
 * keyboard, and for colouring or relabelling type codes. No method keeps state. Each date helper
 * builds its own SimpleDateFormat, so parsing uses the device's default time zone. The time
 * helpers catch every exception and return a fallback of false, 0 or null instead of throwing. The
 * icon helpers look drawables up by name at runtime rather than through R.drawable.
 */
package com.qs.outreach;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utilities {
    /**
     * Accepts an optional leading minus followed by ASCII digits only: "-12" is true, while "-",
     * "+5", " 5" and "1.5" are false. Length is not checked, so "99999999999" returns true even
     * though Integer.parseInt would throw on it.
     */
    public static boolean isInteger(String s) {
        if (s == null){
            return false;
        }
        if (s.isEmpty()) {
            return false;
        }
        int i = 0;

        if (s.charAt(0) == '-') {
            if (s.length() == 1)
                return false;
            else
                i = 1;
        }
        for (; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= '0' && c <= '9')) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when date_field is null or does not match the pattern. The default
     * SimpleDateFormat is lenient, so out-of-range fields roll over instead of failing.
     */
    public static Date returnDateField(String date_field){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = formatter.parse(date_field);
        } catch (Exception e){
            date = null;
        }
        return date;
    }

    /**
     * Tells whether more than interval whole units of rate have passed since dateFromString. Units
     * are truncated totals and the test is strictly greater: a timestamp 90 minutes ago with rate
     * "HOUR" and interval 1 gives diffHours 1, so the result is false. Any rate other than HOUR,
     * DAY or MINUTE compares seconds.
     */
    public static Boolean dateTimeDifferenceCheckOverInterval(String dateFromString, int interval, String rate){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateFrom = new Date();
        Date dateTo = null;

        // A parse failure, a null string or a null rate (a switch on a null String throws) lands
        // in the catch and yields false. A future timestamp also yields false for any interval of
        // zero or more.
        try {
            dateTo = df.parse(dateFromString);
            long diff = dateFrom.getTime() - dateTo.getTime();

            long diffSeconds = diff / 1000;
            long diffMinutes = diff / (60 * 1000);
            long diffHours = diff / (60 * 60 * 1000);
            long diffDays = diff / (24 * 60 * 60 * 1000);


            switch (rate){
                case "HOUR":
                    if (diffHours > interval){
                        return true;
                    }
                    break;
                case "DAY":
                    if (diffDays > interval){
                        return true;
                    }
                    break;
                case "MINUTE":
                    if (diffMinutes > interval){
                        return true;
                    }
                    break;
                default:
                    if (diffSeconds > interval){
                        return true;
                    }
                    break;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //DATE TIME DIFFERENCE
    public static long dateTimeDifference(Date dateFrom, String diffType){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        long diff = 0;

        try {
            diff = now.getTime() - dateFrom.getTime();
            // Unlike the check above, every unit except days is a remainder within the next larger
            // unit. A gap of 2 h 5 min 30 s gives MINUTE 5, HOUR 2 and seconds 30, so a 3-day gap
            // still reports at most 23 hours.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            // Days use floor on a double, so a dateFrom only 1 ms in the future gives -1. The
            // other units truncate toward zero and give 0.
            long diffDays = (long) Math.floor(diff / (24 * 60 * 60 * 1000.0));

            switch(diffType){
                case "MINUTE":
                    diff = diffMinutes;
                    break;
                case "HOUR":
                    diff = diffHours;
                    break;
                case "DAY":
                    diff = diffDays;
                    break;
                default:
                    diff = diffSeconds;
                    break;
            }
        } catch (Exception e) {
            // A null dateFrom or diffType ends up here, and the method returns 0.
            e.printStackTrace();
            return 0;
        }

        return diff;
    }

    /**
     * Builds a relative age label from the same remainders as dateTimeDifference, testing the
     * smallest gaps first. 45 s gives "< 1 minute", 5 min 10 s gives "5 mins ago", 3 h 4 min gives
     * "3 hrs 4 minutes ago", and 2 d 1 h 3 min gives "2 days 1 hrs 3 mins ago".
     */
    public static String dateTimeDifferenceString(Date dateFrom){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();

        try {
            long diff = now.getTime() - dateFrom.getTime();
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            // diffSeconds is a remainder mod 60, so once days, hours and minutes are all 0 this
            // branch always matches.
            if (diffDays == 0 && diffHours == 0 && diffMinutes == 0 && diffSeconds < 60){
                return "< 1 minute";
            }

            if (diffDays == 0 && diffHours == 0 && diffMinutes < 60){
                return diffMinutes + " mins ago";
            }

            // When days is 0 this always matches, because diffHours is a remainder below 24. So
            // "-" is only reached when diffDays is negative, that is, when dateFrom is at least a
            // full day ahead of now.
            if (diffDays == 0 && diffHours < 24){
                return diffHours + " hrs "+ diffMinutes + " minutes ago";
            }

            if (diffDays > 0){
                return diffDays + " days "+ diffHours + " hrs " + diffMinutes + " mins ago";
            }

            return "-";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, such as a null dateFrom.
        return null;
    }

    /**
     * Parses date_from with the same pattern as returnDateField, then applies the same label steps
     * as the Date overload; an unparsable or null string returns null.
     */
    public static String dateTimeDifferenceString(String date_from){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateFrom = new Date();
        Date dateTo = null;

        try {
            dateTo = df.parse(date_from);
            long diff = dateFrom.getTime() - dateTo.getTime();

            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            if (diffDays == 0 && diffHours == 0 && diffMinutes == 0 && diffSeconds < 60){
                return "< 1 minute";
            }

            if (diffDays == 0 && diffHours == 0 && diffMinutes < 60){
                return diffMinutes + " mins ago";
            }

            if (diffDays == 0 && diffHours < 24){
                return diffHours + " hrs "+ diffMinutes + " minutes ago";
            }

            if (diffDays > 0){
                return diffDays + " days "+ diffHours + " hrs " + diffMinutes + " mins ago";
            }

            return "-";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Chooses a drawable and tint from the thumb string: "up" is green, "down" is dark red, and
     * anything else gets a neutral up-down icon. A null thumb throws, because the switch is on a
     * String.
     */
    public static void returnThumbIcon(String thumb, View view, ImageView thumb_image_view){
        switch(thumb){
            case "up":
                // getIdentifier resolves the drawable by name in the app's own package at runtime
                // and returns 0 when no such resource exists.
                thumb_image_view.setImageResource(view.getResources().getIdentifier("ic_thumb_up_black_24dp","drawable",view.getContext().getPackageName()));
                thumb_image_view.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatGreen));
                break;
            case "down":
                thumb_image_view.setImageResource(view.getResources().getIdentifier("ic_thumb_down_black_24dp","drawable",view.getContext().getPackageName()));
                thumb_image_view.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatRedDark));
                break;
            default:
                thumb_image_view.setImageResource(view.getResources().getIdentifier("ic_thumbs_up_down_black_24dp","drawable",view.getContext().getPackageName()));
                thumb_image_view.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatWhiteDark));
                break;
        }
    }


    /**
     * highlighted is unboxed, so null throws NullPointerException. true shows a filled star and
     * false an outlined one.
     */
    public static void returnHighlightIcon(Boolean highlighted, View view, ImageView star_icon){
        if (highlighted){
            star_icon.setImageResource(view.getResources().getIdentifier("ic_star_black_24dp","drawable",view.getContext().getPackageName()));
            star_icon.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatOrangeLight));
        } else {
            star_icon.setImageResource(view.getResources().getIdentifier("ic_star_border_black_24dp","drawable",view.getContext().getPackageName()));
            star_icon.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatWhiteDark));
        }
    }

    /**
     * Both branches set the same drawable, so only the tint shows the flag; the seminar, invite,
     * synch and interview helpers below work the same way.
     */
    public static void returnStandIcon(Boolean stand, View view, ImageView stand_icon){
        if (stand){
            stand_icon.setImageResource(view.getResources().getIdentifier("handshake","drawable",view.getContext().getPackageName()));
            stand_icon.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatBlueDark));
        } else {
            stand_icon.setImageResource(view.getResources().getIdentifier("handshake","drawable",view.getContext().getPackageName()));
            stand_icon.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatWhiteDark));
        }
    }

    public static void returnSeminarIcon(Boolean seminar, View view, ImageView seminar_icon){
        if (seminar){
            seminar_icon.setImageResource(view.getResources().getIdentifier("ic_mic_black_24dp","drawable",view.getContext().getPackageName()));
            seminar_icon.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatBlueDark));
        } else {
            seminar_icon.setImageResource(view.getResources().getIdentifier("ic_mic_black_24dp","drawable",view.getContext().getPackageName()));
            seminar_icon.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatWhiteDark));
        }
    }

    /**
     * The flag parameter is named seminar here, but it only drives the tint of this invite icon.
     */
    public static void returnInviteIcon(Boolean seminar, View view, ImageView invite_icon){
        if (seminar){
            invite_icon.setImageResource(view.getResources().getIdentifier("ic_email_black_24dp","drawable",view.getContext().getPackageName()));
            invite_icon.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatSkyBlue));
        } else {
            invite_icon.setImageResource(view.getResources().getIdentifier("ic_email_black_24dp","drawable",view.getContext().getPackageName()));
            invite_icon.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatWhiteDark));
        }
    }

    public static void returnSynchIcon(Boolean synched, View view, ImageView synch_icon){
        if (synched){
            synch_icon.setImageResource(view.getResources().getIdentifier("synch_indicator","drawable",view.getContext().getPackageName()));
            synch_icon.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatGreen));
        } else {
            synch_icon.setImageResource(view.getResources().getIdentifier("synch_indicator","drawable",view.getContext().getPackageName()));
            synch_icon.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatWhiteDark));
        }
    }

    public static void returnInterviewIcon(Boolean interview, View view, ImageView interview_icon){
        if (interview){
            interview_icon.setImageResource(view.getResources().getIdentifier("ic_forum_black_24dp","drawable",view.getContext().getPackageName()));
            interview_icon.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatPurpleDark));
        } else {
            interview_icon.setImageResource(view.getResources().getIdentifier("ic_forum_black_24dp","drawable",view.getContext().getPackageName()));
            interview_icon.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.flatWhiteDark));
        }
    }

    //HIDE KEYBOARD
    public static void hideKeyboardFrom(Context context, View view) {
        // Passing 0 rather than HIDE_IMPLICIT_ONLY hides the keyboard even if the user opened it
        // explicitly.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    //Set Type Color

    public static void setTypeColor(View view, String type, TextView type_row){
        // FAME and FT get dark green, LAW and PT/DL dark blue, STEM and EMBA light orange, and
        // WGST purple. Any other code leaves the background as it was, and a null type throws.
        switch(type){
            case "FAME":
                type_row.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.flatGreenDark));
                break;
            case "LAW":
                type_row.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.flatBlueDark));
                break;
            case "STEM":
                type_row.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.flatOrangeLight));
                break;
            case "WGST":
                type_row.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.flatPurple));
                break;
            case "FT":
                type_row.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.flatGreenDark));
                break;
            case "PT/DL":
                type_row.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.flatBlueDark));
                break;
            case "EMBA":
                type_row.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.flatOrangeLight));
                break;
        }
    }

    //To avoid confusion returns the thing they liked with proper names :)
    public static String returnConnectLikeType(String type){

        // Only FT and PT/DL are renamed, to CONNECT and CONNECT EMBA. Every other code, known or
        // not, comes back unchanged, and a null type throws NullPointerException from the switch.
        switch(type){
            case "FAME":
                return "FAME";
            case "LAW":
                return "LAW";
            case "STEM":
                return "STEM";
            case "WGST":
                return "WGST";
            case "FT":
                return "CONNECT";
            case "PT/DL":
                return "CONNECT EMBA";
            case "EMBA":
                return "EMBA";
        }

        return type;
    }
}
