/*
 * Reads the request's text body before forwarding it and times the call. In finally it builds one
 * NetworkRequest whether proceed returned or threw. Records are appended under the instance lock.
 * getNetworkRequests returns a copy, so readers never hold the live list.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.NetworkRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * An OkHttp interceptor that records each call for activity history; a call that gets no response
 * has the status "n/r". Only text bodies are kept.
 */
public final class NetworkTracker implements Interceptor {

    /**
     * Guarded by the instance lock in both the writer and getNetworkRequests.
     */
    private final List<NetworkRequest> networkRequests = new ArrayList<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        String requestBody = null;
        // Bodies without a text-like type stay null in the record.
        if (body != null && isText(body.contentType())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            requestBody = buffer.readUtf8();
        }
        // Wall-clock start, so the duration covers the rest of the interceptor chain as well as
        // the network.
        long start = System.currentTimeMillis();
        Response response = null;
        try {
            response = chain.proceed(request);
            // Returning inside try still runs finally. If proceed throws, response stays null and
            // the exception continues once the record is added.
            return response;
        } finally {
            boolean text = response != null && response.body() != null && isText(response.body().contentType());
            // peekBody copies at most 1 << 20 bytes (1 MiB) without consuming the body the caller
            // reads. With no response, the response headers and body are null.
            NetworkRequest record = new NetworkRequest(request.url().toString(), request.method(),
                    response != null ? String.valueOf(response.code()) : "n/r", toMap(request.headers()), requestBody,
                    response != null ? toMap(response.headers()) : null, text ? response.peekBody(1 << 20).string() : null,
                    System.currentTimeMillis() - start);
            synchronized (this) {
                networkRequests.add(record);
            }
        }
    }

    public synchronized List getNetworkRequests() {
        return new ArrayList<>(networkRequests);
    }

    private static boolean isText(MediaType type) {
        return type != null && (type.type().equals("text") || type.subtype().contains("json")
                || type.subtype().contains("form-urlencoded"));
    }

    /**
     * Repeated headers are joined, e.g. two Accept values a and b become "a, b". LinkedHashMap
     * keeps the iteration order of names().
     */
    private static Map<String, String> toMap(Headers headers) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String name : headers.names()) {
            map.put(name, String.join(", ", headers.values(name)));
        }
        return map;
    }
}
