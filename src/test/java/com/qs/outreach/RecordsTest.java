/*
 * Unit tests on record parsing and on the cache-age check. A JSON object holding only some fields
 * must still fill the fields it has and leave the others null.
 * Utilities.dateTimeDifferenceCheckOverInterval must report a timestamp 25 hours old as past both
 * a 2-hour and a 59-minute limit.
 */
package com.qs.outreach;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** How records read from the server treat what is missing, and how cache ages are measured. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Test
    public void missingFieldsLeaveTheRestRead() throws Exception {
        RecommendationStruct undated = new RecommendationStruct();
        // Only membership_id is given, so both date fields must stay null while decoding still
        // completes.
        undated.decodeJson(new JSONObject("{\"membership_id\":5}"), 1);
        assertNull(undated.dateRecommended);
        assertNull(undated.dateRecommendedToSave);

        MemberStruct member = new MemberStruct();
        member.setObjectByJSON(1, new JSONObject("{\"preferred_study_plans\":[\"Full time\"]}"));
        assertEquals("Full time", member.preferredStudyPlansString);
    }

    @Test
    public void intervalsCountWholeHoursAndMinutes() {
        // The timestamp uses the same yyyy-MM-dd HH:mm:ss shape in the default time zone, set 25
        // hours back (90,000,000 ms), so it lies well past both limits whichever unit is checked.
        String dayAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 25 * 3600000L));
        assertTrue(Utilities.dateTimeDifferenceCheckOverInterval(dayAgo, 2, "HOUR"));
        assertTrue(Utilities.dateTimeDifferenceCheckOverInterval(dayAgo, 59, "MINUTE"));
    }
}
