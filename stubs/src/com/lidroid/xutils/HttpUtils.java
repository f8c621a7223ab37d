// Stand-in for xUtils 2's HttpUtils (not served by any registry): requests and resumable downloads
// over OkHttp on a worker thread, with their callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    /**
     * This pool is unbounded, so all requests run at once, where xUtils 2 runs them on a pool of 3
     * threads by default.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * This starts at zero retries, where xUtils 2 retries a failed request 3 times by default.
     */
    private int retryCount;
    private int timeout = 15000;
    private int soTimeout = 15000;

    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    /** Kept for the callers' sake: this stand-in caches nothing. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpHandler<String> send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        HttpHandler<String> handler = new HttpHandler<>();
        // Only onSuccess or onFailure is ever called here, where xUtils 2 also calls onStart first
        // and onLoading with progress.
        EXECUTOR.execute(() -> {
            try (Response response = execute(handler, build(method, url, params))) {
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    deliver(handler, () -> callBack.onSuccess(new ResponseInfo<>(body, headers(response))));
                } else {
                    // When the body has text, the message is that body, where xUtils 2 passes the
                    // status reason phrase and its HttpException also carries the status code.
                    fail(handler, callBack, new HttpException(response.code() + " " + response.message()),
                            body.trim().isEmpty() ? response.message() : body.trim());
                }
            } catch (IOException e) {
                fail(handler, callBack, new HttpException(e), e.getMessage());
            }
        });
        return handler;
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        return download(url, target, null, autoResume, autoRename, callback);
    }

    /** Resumes a partial target file with a Range request; autoRename is not done here. */
    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<>();
        EXECUTOR.execute(() -> {
            File file = new File(target);
            long have = autoResume && file.isFile() ? file.length() : 0;
            Request.Builder builder = build(HttpMethod.GET, url, params);
            if (have > 0) {
                builder.header("Range", "bytes=" + have + "-");
            }
            try (Response response = execute(handler, builder)) {
                if (response.code() == 416 && have > 0) {
                    deliver(handler, () -> callback.onSuccess(new ResponseInfo<>(file, headers(response))));
                    return;
                }
                if (!response.isSuccessful() || response.body() == null) {
                    fail(handler, callback, new HttpException(response.code() + " " + response.message()), response.message());
                    return;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file, response.code() == 206)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                deliver(handler, () -> callback.onSuccess(new ResponseInfo<>(file, headers(response))));
            } catch (IOException e) {
                fail(handler, callback, new HttpException(e), e.getMessage());
            }
        });
        return handler;
    }

    private Request.Builder build(HttpMethod method, String url, RequestParams params) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        Request.Builder builder = new Request.Builder();
        RequestBody body = null;
        if (params != null) {
            for (String[] q : params.getQueryStringParams()) {
                urlBuilder.addQueryParameter(q[0], q[1]);
            }
            for (String[] h : params.getHeaders()) {
                builder.addHeader(h[0], h[1]);
            }
            if (params.getBodyEntity() != null) {
                String type = params.getContentType() != null ? params.getContentType()
                        : params.getBodyEntity().getContentType() == null ? null : params.getBodyEntity().getContentType().getValue();
                try {
                    body = RequestBody.create(type == null ? null : MediaType.parse(type), EntityUtils.toByteArray(params.getBodyEntity()));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        // Only POST carries a body, and any other method goes out as a GET, where xUtils 2 sends
        // the method asked for.
        if (method == HttpMethod.POST) {
            builder.post(body != null ? body : RequestBody.create(null, new byte[0]));
        }
        return builder.url(urlBuilder.build());
    }

    private Response execute(HttpHandler<?> handler, Request.Builder builder) throws IOException {
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(soTimeout, TimeUnit.MILLISECONDS)
                .build();
        for (int attempt = 0; ; attempt++) {
            Call call = client.newCall(builder.build());
            handler.setCall(call);
            try {
                return call.execute();
            } catch (IOException e) {
                if (attempt >= retryCount || handler.isCancelled()) {
                    throw e;
                }
            }
        }
    }

    private static Header[] headers(Response response) {
        Headers h = response.headers();
        Header[] result = new Header[h.size()];
        for (int i = 0; i < h.size(); i++) {
            result[i] = new BasicHeader(h.name(i), h.value(i));
        }
        return result;
    }

    private static void fail(HttpHandler<?> handler, RequestCallBack<?> callBack, HttpException e, String msg) {
        deliver(handler, () -> callBack.onFailure(e, msg));
    }

    private static void deliver(HttpHandler<?> handler, Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A cancelled request gets no callback at all, where xUtils 2 calls onCancelled.
            if (!handler.isCancelled()) {
                r.run();
            }
        });
    }
}
