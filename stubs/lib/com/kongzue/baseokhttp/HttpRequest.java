// Stand-in for BaseOkHttp's HttpRequest: JSON posts, GETs and downloads, handed on to OkHttp.
package com.kongzue.baseokhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.listener.OnDownloadListener;
import com.kongzue.baseokhttp.listener.ResponseInterceptListener;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.BaseOkHttp;
import com.kongzue.baseokhttp.util.JsonMap;
import com.kongzue.baseokhttp.util.Parameter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {
    private static final String TAG = "BaseOkHttp";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    private final Context context;
    private final String url;
    private Call call;

    private HttpRequest(Context context, String url) {
        this.context = context;
        this.url = url.startsWith("http") ? url : BaseOkHttp.serviceUrl + url;
    }

    static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /** Runs r on the main thread. */
    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static HttpRequest build(Context context, String url) {
        return new HttpRequest(context, url);
    }

    /** Posts the JSON text; the reply text comes on OkHttp's thread. */
    public static void JSONPOST(Context context, String url, String json, ResponseListener listener) {
        HttpRequest request = new HttpRequest(context, url);
        request.send(json, null, listener);
    }

    public static void JSONPOST(Context context, String url, String json, JsonResponseListener listener) {
        JSONPOST(context, url, json, asText(listener));
    }

    public static void JSONPOSTX(Context context, String url, String json, JsonResponseListener listener) {
        JSONPOST(context, url, json, listener);
    }

    /** GETs url with the parameters in its query; the JSON reply comes on OkHttp's thread. */
    public static void GET(Context context, String url, Parameter parameter, JsonResponseListener listener) {
        new HttpRequest(context, url).send(null, parameter, asText(listener));
    }

    /** Saves the reply to file; listener calls come on the main thread. */
    public void doDownload(File file, OnDownloadListener listener) {
        try {
            call = client().newCall(request(HttpUrl.get(url)).build());
        } catch (IllegalArgumentException e) {
            onMain(() -> listener.onDownloadFailed(e));
            return;
        }
        log("DOWNLOAD " + url + " -> " + file);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log("DOWNLOAD " + url + " failed: " + e);
                onMain(() -> listener.onDownloadFailed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    long length = r.body().contentLength();
                    file.getParentFile().mkdirs();
                    try (InputStream in = decoded(r); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int shown = -1;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            int percent = length > 0 ? (int) Math.min(100, done * 100 / length) : -1;
                            if (percent > shown) {
                                shown = percent;
                                onMain(() -> listener.onDownloading(percent));
                            }
                        }
                    }
                    log("DOWNLOAD " + url + " done");
                    onMain(() -> listener.onDownloadSuccess(file));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    /** Cancels the download. */
    public void stop() {
        if (call != null) call.cancel();
    }

    private static ResponseListener asText(JsonResponseListener listener) {
        return (text, error) -> {
            JsonMap map = null;
            if (error == null) {
                try {
                    map = new JsonMap(new JSONObject(text));
                } catch (JSONException e) {
                    error = e;
                }
            }
            listener.onResponse(map, error);
        };
    }

    /** A request with the overall headers. */
    private static Request.Builder request(HttpUrl url) {
        Request.Builder builder = new Request.Builder().url(url);
        if (BaseOkHttp.overallHeader != null) {
            for (Map.Entry<String, Object> header : BaseOkHttp.overallHeader.entrySet()) {
                builder.header(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        return builder;
    }

    /** POSTs json, or GETs with the parameters when json is null. */
    private void send(String json, Parameter parameter, ResponseListener listener) {
        Request request;
        try {
            HttpUrl.Builder target = HttpUrl.get(url).newBuilder();
            Object query = parameter;
            if (parameter != null && BaseOkHttp.parameterInterceptListener != null) {
                query = BaseOkHttp.parameterInterceptListener.onIntercept(context, url, parameter);
            }
            if (query != null) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) query).entrySet()) {
                    target.addQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            Request.Builder builder = request(target.build());
            if (json != null) builder.post(RequestBody.create(JSON, json));
            request = builder.build();
        } catch (IllegalArgumentException e) {
            deliver(listener, null, e);
            return;
        }
        log(request.method() + " " + request.url() + (json == null ? "" : " " + json));
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = null;
                Exception error = null;
                try (Response r = response) {
                    text = read(r);
                    if (!r.isSuccessful()) error = new IOException("HTTP " + r.code());
                } catch (IOException e) {
                    error = e;
                }
                deliver(listener, text, error);
            }
        });
    }

    private void deliver(ResponseListener listener, String text, Exception error) {
        log("REPLY " + url + ": " + (error == null ? text : error + (text == null ? "" : " " + text)));
        ResponseInterceptListener intercept = BaseOkHttp.responseInterceptListener;
        if (intercept != null && !intercept.onResponse(context, url, text, error)) return;
        listener.onResponse(error == null ? text : null, error);
    }

    /** The body, decompressed when the server encoded it (OkHttp leaves that to us when Accept-Encoding is set). */
    private static InputStream decoded(Response response) throws IOException {
        InputStream in = response.body().byteStream();
        String encoding = response.header("Content-Encoding", "");
        if (encoding.equalsIgnoreCase("gzip")) return new GZIPInputStream(in);
        if (encoding.equalsIgnoreCase("deflate")) return new InflaterInputStream(in);
        return in;
    }

    private static String read(Response response) throws IOException {
        MediaType type = response.body().contentType();
        Charset charset = type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = decoded(response)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), charset);
    }

    private static void log(String message) {
        if (BaseOkHttp.DEBUGMODE) Log.i(TAG, message);
    }
}
