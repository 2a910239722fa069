/*
 * Holds one panelist read from JSON; missing strings become "N/A" and missing ids 0.
 */
package com.qs.outreach;

import org.json.JSONObject;

public class PanelistStruct {
    Integer id;
    Integer core_id;
    String name;
    String type;
    Boolean notPublished = false;

    public void setObjectByJSON(JSONObject jsonObject) {
        name = jsonObject.optString("selected_name", "N/A");
        // Only exactly 1 sets notPublished; 2 or any other value leaves it false.
        notPublished = jsonObject.optInt("not_published", 0) == 1;
        id = jsonObject.optInt("panelist_id", 0);
        core_id = jsonObject.optInt("core_id", 0);
        type = jsonObject.optString("type", "N/A");
    }
}
