/*
 * Builds and holds three Retrofit clients, each on its own OkHttp stack: a JSON backoffice API
 * with auth headers, an XML fiscal API with its own TLS setup and latency stats, and a JSON
 * external API. The constructor reads PreferencesUtils once to choose logging, timeouts and base
 * URLs, so preference changes take effect only after init() or destroy() followed by get() builds
 * a new instance. Requests pass through the interceptors in the order each builder adds them;
 * network interceptors run after all application interceptors. Nested classes supply the
 * interceptors, XML value transforms and a progress-reporting upload body.
 */
package com.valnedex.android.rest;

import android.net.TrafficStats;

import com.valnedex.android.OrderService;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.events.ConnectionChangeEvent;
import com.valnedex.android.events.TrackStatsEvent;
import com.valnedex.android.utils.CustomClassSerializer;
import com.valnedex.android.utils.CustomIntegerSerializer;
import com.valnedex.android.utils.DateClassSerializer;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.android.utils.Tls12SocketFactory;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;

import org.greenrobot.eventbus.EventBus;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.simpleframework.xml.transform.Transform;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import rx.Observable;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class RestClient {

    /**
     * Created in the constructor from a Retrofit instance that uses the SimpleXML serializer from
     * getSerializer().
     */
    public final IEETApiService eetApiService;
    public final IExtApiService extApiService;
    public final Retrofit retrofit;
    /**
     * Shared singleton; init() replaces it, destroy() clears it and get() creates it lazily when
     * null.
     */
    public static RestClient REST_CLIENT;
    public IRestApiService restApiService;

    public static synchronized void init()
    {
        REST_CLIENT = new RestClient();
    }

    public static void destroy()
    {
        REST_CLIENT = null;
    }
    public static synchronized RestClient get()
    {
        if(REST_CLIENT == null)
        {
            REST_CLIENT = new RestClient();
        }

        return REST_CLIENT;

    }

    /**
     * HMAC-256 computed by SimpleUtils.calculateHMAC256 from the stored application key and the
     * device id as a decimal string; Locale.ENGLISH keeps the digits ASCII, so device id 42
     * becomes "42" on any device locale.
     */
    public static String getAuthHeader()
    {
        return SimpleUtils.calculateHMAC256(PreferencesUtils.getInstance().getApplicationKey(), String.format(Locale.ENGLISH, "%d", PreferencesUtils.getInstance().getDeviceId()));
    }

    /**
     * Appends each exchange to "http.<name>.log" in the app's external "Logy" folder; the name
     * passed in separates the backoffice and fiscal logs.
     */
    public static class FileLoggingInterceptor implements Interceptor {

        public final String logName;

        public FileLoggingInterceptor(String requestId) {

            logName = requestId;
        }

        /**
         * Writing the body into a buffer calls the body's writeTo, so a POST body is written once
         * here before the real send; ProgressRequestBodyObservable counts that call. On
         * IOException the log gets a placeholder text instead of the body.
         */
        public final String readRequestBody(Request request){
            try {
                final Request copy = request.newBuilder().build();
                final Buffer buffer = new Buffer();
                copy.body().writeTo(buffer);
                return buffer.readUtf8();
            } catch (IOException e) {
                return "did not work";
            }
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            String logbuf = String.format(Locale.ENGLISH, "Sending %s to %s  Len: %d\n%s", request.method(), request.url(),
                    request.body() != null ? request.body().contentLength() : 0, request.headers());

            // Only POST bodies are logged; other methods log just the request line, length and
            // headers.
            if (request.method().compareToIgnoreCase("post") == 0) {
                logbuf += "\n" + readRequestBody(request);
            }

            File file = new File(EETApp.getInstance().getExternalFilesDir("Logy"), "http." + logName + ".log");
            FileWriter writer = new FileWriter(file, true);
            writer.append(logbuf);


            Response response = null;
            try {
                // On failure the writer is closed before rethrowing, so the partial request entry
                // stays in the file.
                response = chain.proceed(request);
            } catch (Exception e) {
                Timber.e(e, "<-- HTTP FAILED");
                writer.close();
                throw e;
            }

            ResponseBody responseBody = response.body();
            long contentLength = -1L;

            if (responseBody != null) {
                contentLength = responseBody.contentLength();
                writer.append(String.format(Locale.ENGLISH, "\n\n\nResponse len: %d:\n", contentLength));
            }

            // Bodies of unknown length (-1) or zero length are not logged.
            if (contentLength > 0) {
                // Requesting Long.MAX_VALUE buffers the whole body, and reading a clone of the
                // buffer leaves it unconsumed, so the caller still receives the complete response
                // body.
                responseBody.source().request(Long.MAX_VALUE);
                Buffer buffer = responseBody.source().buffer();

                String content = buffer.clone().readString(StandardCharsets.UTF_8);
                writer.append(content);
                writer.flush();
            } else {
                Timber.d("Empty response content");
            }

            writer.close();
            return response;
        }
    }

    /**
     * Converts transport failures into logged, URL-tagged exceptions; responses themselves are
     * passed through unchanged.
     */
    public static class ErrorReportingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            try {
                Response response = chain.proceed(request);

                // Any status other than 200 is only logged, including 204 and redirects, which
                // reach here on the backoffice client because it does not follow them.
                if(response.code() != 200)
                {
                    Timber.w("Invalid response code: %s on %s", response.code(), request.url().toString());
                }

                return response;
            } catch (UnknownHostException e) {
                // Posts a ConnectionChangeEvent so subscribers can react to lost connectivity,
                // then rethrows the same type with the URL added to the message.
                EventBus.getDefault().post(new ConnectionChangeEvent(e));
                throw new UnknownHostException("Unable to resolve host for " + request.url().toString());
            } catch (SSLHandshakeException sslh)
            {
                Timber.e(sslh, "Error while calling API");
                throw sslh;
            }
            catch (IOException e) {
                Timber.e(e, "Error while calling API");
                // Other I/O failures are wrapped with the URL and keep the original as the cause.
                throw new IOException("Rest Client Error " + request.url().toString(), e);
            }
        }
    }

    /**
     * Traffic stats tracking interceptor.
     */
    public static class TrafficStatInterceptor implements Interceptor {

        /**
         * Thread tag under which Android TrafficStats accounts this client's sockets; the
         * constructor uses 30000, 1000 and 20000 to separate the three clients.
         */
        public final int statsTag;

        public TrafficStatInterceptor(int statsTag)
        {
            this.statsTag = statsTag;
        }
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Tags of zero or below are not applied; the request still proceeds, only untagged.
            if (this.statsTag > 0) {
                TrafficStats.setThreadStatsTag(this.statsTag);
            } else {
                Timber.w("invalid traffic tag %s", this.statsTag);
            }

            return chain.proceed(chain.request());
        }
    }

    /**
     * Inner class, so it can only be created from a RestClient instance, as the constructor does.
     */
    public class TimeTrackingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            // proceed runs outside the try, so a failed call throws before any stats are posted;
            // only completed responses are measured.
            Response response = chain.proceed(request);

            try {
                long t2 = System.nanoTime();

                final HashSet<TrackStatsEvent> stats = new HashSet<TrackStatsEvent>()
                {
                    {
                        // Nanoseconds to whole milliseconds, e.g. 1,234,567,890 ns gives 1234 ms;
                        // the time covers all later interceptors and the network round trip.
                        int execTime = (int)((t2 - t1) / 1e6D);
                        add(new TrackStatsEvent("eet.prod.latency", execTime, OrderService.StatType.TIMER));
                        // One counter per status code, e.g. a 500 response increments
                        // "eet.prod.status.500" by 1.
                        add(new TrackStatsEvent(String.format(Locale.ENGLISH, "eet.prod.status.%d", response.code()), 1, OrderService.StatType.COUNTER));
                    }
                };

                EventBus.getDefault().post(new TrackStatsEvent(stats));
            }catch (Exception e)
            {
                Timber.e(e, "Interceptor error");
            }

            return response;
        }
    }


    /**
     * SimpleDateFormat keeps mutable parse state, so read and write are synchronized on the
     * transformer shared by the Persister.
     */
    public static class DateFormatTransformer implements Transform<Date> {

        public DateFormat format;

        public DateFormatTransformer()
        {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
        }
        @Override
        public synchronized Date read(String value) throws Exception {
            return format.parse(value);
        }

        @Override
        public synchronized String write(Date value) throws Exception {
            return format.format(value);
        }

    }

    public static class BigDecimalTransformer implements Transform<BigDecimal> {

        public BigDecimalTransformer()
        {
        }

        @Override
        public BigDecimal read(String value) throws Exception {
            // Parses through double first, e.g. "12.5" becomes 12.5.
            return BigDecimal.valueOf(Double.parseDouble(value));
        }

        @Override
        public String write(BigDecimal value) throws Exception {
            // Always two decimals with a dot separator regardless of device locale, e.g. 3.14159
            // becomes "3.14" and 2 becomes "2.00".
            return String.format(Locale.US, "%.2f", value);
        }
    }

    public static class DoubleTransformer implements Transform<Double>
    {
        @Override
        public Double read(String value) throws Exception {
            return Double.parseDouble(value);
        }

        @Override
        public String write(Double value) throws Exception {
            // Same two-decimal, dot-separated output as the BigDecimal transform.
            return String.format(Locale.US, "%.2f", value);
        }
    }

    /**
     * Returns a new Persister each call; Format(0) turns off indentation, and the RegistryMatcher
     * routes Double, BigDecimal and Date values through the transforms above.
     */
    public static Serializer getSerializer()
    {
        Format mFormat = new Format(0);

        RegistryMatcher matcher = new RegistryMatcher();

        matcher.bind(Double.class, new DoubleTransformer());
        matcher.bind(BigDecimal.class, new BigDecimalTransformer());
        matcher.bind(Date.class, new DateFormatTransformer());

        return new Persister(matcher, mFormat);
    }

    /**
     * Defaults the preferred protocols to TLS 1.1 and 1.2.
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        return enableTls12OnPreLollipop(client, new String[] {"TLSv1.1", "TLSv1.2"});
    }

    /**
     * A factory initialised with a null KeyStore uses the platform's default trust store; the
     * first X509TrustManager it offers is returned, and IllegalStateException is thrown if there
     * is none.
     */
    private static X509TrustManager getDefaultTrustManager() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Installs the Play Services security provider, then sets an SSL socket factory on the
     * builder; any failure is logged and tracked and the builder is returned without a custom
     * factory, so OkHttp falls back to its default TLS.
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client, String[] preferredTLSProtocol) {

        try {

            // Play Services errors are only logged, so TLS setup continues with whatever provider
            // is present.
            ProviderInstaller.installIfNeeded(EETApp.getInstance());
        } catch (GooglePlayServicesNotAvailableException e) {
            Timber.e("TLS Google Play Services Error GooglePlayServicesNotAvailableException");
        } catch (GooglePlayServicesRepairableException e) {
            Timber.e("TLS Google Play Services Error GooglePlayServicesNotAvailableException");
        }

        try {

            // The context protocol comes from Tls12SocketFactory's constant arrays, chosen by
            // FikVersionUtils' TLS support flag.
            final SSLContext sc = SSLContext.getInstance(FikVersionUtils.getInstance().hasEETTLSSupport() ? Tls12SocketFactory.TLS_V12_ONLY[0] : Tls12SocketFactory.TLS_V1_1_ONLY[0] );

            final X509TrustManager trustManager = getDefaultTrustManager();

            sc.init(null, new TrustManager[]{
                    trustManager}, new java.security.SecureRandom());

            SSLSocketFactory sslSocketFactory = sc.getSocketFactory();

            // OkHttp needs the trust manager alongside the factory; Tls12SocketFactory receives
            // the preferred protocol list to apply to the sockets it creates.
            client.sslSocketFactory(new Tls12SocketFactory(sslSocketFactory, preferredTLSProtocol), trustManager);

            Timber.d("Set custom TLS SSL for protocol %s", sc.getProtocol());

        } catch (Exception e) {
            Timber.e(e,"Error while setting TLS");
            EETApp.getInstance().trackException(e);
        }

        return client;
    }

    public RestClient() {


        // Network interceptor for the backoffice client; because it is added with
        // addNetworkInterceptor, it runs after all application interceptors, so
        // FileLoggingInterceptor records requests before these headers are added.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Requests whose host contains this substring pass through without any added
                // headers.
                if (original.url().host().contains("s3-eu-west-1")) {
                    return chain.proceed(original);
                }

                // Preferences may not be initialised yet when a request starts, so each read is
                // guarded and falls back to -1 or null.
                final long globalCustomerId = PreferencesUtils.isPreferencesInitialized() ? PreferencesUtils.getInstance().getGlobalCustomerId() : -1;
                final long deviceId = PreferencesUtils.isPreferencesInitialized() ? PreferencesUtils.getInstance().getDeviceId() : -1;

                // A new formatter per request, since SimpleDateFormat is not safe to share across
                // threads.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                String dateString = formatter.format(new Date());

                String cookieD = null;
                if (PreferencesUtils.isPreferencesInitialized()) {
                    cookieD = PreferencesUtils.getInstance().getCookieD();
                }

                try {
                    String userAgentTemplate = System.getProperty("http.agent");

                    // header() replaces any existing value, so these override headers set by the
                    // API interface.
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("User-Agent", userAgentTemplate + " okhttp/3.10 (#185)")
                            .header("Accept", "application/json")
                            .header("XDate", dateString);

                    // Authorization is sent only when a stored cookie value exists.
                    if (cookieD != null) {
                        requestBuilder.header("Authorization", cookieD);
                    }

                    Request request = requestBuilder.method(original.method(), original.body()).build();

                    return chain.proceed(request);
                } catch (SocketTimeoutException stoe) {
                    EventBus.getDefault().post(new ConnectionChangeEvent(stoe));

                    Timber.e("Socket timeout to %s", original.url().toString());
                    EETApp.getInstance().trackEvent("rest", "error-timeout", original.url().toString());
                    throw stoe;
                }
            }
        };

        // Redirects are not followed, so 3xx responses reach the caller and the interceptors.
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .addNetworkInterceptor(interceptor)
                .followRedirects(false);

        // fik stats
        httpBuilder.addInterceptor(new TrafficStatInterceptor(30000));

        // error logger
        httpBuilder.addInterceptor(new ErrorReportingInterceptor());

        // File logging is added last among the application interceptors, so it sees the request
        // after traffic tagging and error wrapping have been set up.
        if (PreferencesUtils.getInstance().isRemoteOrLocalLogging()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpBuilder.addInterceptor(new FileLoggingInterceptor("backoffice"));
        }

        // Fixed backoffice timeouts: 10 s to connect, 30 s for reads and writes.
        httpBuilder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        httpBuilder.writeTimeout(30000, TimeUnit.MILLISECONDS);
        httpBuilder.readTimeout(30000, TimeUnit.MILLISECONDS);

        OkHttpClient httpClient = httpBuilder.build();

        // The Gson setup registers custom adapters for Date, Class and Integer; the same setup is
        // repeated for the external client below.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat(DateFormat.FULL);
        gsonBuilder.registerTypeAdapter(Date.class, new com.valnedex.android.utils.DateClassSerializer());
        gsonBuilder.registerTypeAdapter(Class.class, new CustomClassSerializer());
        gsonBuilder.registerTypeAdapter(Integer.class, new CustomIntegerSerializer());

        Gson gson = gsonBuilder.create();

        // Base URL can be overridden by the "backoffice.url" system property.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backoffice.url", "https://api.vendor.example/prod/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(httpClient)
                .build();

        restApiService = retrofit.create(IRestApiService.class);


        // Fiscal client; unlike the backoffice one it follows redirects.
        OkHttpClient.Builder eetHttpBuilder = new OkHttpClient.Builder()
                .followRedirects(true);

        // TimeTrackingInterceptor is added first, so its latency includes every later interceptor
        // and the network.
        eetHttpBuilder.addInterceptor(new TimeTrackingInterceptor());
        eetHttpBuilder.addInterceptor(new TrafficStatInterceptor(1000));
        eetHttpBuilder.addInterceptor(new ErrorReportingInterceptor());

        if (PreferencesUtils.getInstance().isRemoteOrLocalLogging()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            eetHttpBuilder.addInterceptor(new FileLoggingInterceptor("eet"));
        }

        // The "eet.url" system property wins; otherwise the playground preference selects between
        // the two endpoints.
        String baseURL = System.getProperty("eet.url", PreferencesUtils.getInstance().isEETPlayground() ? "https://pg.eet.cz:443/" : "https://prod.eet.cz:443/");

        // Caps the preferred timeout at 15 s, e.g. 20000 gives 15000 while 8000 stays 8000; the
        // same value is used for connect, read and write.
        final long timeout = Math.min(PreferencesUtils.getInstance().getEETTimeoutMs(), 15000);

        eetHttpBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        eetHttpBuilder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        eetHttpBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);

        // Added after the file logger, so logged fiscal requests show the headers as they were
        // before these User-Agent and Accept values are set.
        eetHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                try {
                    request = request.newBuilder()
                            .header("User-Agent", "android.vendor.example (#185)")
                            .header("Accept", "text/xml")
                            .method(request.method(), request.body())
                            .build();

                    return chain.proceed(request);
                } catch (Exception e) {
                    Timber.e(e, "Interceptor error");
                    throw e;
                }
            }
        });

        // custom TLS setup
        eetHttpBuilder = enableTls12OnPreLollipop(eetHttpBuilder, new String[] {
                FikVersionUtils.getInstance().hasEETTLSSupport() ? "TLSv1.2" : "TLSv1.1"
        });

        OkHttpClient eetHttpClient = eetHttpBuilder.build();

        // XML bodies are converted with getSerializer(), so amounts and dates use the custom
        // transforms.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(SimpleXmlConverterFactory.create(getSerializer()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(eetHttpClient);

        Retrofit fikRetrofit =  builder.build();

        eetApiService = fikRetrofit.create(IEETApiService.class);

        // init external http service
        OkHttpClient.Builder extBuilder = new OkHttpClient.Builder()
                .followRedirects(true);

        extBuilder.addInterceptor(new TimeTrackingInterceptor());
        extBuilder.addInterceptor(new TrafficStatInterceptor(20000));
        extBuilder.addInterceptor(new ErrorReportingInterceptor());

        extBuilder.connectTimeout(12000, TimeUnit.MILLISECONDS);
        extBuilder.writeTimeout(12000, TimeUnit.MILLISECONDS);
        extBuilder.readTimeout(12000, TimeUnit.MILLISECONDS);

        // Later timeout calls replace earlier ones, so in SQL client mode the 12 s values become 5
        // s.
        if(PreferencesUtils.getInstance().isSQLClientMode()) {
            extBuilder.connectTimeout(5000, TimeUnit.MILLISECONDS);
            extBuilder.writeTimeout(5000, TimeUnit.MILLISECONDS);
            extBuilder.readTimeout(5000, TimeUnit.MILLISECONDS);
        }

        GsonBuilder extGsonBuilder = new GsonBuilder();
        extGsonBuilder.setDateFormat(DateFormat.FULL);
        extGsonBuilder.registerTypeAdapter(Date.class, new com.valnedex.android.utils.DateClassSerializer());
        extGsonBuilder.registerTypeAdapter(Class.class, new CustomClassSerializer());
        extGsonBuilder.registerTypeAdapter(Integer.class, new CustomIntegerSerializer());

        Gson extGson = extGsonBuilder.create();

        // Fixed base URL; this client has no system-property override.
        Retrofit.Builder extRetrofit = new Retrofit.Builder()
                .baseUrl("https://www.test.vendor.example/")
                .addConverterFactory(GsonConverterFactory.create(extGson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(extBuilder.build());

        extApiService = extRetrofit.build().create(IExtApiService.class);
    }

    public IRestApiService getApiService() {
        return restApiService;
    }

    public IEETApiService getEETService() {
        return eetApiService;
    }

    public IExtApiService getExternalApiService() {
        return extApiService;
    }

    /**
     * Upload body that streams a file and publishes percent progress through a PublishSubject;
     * subscribers receive only values emitted after they subscribe.
     */
    public static class ProgressRequestBodyObservable extends RequestBody {


        /**
         * minWriteCount is the number of writeTo calls that stay silent; with 1, a first write
         * such as FileLoggingInterceptor buffering the body emits no progress.
         */
        public ProgressRequestBodyObservable(File file, int minWriteCount) {
            this.file = file;
            this.minWriteCount = minWriteCount;
        }

        public File file;
        /**
         * Incremented on every writeTo, since OkHttp or interceptors may write the body more than
         * once.
         */
        public int writeCount;
        public int minWriteCount;
        public PublishSubject<Float> progressSubject = PublishSubject.create();

        public ProgressRequestBodyObservable(File file) {
            this.file = file;
            this.minWriteCount = 0;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("image/*");
        }

        @Override
        public long contentLength() throws IOException {
            // Reported length is the file size at call time, matching what writeTo streams.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            writeCount++;
            // Floats make the division below fractional; an empty file never enters the loop, so
            // nothing is emitted.
            float totalBytes = file.length();
            float uploaded = 0;
            float lastProgress = 0;

            // Streams in 2048-byte chunks so the whole file is never held in memory.
            byte[] buffer = new byte[2048];
            FileInputStream fileInputStream = new FileInputStream(file);

            try {
                int read = fileInputStream.read(buffer);
                while (read != -1) {
                    uploaded += read;
                    sink.write(buffer, 0, read);
                    read = fileInputStream.read(buffer);

                    // Progress is published only on writes after the first minWriteCount ones.
                    if (writeCount > minWriteCount) {
                        float progress = uploaded / totalBytes * 100;
                        // Emits when progress advanced more than one point since the last emission
                        // or reached exactly 100; e.g. a 10,000-byte file emits 20.48, 40.96,
                        // 61.44, 81.92 and 100.
                        if (progress - lastProgress > 1 || progress == 100f) {
                            progressSubject.onNext(progress);
                            lastProgress = progress;
                        }
                    }
                }
            } finally {
                // The stream is closed even when the sink write fails.
                fileInputStream.close();
            }
        }


        /**
         * Exposes the subject as an Observable, so callers can subscribe but cannot push values.
         */
        public Observable<Float> getProgressSubject() {
            return progressSubject;
        }
    }
}
