/*
 * POSTs the event as JSON through its own client, which carries HeadersInterceptor, and blocks the
 * calling thread until the call ends. Failures are only logged, so upload never throws for them. A
 * non-success code is logged at info level and an IOException at error level.
 */
package com.syvinor.shake.internal;

import com.google.gson.Gson;
import com.syvinor.shake.internal.domain.models.NotificationEvent;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a notification event to the API, on the caller's thread.
 */
public final class NotificationUploader {

    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeadersInterceptor()).build();

    public void upload(NotificationEvent event) {
        RequestBody body = RequestBody.create(new Gson().toJson(event), MediaType.get("application/json"));
        // The path is appended as is, so the API URL needs its trailing slash.
        Request request = new Request.Builder().url(ShakeInstance.getApiUrl() + "notifications").post(body).build();
        // Try-with-resources closes the response and frees its connection.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Logger.info("Notification upload failed: " + response.code());
            }
        } catch (IOException e) {
            Logger.error("Failed to upload notification.", e);
        }
    }
}
