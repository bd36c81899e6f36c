/*
 * Collects the form fields for OkHttp.post, which adds them to the form in insertion order.
 */
package com.sp.sdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a POST.
 */
public class OkHttpParams {
    final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        // String.valueOf turns null into "null"; a repeated key replaces the earlier value.
        params.put(key, String.valueOf(value));
    }
}
