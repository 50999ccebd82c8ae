/*
 * Declares Retrofit calls to fixed absolute addresses or to caller-supplied URLs. Each call runs
 * when the returned RxJava Observable is subscribed. Methods that return Response<T> emit any HTTP
 * status as a value. Methods that return the bare body type report a non-2xx reply through
 * onError.
 */
package com.valnedex.android.rest;

import com.valnedex.android.rest.models.ApiBackupEntity;
import com.valnedex.android.rest.models.ApiCloudQuery;
import com.valnedex.android.rest.models.ApiCloudQueryResponse;
import com.valnedex.android.rest.models.ApiCustomerDisplayNetworkConfig;
import com.valnedex.android.rest.models.ApiEReceptCiselnikResponse;
import com.valnedex.android.rest.models.ApiMessagingSendRequest;
import com.valnedex.android.rest.models.ApiOAuthResponse;
import com.valnedex.android.rest.models.ApiPreconfigureResponse;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.rest.models.ExtOrderImport;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * External API connector.
 */
public interface IExtApiService {
    /**
     * Each argument becomes a query parameter of the GET. Retrofit leaves out any parameter whose
     * value is null.
     */
    @GET("https://api.fenvevo.com/authorize")
    Observable<Response<ApiOAuthResponse>> getSumupOauth(
            @Query("scope") String scope,
            @Query("response_type") String response_type,
            @Query("client_id") String client_id,
            @Query("client_secret") String client_secret,
            @Query("redirect_uri") String redirect_uri,
            @Query("state") String state
    );

    @GET
    Observable<Response<ApiBackupEntity>> backupFile(@Url String fileUrl);

    /**
     * val is URL-encoded into the path, e.g. val "abc" fetches abc.json in that folder.
     */
    @GET("https://files.example/preconfig/{val}.json")
    Observable<Response<ApiPreconfigureResponse>> loadPreConfig(@Path("val") String val);

    @GET
    Observable<Response<ExtOrderImport>> getOrders(@Url String ordersUrl);

    @GET
    Observable<Response<ApiEReceptCiselnikResponse>> getEReceptCiselnik(@Url String readUrl);

    /**
     * Emits only the parsed body, so the HTTP status and headers are not visible to the caller.
     */
    @GET
    Observable<ApiCustomerDisplayNetworkConfig> getQueueDisplayConfig(@Url String url);

    @POST
    Observable<ApiStatusResponse> customerDisplay(@Url String url, @Body ApiMessagingSendRequest request);

    /**
     * The auth value is sent as an X-Auth header on this request only.
     */
    @POST
    Observable<Response<ApiCloudQueryResponse>> cloudQuery(@Url String url, @Header("X-Auth") String auth, @Body ApiCloudQuery query);
}
