/*
 * An OkHttp interceptor that copies each outgoing request, adds headers identifying the OS,
 * platform, SDK, app and device, and passes the new request on down the chain.
 */
package com.syvinor.shake.internal;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // `addHeader` appends to any header of the same name that is already there rather than
        // replacing it. The values are read anew for each request, so a change to the app id or
        // the stored device id applies from the next call.
        Request.Builder builder = originalRequest.newBuilder()
                .addHeader("X-OS", "Android")
                .addHeader("X-PLATFORM", ShakeInstance.getPlatformInfo().getPlatform())
                .addHeader("X-SHAKE-VERSION", "17.0.2")
                .addHeader("X-APP-ID", ShakeInstance.getAppId())
                .addHeader("X-DEVICE-ID", SharedPrefs.getString(ShakeInstance.getAppContext(), "app_uuid"));
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
