/*
 * A Volley string request whose form parameters come from a map given at construction; Volley asks
 * getParams for the body of POST and PUT requests.
 */
package com.qs.outreach;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class MyStringRequest extends StringRequest {
    private Map params = new HashMap();

    public MyStringRequest(Map params, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

        // The caller's map replaces the initial empty one and is returned as is.
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams(){
        return params;
    }
}
