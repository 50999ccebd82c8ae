/*
 * Declares the main Retrofit REST calls. These cover lookups by id, list fetches that pass a
 * version_start value (plus id_start for fiscal, order and order-detail lists), user, helpdesk,
 * licence, messaging and online-service requests, and one multipart form upload. Relative paths
 * resolve against the Retrofit instance's base URL. Observable methods send their request on each
 * subscription and report a non-2xx status through onError. Call methods send nothing until
 * execute() or enqueue() is called, and each Call can run only once.
 */
package com.valnedex.android.rest;

import com.valnedex.android.models.CashRegistersModel;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.FiscalModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.ShiftsModel;
import com.valnedex.android.models.ShopsModel;
import com.valnedex.android.models.WarehousesModel;
import com.valnedex.android.rest.models.ApiAccountBalanceResponse;
import com.valnedex.android.rest.models.ApiActivationRequest;
import com.valnedex.android.rest.models.ApiActivationResponse;
import com.valnedex.android.rest.models.ApiCertificates;
import com.valnedex.android.rest.models.ApiChatbotRequest;
import com.valnedex.android.rest.models.ApiChatbotResponse;
import com.valnedex.android.rest.models.ApiCompanyLookupResponse;
import com.valnedex.android.rest.models.ApiCreateDeviceRequest;
import com.valnedex.android.rest.models.ApiDespatchAdvice;
import com.valnedex.android.rest.models.ApiHelpCodeUpdate;
import com.valnedex.android.rest.models.ApiLicenseCheckRequest;
import com.valnedex.android.rest.models.ApiLicenseCheckResponse;
import com.valnedex.android.rest.models.ApiMessagingConfirmRequest;
import com.valnedex.android.rest.models.ApiMessagingSendRequest;
import com.valnedex.android.rest.models.ApiPrefUpdate;
import com.valnedex.android.rest.models.ApiQueueCallRequest;
import com.valnedex.android.rest.models.ApiRemoteSessionUpdate;
import com.valnedex.android.rest.models.ApiSendEmailRequest;
import com.valnedex.android.rest.models.ApiServicesOnline;
import com.valnedex.android.rest.models.ApiServicesOnlineVendor;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.rest.models.ApiTicketCreateRequest;
import com.valnedex.android.rest.models.ApiTicketCreateResponse;
import com.valnedex.android.rest.models.ApiTicketGetAllRequest;
import com.valnedex.android.rest.models.ApiTicketGetAllResponse;
import com.valnedex.android.rest.models.ApiUploadTokenResponse;
import com.valnedex.android.rest.models.ApiUpsellRequest;
import com.valnedex.android.rest.models.ApiUpsellResponse;
import com.valnedex.android.rest.models.ApiUserChangeEmailRequest;
import com.valnedex.android.rest.models.ApiUserCheckResponse;
import com.valnedex.android.rest.models.ApiUserCreateResponse;
import com.valnedex.android.rest.models.ApiUserRequest;
import com.valnedex.android.rest.models.ApiWarehouseStatusRequest;
import com.valnedex.android.rest.models.ApiWarehouseStatusResponse;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Main REST API interface.
 */
public interface IRestApiService {

    /**
     * id_customer fills the path segment, e.g. getCustomerById(42) requests data/customers/42.
     */
    @GET("data/customers/{id_customer}")
    Observable<CustomersModel> getCustomerById(@Path("id_customer") long id_customer);

    @GET("data/products/{id}")
    Observable<ProductsModel> getProductById(@Path("id") long idProduct);

    /**
     * The long argument fills the {id} segment of the categories path.
     */
    @GET("data/categories/{id}")
    Observable<CategoriesModel> getCategoryById(@Path("id") long idProduct);

    /**
     * All price rows the server returns for the product arrive as a single List emission.
     */
    @GET("data/products/get-price-by-product-id/{id_product}")
    Observable<List<ProductPriceMatrixModel>> getPriceByProductId(@Path("id_product") long id_product);

    /**
     * id_cash_register fills the path and filter becomes a query parameter. Retrofit omits filter
     * from the URL when it is null.
     */
    @GET("data/warehouse/despatch-advices/{id_cash_register}")
    Observable<List<ApiDespatchAdvice>> getDespatchAdviceList(
            @Path("id_cash_register") long id_cash_register,
            @Query("filter") String filter
    );

    @GET
    Observable<ApiDespatchAdvice> getDespatchAdviceItems(@Header("Authorization") String auth, @Url String url);

    /**
     * Returns a Call, so nothing is sent until execute() or enqueue(). Calling execute() a second
     * time on the same Call throws, so use clone() to retry.
     */
    @POST("user/check")
    Call<ApiUserCheckResponse> checkUser(@Body ApiUserRequest request);

    @POST("user/create")
    Call<ApiUserCreateResponse> createUser(@Body ApiUserRequest request);

