/*
 * Wraps the Retrofit-built Routes client: uploadFile posts one file as multipart to "files", and
 * sendReport posts the report as the request body to "reports". Both return unexecuted calls, so
 * the caller chooses whether to execute or enqueue them.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.RemoteUrl;
import com.syvinor.shake.internal.domain.models.ShakeReport;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The SDK's report API: file uploads, and the report that names the uploaded files.
 */
public class ApiService {

    private final Routes routes;

    public ApiService(Retrofit retrofit) {
        // Retrofit builds the implementation from the annotations; its base URL and converters
        // decide the full URLs and how RemoteUrl and ShakeReport are read and written.
        routes = retrofit.create(Routes.class);
    }

    /**
     * The body of a successful call is where the server keeps the file.
     */
    public Call<RemoteUrl> uploadFile(File file) {
        // The part is named "file" and carries the file's own name; the null media type leaves the
        // part without a Content-Type, and the bytes are read when the call runs.
        return routes.uploadFile(MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(file, null)));
    }

    /**
     * The body of a successful call is the server's JSON, which holds the report's new "id".
     */
    public Call<ResponseBody> sendReport(ShakeReport report) {
        return routes.sendReport(report);
    }

    interface Routes {
        @Multipart
        @POST("files")
        Call<RemoteUrl> uploadFile(@Part MultipartBody.Part file);

        @POST("reports")
        Call<ResponseBody> sendReport(@Body ShakeReport report);
    }
}
