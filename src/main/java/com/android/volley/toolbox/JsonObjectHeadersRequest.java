package com.android.volley.toolbox;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * A JSON object request: GET when there is no body, else POST of the body.
 */
public class JsonObjectHeadersRequest extends JsonObjectRequest {
    public JsonObjectHeadersRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
    }
}
