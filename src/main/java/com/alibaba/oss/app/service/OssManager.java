/*
 * Uploads local files to a file server as multipart form posts and reads back each file's address.
 * syncUpload blocks and returns the address. asyncPutPdf and asyncPutImageOrVideo queue the work
 * on ThreadPoolManager, upload the paths one after another, and report on the main thread through
 * the OSS SDK callback types. The addresses travel in the request's user metadata. Progress comes
 * from the streaming request body, which calls the request's progress callback as bytes are
 * written.
 */
package com.alibaba.oss.app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.oss.app.Config;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * 文件上传：以multipart（字段image）上传到文件服务器（NetConstant.UPLOAD_IMG_URL），返回文件地址。
 * 异步上传成功时地址放在request的userMetadata "result_url"中，回调在主线程
 */
public class OssManager {

    /**
     * Eager singleton, so every caller shares one OkHttp client and its connection pool.
     */
    private static final OssManager INSTANCE = new OssManager();
    /**
     * Read and write timeouts are long because each whole file goes in one request; connecting
     * gives up after 15 s.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build();
    /**
     * Completion callbacks are posted to the main looper so they can touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OssManager getInstance() {
        return INSTANCE;
    }

    private OssManager() {
    }

    //同步上传，失败返回空串
    public String syncUpload(Context context, String path) {
        try {
            // Passing a null request turns off progress reporting in writeTo. A server code other
            // than "0" already comes back as an empty string without an exception.
            return upload(null, path);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void asyncPutPdf(Context context, String path, OSSProgressCallback<PutObjectRequest> progressCallback,
                            OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        // A null list makes asyncPut upload only path and store its address under result_url.
        asyncPut(path, null, progressCallback, completedCallback);
    }

    //多个文件依次上传，每个文件的地址以其本地路径为键放在userMetadata中
    public void asyncPutImageOrVideo(Context context, List<String> paths, OSSProgressCallback<PutObjectRequest> progressCallback,
                                     OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        // An empty list gives an empty first path. The loop then uploads nothing, and onSuccess
        // fires with empty metadata.
        asyncPut(paths.isEmpty() ? "" : paths.get(0), paths, progressCallback, completedCallback);
    }

    private void asyncPut(final String path, final List<String> paths, final OSSProgressCallback<PutObjectRequest> progressCallback,
                          final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        // The date folder is fixed on first use and kept for the process, so later uploads keep
        // that date unless something resets the field.
        if (TextUtils.isEmpty(Config.DATESTR_NAME)) {
            Config.DATESTR_NAME = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        }
        // The bucket and key built here are not part of the HTTP post. The request object only
        // carries the progress callback to upload and the result metadata back to the caller.
        final PutObjectRequest request = new PutObjectRequest("app", Config.DATESTR_NAME + "/" + new File(path).getName(), path, new ObjectMetadata());
        request.setProgressCallback(progressCallback);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // One failed file marks the whole batch as failed, but the loop still uploads the
                // rest. An exception stops the loop at that file.
                boolean ok = true;
                final Map<String, String> meta = new HashMap<>();
                try {
                    for (String p : paths == null ? java.util.Collections.singletonList(path) : paths) {
                        String u = upload(request, p);
                        ok &= !TextUtils.isEmpty(u);
                        // Single-file mode stores the address under result_url. List mode keys
                        // each address by its local path, so duplicate paths collapse into one
                        // entry.
                        meta.put(paths == null ? "result_url" : p, u);
                    }
                } catch (Exception e) {
                    ok = false;
                    e.printStackTrace();
                }
                // An effectively final copy is needed so the anonymous Runnable can read the
                // outcome.
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            // On failure the message names only the first path, even in list mode,
                            // and no metadata is attached.
                            completedCallback.onFailure(request, new ClientException("upload failed: " + path), null);
                        } else {
                            request.getMetadata().setUserMetadata(meta);
                            completedCallback.onSuccess(request, new PutObjectResult());
                        }
                    }
                });
            }
        });
    }

    //上传文件，返回服务器给出的地址
    private String upload(final PutObjectRequest request, String path) throws Exception {
        // Posts one file under the form field image. It returns data.image from the JSON reply
        // when code is "0" and an empty string for any other code. Network, body-reading or JSON
        // errors throw to the caller.
        final File file = new File(path);
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // A known length lets the multipart body work out its total size up front.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws java.io.IOException {
                // Streams the file in 8192-byte chunks instead of loading it whole. The progress
                // callback runs after every chunk on the upload thread; a 20000-byte file reports
                // 8192, 16384 and then 20000.
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    // read returns -1 at end of file, which ends the loop.
                    while ((n = in.read(buf)) > 0) {
                        sink.write(buf, 0, n);
                        done += n;
                        if (request != null && request.getProgressCallback() != null) {
                            request.getProgressCallback().onProgress(request, done, file.length());
                        }
                    }
                }
            }
        };
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("image", file.getName(), fileBody).build();
        // The try block closes the response. The HTTP status is not checked, so a non-JSON reply
        // makes the JSONObject constructor throw.
        try (Response response = client.newCall(new Request.Builder().url(NetConstant.UPLOAD_IMG_URL).post(body).build()).execute()) {
            JSONObject js = new JSONObject(response.body().string());
            if (!"0".equals(js.optString("code"))) return "";
            // getJSONObject throws when data is missing, while a missing image field gives an
            // empty string through optString.
            return js.getJSONObject("data").optString("image");
        }
    }
}