    @POST("data/reports/generic/warehouse_status")
    Observable<ApiWarehouseStatusResponse> getWarehouseStatus(@Body ApiWarehouseStatusRequest request);

    /**
     * versionStart is written as a decimal query value, e.g. getCashRegisters(0) requests
     * data/cash_registers/list?version_start=0.
     */
    @GET("data/cash_registers/list")
    Observable<List<CashRegistersModel>> getCashRegisters(@Query("version_start") long versionStart);

    @GET("data/categories/list")
    Observable<List<CategoriesModel>> getCategories(@Query("version_start") long versionStart);

    @GET("data/customers/list")
    Observable<List<CustomersModel>> getCustomers(@Query("version_start") long versionStart);

    @GET("data/warehouses/list")
    Observable<List<WarehousesModel>> getWarehouses(@Query("version_start") long versionStart);

    @GET("data/employees/list")
    Observable<List<EmployeesModel>> getEmployees(@Query("version_start") long versionStart);

    /**
     * Sends two query values in declaration order, e.g. getFiscal(7, 300) requests
     * data/fiscal/list?version_start=7&id_start=300.
     */
    @GET("data/fiscal/list")
    Observable<List<FiscalModel>> getFiscal(@Query("version_start") long versionStart, @Query("id_start") long idStart);

    @GET("data/order_details/list")
    Observable<List<OrderDetailsModel>> getOrderDetails(@Query("version_start") long versionStart, @Query("id_start") long idStart);

    /**
     * Same two-value pattern as getFiscal, e.g. getOrders(0, 0) sends version_start=0&id_start=0.
     */
    @GET("data/orders/list")
    Observable<List<OrdersModel>> getOrders(@Query("version_start") long versionStart, @Query("id_start") long idStart);

    /**
     * Issues the same GET on the same path as getOrdersLatests, so either method returns the same
     * list.
     */
    @GET("data/orders/latest/{id_cash_register}")
    Observable<List<OrdersModel>> latestOrders(@Path("id_cash_register") long id_cash_register);
    @GET("data/orders/latest/{id_cash_register}")
    Observable<List<OrdersModel>> getOrdersLatests(@Path("id_cash_register") long id_cash_register);

    @GET("data/park_locations/list")
    Observable<List<ParkLocationsModel>> getParkLocations(@Query("version_start") long versionStart);

    @GET("data/product_price_matrix/list")
    Observable<List<ProductPriceMatrixModel>> getPriceMatrix(@Query("version_start") long versionStart);

    @GET("data/products/list")
    Observable<List<ProductsModel>> getProducts(@Query("version_start") long versionStart);

    /**
     * Takes no version value, so every call fetches the whole shop list.
     */
    @GET("data/shops/list")
    Observable<List<ShopsModel>> getShops();

    /**
     * execute() blocks the calling thread, while enqueue() delivers on a callback. A non-2xx
     * status comes back inside the Response instead of as an exception.
     */
    @GET("data/shifts/{id}")
    Call<ShiftsModel> findOneShift(@Path("id") long shift_id);

    @GET("user/upload-token")
    Observable<ApiUploadTokenResponse> getUploadToken();

    /**
     * A non-2xx reply reaches the subscriber as an HttpException in onError, not as an
     * ApiStatusResponse.
     */
    @POST("user/pref-update")
    Observable<ApiStatusResponse> updatePreference(@Body ApiPrefUpdate prefUpdate);

    @POST("helpdesk/tickets/add")
    Call<ApiTicketCreateResponse> createTicket(@Body ApiTicketCreateRequest request);

    /**
     * POSTs a request body even though it only reads tickets. The reply is the whole ticket list
     * in one Call.
     */
    @POST("helpdesk/tickets")
    Call<List<ApiTicketGetAllResponse>> getTickets(@Body ApiTicketGetAllRequest request);

    @POST("helpdesk/help-code")
    Observable<ApiStatusResponse> updateHelpCode(@Body ApiHelpCodeUpdate helpCodeUpdate);

    @POST("helpdesk/remote-access")
    Observable<ApiStatusResponse> updateRemoteSession(@Body ApiRemoteSessionUpdate sessionUpdate);

    @POST("data/certificates")
    Observable<ApiStatusResponse> uploadCertificates(@Body ApiCertificates certificates);

