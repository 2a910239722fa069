/*
 * Callback that receives a request's JSON response once the request completes.
 */
package com.qs.outreach;

import org.json.JSONObject;

public interface OnRequestCompletedListener {
    void onRequestCompleted(JSONObject response);
}
