package com.sp.sdk.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of OkHttp.post, on the HTTP thread. The body is parsed with Gson into the type argument
 * of the anonymous subclass; a raw callback gets the text only (data null). The wait message, when
 * given, is shown while the request runs.
 */
public abstract class OKHttpCallback<T> {
    private String waitMsg;

    public OKHttpCallback() {
    }

    public OKHttpCallback(String waitMsg) {
        this.waitMsg = waitMsg;
    }

    public String getWaitMsg() {
        return waitMsg;
    }

    public abstract void onSuccess(String result, T data);

    public abstract void onFailure(Exception e);

    void onResponse(String body) {
        Type type = getClass().getGenericSuperclass();
        T data = null;
        if (type instanceof ParameterizedType) {
            try {
                data = new Gson().fromJson(body, ((ParameterizedType) type).getActualTypeArguments()[0]);
            } catch (JsonSyntaxException e) {
                onFailure(e);
                return;
            }
        }
        onSuccess(body, data);
    }
}
