package com.bridetra.platform.single.net;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.single.item.LogoInfo;
import com.bridetra.platform.single.item.VerifyConfig;
import com.bridetra.platform.single.item.VerifyInfo;
import com.bridetra.platform.single.net.response.AppListResponse;
import com.bridetra.platform.single.net.response.BaseResponse;
import com.bridetra.platform.single.net.response.CardPayResult;
import com.bridetra.platform.single.net.response.ChannelAmountResponse;
import com.bridetra.platform.single.net.response.UploadPayResponse;
import com.bridetra.platform.single.net.response.InitCmFlagResponse;
import com.bridetra.platform.single.net.response.OrderQueryResponse;
import com.bridetra.platform.single.net.response.OrderResponse;
import com.bridetra.platform.single.net.response.QueryResultRecord;
import com.bridetra.platform.single.net.response.QuickPayResult;
import com.bridetra.platform.single.net.response.SmsAmountsResponse;
import com.bridetra.platform.single.net.response.ThirdpaySupportResponse;
import com.bridetra.platform.single.net.response.UnbindResponse;
import com.bridetra.platform.single.network.response.RecommendResponse;
import com.bridetra.platform.single.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's requests: each one POSTs a JSON body off the main thread, and its callback
 * gets the reply, parsed into the response class of the request's tag, on the main thread.
 * <p>
 * The system property {@code dk.server} (e.g. {@code http://127.0.0.1:8080}), when set,
 * replaces the scheme and host[:port] of every URL.
 */
public class HttpClient2 {

    private static final int METHOD_POST = 1;
    /**
     * Applies to the connect and to each read separately, so a slow reply can take longer than 15
     * s in all.
     */
    private static final int TIMEOUT_MS = 15000;

    private static HttpClient2 instance;

    private final Logger logger = Logger.getLogger(HttpClient2.class.getName());
    /**
     * A cached pool runs each request on its own thread at once. Replies, and their callbacks, can
     * therefore arrive in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Every callback is posted here, so none runs on a pool thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient2() {
    }

    /**
     * Creates the client; called as the SDK starts.
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new HttpClient2();
        }
    }

    public static synchronized HttpClient2 getInstance() {
        init();
        return instance;
    }

    /**
     * POSTs json to url. cb, if not null, is called on the main thread with the reply parsed
     * for reqTag, or with the failure.
     */
    public void request(final String url, final int reqTag, final String json,
            final HttpCallback cb) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(url, reqTag, json, cb);
            }
        });
    }

    /**
     * When cb is set, each ending below posts one call to it: a failure, an HTTP error, a parse
     * error or the parsed reply.
     */
    private void send(String url, final int reqTag, String json, final HttpCallback cb) {
        final int status;
        final String reason;
        final byte[] reply;
        HttpURLConnection conn = null;
        try {
            // serverUrl may throw for a malformed url. That lands in the catch below like any
            // network failure, as errCode -1.
            conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // Sends a Content-Length header and streams the body instead of buffering it. The byte
            // count must be used, not json.length(), since non-ASCII text takes more bytes in
            // UTF-8.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            status = conn.getResponseCode();
            reason = conn.getResponseMessage();
            // Only a 200 body is read. Any other status leaves reply null and the error body
            // unread.
            reply = status == HttpURLConnection.HTTP_OK ? readAll(conn.getInputStream()) : null;
        } catch (final IOException e) {
            logger.warn("request " + reqTag + " failed: " + e);
            if (cb != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onNetResponseErr(reqTag, METHOD_POST, -1, e.toString());
                    }
                });
            }
            return;
        } finally {
            // On the success path this runs before any callback, since the whole body is already
            // in memory.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Without a callback the reply is read but neither parsed nor reported.
        if (cb == null) {
            return;
        }
        // A 200 with an empty body is not null here; it fails below as PARSE_ERROR.
        if (reply == null) {
            logger.warn("request " + reqTag + " answered HTTP " + status);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onNetResponseErr(reqTag, METHOD_POST, status, reason);
                }
            });
            return;
        }
        BaseResponse parsed;
        try {
            // Throws JSONException when the body is not a JSON object, or when a field its class
            // requires, errorCode included, is missing.
            parsed = parse(reqTag, new JSONObject(new String(reply, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            logger.warn("reply to " + reqTag + " unreadable: " + e);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onCallbackError(HttpCallback.CallbackError.PARSE_ERROR, reqTag);
                }
            });
            return;
        }
        final BaseResponse response = parsed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // len counts bytes before decoding, e.g. a reply of 10 Chinese characters in UTF-8
                // counts 30.
                cb.onNetResponse(reqTag, response, reply.length);
            }
        });
    }

    /**
     * Builds the response class that answers reqTag. Tags without their own class (161, and
     * 139 whose reply nobody reads) get a BaseResponse.
     */
    private static BaseResponse parse(int reqTag, JSONObject json) throws JSONException {
        // A new request tag needs its case here, or its reply arrives as a plain BaseResponse.
        switch (reqTag) {
            case 3:
                return new UploadPayResponse(reqTag, json);
            case 4:
            case 5:
                return new OrderQueryResponse(reqTag, json);
            case 45:
                return new RecommendResponse(reqTag, json);
            case 131:
            case 136:
            case 137:
            case 138:
                return new OrderResponse(reqTag, json);
            case 133:
                return new UnbindResponse(reqTag, json);
            case 134:
                return new QueryResultRecord(reqTag, json);
            case 135:
                return new QuickPayResult(reqTag, json);
            case 141:
                return new SmsAmountsResponse(reqTag, json);
            case 144:
                return new InitCmFlagResponse(reqTag, json);
            case 145:
                return new ChannelAmountResponse(reqTag, json);
            case 146:
                return new CardPayResult(reqTag, json);
            case 147:
                return new ThirdpaySupportResponse(reqTag, json);
            case 154:
                return new VerifyConfig(reqTag, json);
            case 156:
                return new VerifyInfo(reqTag, json);
            case 299:
            case 300:
                return new AppListResponse(reqTag, json);
            case 301:
                return new LogoInfo(reqTag, json);
            default:
                return new BaseResponse(reqTag, json);
        }
    }

    /**
     * url with its scheme and host[:port] replaced by the dk.server property, when it is set.
     */
    public static String serverUrl(String url) throws IOException {
        String server = System.getProperty("dk.server");
        if (server == null) {
            return url;
        }
        // getFile keeps the path and query and drops any #fragment, e.g. /pay/q?id=7 is kept
        // whole. server should not end in a slash, since the path already starts with one.
        return server + new URL(url).getFile();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Closes in on every path, a failed read included.
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }
}
