package com.sp.sdk.http;

import java.io.IOException;

/**
 * Answer of OkHttp.download; runs on the HTTP thread.
 */
public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response);
}
