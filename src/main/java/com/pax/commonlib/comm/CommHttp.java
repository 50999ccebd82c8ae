/*
 * Sends single HTTP requests through a new Apache HttpClient built for each call. The client uses
 * HTTP/1.1, the two timeouts, an 8 KB socket buffer and follows redirects. get appends an optional
 * query string to the URL. post sends a raw byte array as the body. A headers map set with
 * setHeaders is applied to every later request. Requests run through
 * FirebasePerfHttpClient.execute. Any exception is printed and rethrown as a CommException
 * carrying the GET or POST code.
 */
package com.pax.commonlib.comm;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CommHttp {
    /**
     * A new client replaces this on every get or post, so it holds the client of the latest
     * request.
     */
    public HttpClient client = null;
    /**
     * Both timeouts are in milliseconds. The default of 20000 is 20 seconds unless the
     * three-argument constructor sets them.
     */
    public int connectTimeout = 20000;
    public int soTimeout = 20000;
    public Context context;
    
    /**
     * Null until setHeaders is called. While it is null, requests carry no extra headers.
     */
    public HashMap<String, String> headers;

    public CommHttp(Context context) {
        this.context = context;
    }

    public CommHttp(Context context, int connectTimeout, int soTimeout) {
        this.context = context;
        this.connectTimeout = connectTimeout;
        this.soTimeout = soTimeout;
    }

    public final HttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        HttpConnectionParams.setSoTimeout(params, soTimeout);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, true);
        return new DefaultHttpClient(params);
    }

    public HttpResponse get(String url, String params) throws CommException {
        try {
            client = createHttpClient();
            HttpGet httpGet = new HttpGet();

            if (params != null) {
                httpGet.setURI(new URI(url + "?" + params));
            } else {
                httpGet.setURI(new URI(url));
            }

            if (headers != null) {
                Set<String> kk = headers.keySet();
                Iterator<String> it = kk.iterator();
                String key = null;

                while (it.hasNext()) {
                    key = it.next();
                    // setHeader replaces any earlier header with the same name, so each key yields
                    // exactly one header.
                    httpGet.setHeader(key, headers.get(key));
                }
            }

            return FirebasePerfHttpClient.execute(client, httpGet);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(CommException.COMM_ERR_HTTP_GET);
        }

    }

    public HttpResponse post(String url, byte[] data) throws CommException {
        try {
            client = createHttpClient();
            HttpPost httppost = new HttpPost(url);

            if (headers != null) {
                Set<String> kk = headers.keySet();
                Iterator<String> it = kk.iterator();
                String key = null;

                while (it.hasNext()) {
                    key = it.next();
                    httppost.setHeader(key, headers.get(key));
                }
            }

            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            // The content length is the array's byte count. A null data array fails here and
            // surfaces as COMM_ERR_HTTP_POST.
            httppost.setEntity(new InputStreamEntity(bis, data.length));
            return FirebasePerfHttpClient.execute(client, httppost);

        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(CommException.COMM_ERR_HTTP_POST);
        }
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

}
