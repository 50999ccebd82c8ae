/*
 * Sends JSON-RPC style requests as HTTP POSTs through OkHttp and turns the outcome into either a
 * JSONObject or a JsonRpcException. The constructor derives a base client from the injected one,
 * adding an HTTP proxy in proxy mode. Each doJSONRequest call derives its own client from that
 * base, with a read timeout chosen from the server URL, endpoint and method, plus a fresh
 * interceptor. A response passes a maintenance check, is parsed as JSON, and has its result field
 * checked by resultIsValidJSON. The injected trackers are read only when building the interceptor
 * and on the TLS error path.
 */
package com.fenvevo.merchant.reader.jsonRpcUtilities;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fenvevo.android.logging.Log;
import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;
import com.fenvevo.merchant.reader.models.OrderModel;
import com.fenvevo.merchant.reader.network.ScreenAndReaderCommandsInterceptor;
import com.fenvevo.merchant.reader.reporting.CrashTracker;
import com.fenvevo.merchant.reader.tracking.AnalyticsTracker;
import com.fenvevo.merchant.reader.tracking.AppMonitoringTracking;
import com.fenvevo.merchant.reader.util.StringUtils;
import com.fenvevo.merchant.reader.util.Utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.security.cert.CertificateException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRpcHttpClient extends JsonRpcClient {

    @Inject
    public AnalyticsTracker mAnalyticsTracker;
    @Inject
    public CrashTracker mCrashTracker;

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * Computed once when the class loads: the prefix depends on ReaderModuleCoreState.isSDK(), and
     * the Android release is appended, e.g. release 13 ends the value with "android/13".
     */
    private static final String USER_AGENT_NAME = (ReaderModuleCoreState.Instance().isSDK() ? "sumupsdk" : "sumup") + "/3.3.0 android/" + Build.VERSION.RELEASE;
    private final OkHttpClient mHttpClient;
    private static final String AUTHORIZATION_KEY = "Authorization";

    /**
     * Applied in milliseconds in the fallback branch of doJSONRequest, while the other read
     * timeouts are given in seconds.
     */
    private static final int TIMEOUT_WAIT_FOR_DATA_MS_DEFAULT = 10 * 1000; // 10 sec

    private static final int JSON_INDENTATION_SPACES = 3;

    @Inject
    public JsonRpcHttpClient(OkHttpClient okHttpClient) {
        // newBuilder copies the injected client's configuration, so building from it leaves the
        // injected client itself unchanged.
        OkHttpClient.Builder httpClientBuilder = okHttpClient.newBuilder();

        // The proxy is set on the base client, so every per-call client derived from it in
        // doJSONRequest inherits the proxy.
        if (ReaderModuleCoreState.isProxyMode()) {
            int proxyPort = Utils.asInt(StringUtils.getAltString("", "8888"));
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("", proxyPort));
            httpClientBuilder.proxy(proxy);
        }

        mHttpClient = httpClientBuilder.build();
    }

    /**
     * The checks run in order, and the first match returns true: the result string parses as a
     * JSON object, parses as a JSON array, equals "ok" ignoring case, or jsonUtil.getBool yields a
     * non-null value. Parse failures are swallowed so each check falls through to the next one.
     */
    public static boolean resultIsValidJSON(JSONObject obj) {

        // Here we try to decide if the result field string is a
        // valid JSON object or something else.
        String result = jsonUtil.getString(obj, "result");

        try {
            new JSONObject(result);
            return true;
        } catch (JSONException ignored) {
        }

        try {
            new JSONArray(result);
            return true;
        } catch (JSONException ignored) { }

        if (result.equalsIgnoreCase("ok")) {
            return true;
        }

        try {
            // A ClassCastException thrown from jsonUtil.getBool is treated as no match rather than
            // propagated.
            if (jsonUtil.getBool(obj, "result", null) != null) {
                return true;
            }
        } catch (ClassCastException ignored) { }

        return false;
    }

    @Override
    public JSONObject doJSONRequest(JSONObject jsonObject, String pEndpoint, String pMethod, String pServerUrl, String pToken) {
        OkHttpClient.Builder httpClientBuilder = mHttpClient.newBuilder();

        String method = pMethod;

        // The URL is the plain concatenation of pServerUrl and pEndpoint, so the server URL must
        // already end with any separator the endpoint needs.
        Request.Builder builder = new Request.Builder()
                .url(pServerUrl + pEndpoint)
                .addHeader("Content-Type", CONTENT_TYPE_JSON)
                .addHeader("Accept", CONTENT_TYPE_JSON)
                .addHeader("User-Agent", USER_AGENT_NAME)
                .addHeader("Accept-Language", Locale.getDefault().toString());

        // The token is sent as the Authorization value exactly as given; no scheme prefix is added
        // here.
        if (pToken != null) {
            builder.addHeader(AUTHORIZATION_KEY, pToken);
        }

        // Tags the request with the current order's client transaction id; a null or empty id
        // sends no header.
        String clientUniqueTransactionId = OrderModel.Instance().getClientUniqueTransactionId();

        if (!TextUtils.isEmpty(clientUniqueTransactionId)) {
            builder = builder.addHeader("X-Transaction-Id", clientUniqueTransactionId);
        }

        // The first matching rule wins: gateway URL 300 s, payment endpoint or checkout method 160
        // s, auth endpoint 20 s, otherwise 10 s. E.g. endpoint "auth" on another server gets 20 s,
        // but on the gateway URL it gets 300 s, because the URL test runs first.
        String apiGatewayUrl = ReaderModuleCoreState.getApiTransactionGatewayUrl();
        if (pServerUrl.contains(apiGatewayUrl)) {
            httpClientBuilder.readTimeout(300, TimeUnit.SECONDS);
        } else if (pEndpoint.equals("payment") || method.equals("checkout")) {
            httpClientBuilder.readTimeout(160, TimeUnit.SECONDS);
        } else if (pEndpoint.equals("auth")) {
            httpClientBuilder.readTimeout(20, TimeUnit.SECONDS);
        } else {
            httpClientBuilder.readTimeout(TIMEOUT_WAIT_FOR_DATA_MS_DEFAULT, TimeUnit.MILLISECONDS);
        }

        // The interceptor is added only to this call's builder, so the base client never
        // accumulates interceptors across calls.
        httpClientBuilder.addInterceptor(new ScreenAndReaderCommandsInterceptor(mCrashTracker, ReaderModuleCoreState.getApiTransactionGatewayUrl()));
        OkHttpClient client = httpClientBuilder.build();

        String requestString = jsonObject.toString();

        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, requestString);
        builder.post(requestBody);

        Response response = null;
        Request request;

        try {
            request = builder.build();

            URI uri = request.url().uri();

            long startTime = SystemClock.elapsedRealtime();
            response = client.newCall(request).execute();
            long endTime = SystemClock.elapsedRealtime();
            long timeInterval = endTime - startTime;

            // 515 signals that the server is in maintenance mode
            if (response.code() == 515) {
                response.close();
                JsonRpcException jsonRpcException = new JsonRpcException("Server Maintenance");
                jsonRpcException.setErrorCode(515);
                throw jsonRpcException;
            }

            String str = response.body().string();

            JSONObject result = new JSONObject(str);

            // Only a response that has a result field is validated; a response without one is
            // returned as is.
            if (result.has("result")) {
                if (!resultIsValidJSON(result)) {
                    throw new JsonRpcException(Utils.getString(R.string.sumup_error_unexpected_response));
                }
            }

            return result;
        } catch (IOException e) {

            // A TLS failure is either an SSLException or an IOException caused by a
            // CertificateException. It is logged, tracked and mapped to error code 8 with the
            // outdated-app message. Any other IO failure is flagged with setIOException(true).
            if (e.getCause() instanceof CertificateException || e instanceof SSLException) {
                Log.e("Certificate exception!", e.getClass().getSimpleName());
                AppMonitoringTracking.trackCertificateExceptionCaught(mAnalyticsTracker, e.getClass().getSimpleName());

                JsonRpcException jsonRpcException = new JsonRpcException(Utils.getString(R.string.sumup_app_outdated), e);

                jsonRpcException.setErrorCode(8);
                throw jsonRpcException;
            } else {
                JsonRpcException jsonRpcException = new JsonRpcException(Utils.getString(R.string.sumup_error_io), e);
                jsonRpcException.setIOException(true);
                throw jsonRpcException;
            }
        } catch (Exception e) {
            // doJSONRequest declares no checked exceptions, so JsonRpcException is unchecked and
            // lands here. The 515 and invalid-result errors are rethrown unchanged, while anything
            // else, such as a JSONException from parsing the body, becomes an unexpected-response
            // error.
            if (e instanceof JsonRpcException) {
                JsonRpcException jsonRpcException = (JsonRpcException) e;
                throw jsonRpcException;
            }

            throw new JsonRpcException(Utils.getString(R.string.sumup_error_unexpected_response), e);

        }
    }
}
