/*
 * Declares the Retrofit calls to the EET SOAP endpoint and a feed download. Callers build the SOAP
 * request body themselves. Replies are parsed into EETResponseEnvelope or RssNewsList by the
 * Retrofit instance's converter.
 */
package com.valnedex.android.rest;

import com.valnedex.android.rest.models.RssNewsList;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

/**
 * EET API connector.
 */
public interface IEETApiService {
    @Headers("SOAPAction: \"http://fs.mfcr.cz/eet/OdeslaniTrzby\"")
    @POST("/eet/services/EETServiceSOAP/v3")
    Observable<Response<EETResponseEnvelope>> fiscalize(@Body RequestBody body);

    /**
     * Sends the same request as fiscalize. The Result wrapper also carries network failures, so
     * they are emitted as a value and do not reach onError.
     */
    @Headers("SOAPAction: \"http://fs.mfcr.cz/eet/OdeslaniTrzby\"")
    @POST("/eet/services/EETServiceSOAP/v3")
    Observable<Result<EETResponseEnvelope>> fiscalizeResult(@Body RequestBody body);

    @GET
    Observable<Result<RssNewsList>> fetchNewsList(@Url String url);
}