    /**
     * Multipart form POST to a caller-given URL. Each RequestBody becomes a form-data part named
     * by its value attribute, and encoding adds a Content-Transfer-Encoding: binary header to that
     * part. A null part is left out. Retrofit writes the parts in parameter order, so the file
     * goes last, after the policy and signature fields, as POST-policy form uploads expect. The
     * file Part carries its own name and filename, so its annotation has no value.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadFile(
            @Url String uri,
            @Part(value = "key", encoding = "binary") RequestBody key,
            @Part(value = "acl", encoding = "binary") RequestBody acl,
            @Part(value = "success_action_redirect", encoding = "binary") RequestBody success_action_redirect,
            @Part(value = "Content-Type", encoding = "binary") RequestBody type,
            @Part(value = "X-Amz-Credential", encoding = "binary") RequestBody credential,
            @Part(value = "X-Amz-Algorithm", encoding = "binary") RequestBody algorithm,
            @Part(value = "X-Amz-Date", encoding = "binary") RequestBody date,
            @Part(value = "x-amz-meta-tag", encoding = "binary") RequestBody tag,
            @Part(value = "Policy", encoding = "binary") RequestBody policy,
            @Part(value = "X-Amz-Signature", encoding = "binary") RequestBody signature,
            @Part(value = "x-amz-security-token", encoding = "binary") RequestBody securityToken,
            @Part MultipartBody.Part file
    );

    @POST("data/messaging/send")
    Observable<ApiStatusResponse> postMessage(@Body ApiMessagingSendRequest sendRequest);

    @POST("data/queue-call/announce")
    Observable<ApiStatusResponse> postQueueCall(@Body ApiQueueCallRequest queueCallRequest);

    /**
     * Emits the reply body as a String, with no model mapping.
     */
    @POST("data/messaging/confirm")
    Observable<String> postFCMResponse(@Body ApiMessagingConfirmRequest confirmRequest);

    /**
     * The caller supplies both the Authorization value and the body text; no model class shapes
     * this request.
     */
    @POST("data/post")
    Observable<ApiStatusResponse> pushTableData(@Header("Authorization") String auth, @Body String json);

    /**
     * Sends the whole list of preference updates in one body, under its own Authorization value.
     */
    @POST("data/preferences")
    Observable<String> postPreferences(@Header("Authorization") String auth, @Body List<ApiPrefUpdate> preferneces);

    /**
     * Takes a free-form Gson JsonObject, so the caller decides the body's fields.
     */
    @POST("helpdesk/check-result")
    Observable<String> postCheckResults(@Body JsonObject result);

    @POST("user/reset-password")
    Observable<ApiUserCheckResponse> resetPasswordRequest(@Body ApiUserRequest userRequest);

    @POST("user/change-email")
    Observable<ApiUserCheckResponse> changeEmail(@Body ApiUserChangeEmailRequest changeEmailRequest);

    @POST("helpdesk/chatbot")
    Observable<ApiChatbotResponse> postChatbot(@Body ApiChatbotRequest chatbotRequest);

    /**
     * vendorCode is URL-encoded into the path. The reply is the full list of services in one Call.
     */
    @GET("services/services/by-vendor/{vendor_code}")
    Call<List<ApiServicesOnline>> findServiceByVendorCode(@Path("vendor_code") String vendorCode);

    @GET("services/vendors")
    Call<List<ApiServicesOnlineVendor>> getServicesVendors();

    @GET("services/services/by-code/{service_code}")
    Call<ApiServicesOnline> findSeviceByCode(@Path("service_code") String serviceCode);

    /**
     * The body is a ready-made String, handed to the converter as given.
     */
    @POST("services/process")
    Call<ApiServicesOnline> postOnlineServiceData(@Body String body);

    @POST("license/check")
    Observable<ApiLicenseCheckResponse> licenseCheck(@Body ApiLicenseCheckRequest checkRequest);

    /**
     * useBizmachine is written as true or false, e.g. getAresLookup("123", true) requests
     * private/ares-lookup/123?use_bizmachine=true.
     */
    @GET("private/ares-lookup/{ico}")
    Observable<ApiCompanyLookupResponse> getAresLookup(@Path("ico") String ico, @Query("use_bizmachine") boolean useBizmachine);

    @POST("license/activate")
    Call<ApiActivationResponse> licenseActivate(@Body ApiActivationRequest activationRequest);

    @GET("services/services/pricelist/{service_code}")
    @Streaming
    Call<String> getPriceListJson(@Path("service_code") String ico);

    /**
     * accountNumber fills {id}, e.g. "100" requests credit/100.
     */
    @GET("credit/{id}")
    Observable<ApiAccountBalanceResponse> getAccountsById(@Path("id") String accountNumber);

    @POST("user/email-send")
    Observable<ApiStatusResponse> sendEmail(@Body ApiSendEmailRequest apiSendEmailRequest);

    /**
     * The token argument becomes the Authorization header. The reply is parsed as the nested
     * ApiCheckUserDevices type of ApiUserCheckResponse.
     */
    @POST("user/create-device")
    Observable<ApiUserCheckResponse.ApiCheckUserDevices> createDevice(@Header("Authorization") String token, @Body ApiCreateDeviceRequest deviceRequest);

    @POST("license/upsell")
    Observable<ApiUpsellResponse> getUpsellData(@Body ApiUpsellRequest upsellRequest);
}
