package com.jalrevex.math.net;

import com.android.volley.Response;

/**
 * Hears both outcomes of a request: onResponse(Object) with the answer (a JSONObject or a
 * String, as the request's kind says) and onErrorResponse(VolleyError).
 */
public interface ResponseListener extends Response.Listener<Object>, Response.ErrorListener {
}
