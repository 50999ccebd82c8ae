/*
 * Turns a laid-out View into a shareable file and sends or uploads files through the app's REST
 * service. createPdf draws the view onto a single PDF page, or falls back to captureViewAsPng
 * before KitKat, and writes the result under a random name in a cache directory. uploadFile
 * fetches a signed upload token, posts the file as a multipart form and emits the resulting
 * host-plus-key URL. sendEmail wraps text and an optional link into an email request, and
 * reportLastError uses it to mail a diagnostic report. The work runs only when a caller subscribes
 * to the returned Observables, except the background change at the start of captureViewAsPng.
 */
package com.valnedex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiSendEmailRequest;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.rest.models.ApiUploadTokenResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PdfEmailUtils {
    public static final String TAG = "PdfEmailUtils";

    public static String getTag() {
        return TAG;
    }

    /**
     * Renders the view into an ARGB_8888 bitmap of its current size, scales it to maxWidth with
     * FileUtils.getResizedBitmap and saves it as a PNG with a 16-character random name in the
     * view's cache directory. The view must already be measured and laid out, because a zero width
     * or height makes Bitmap.createBitmap throw.
     */
    public static Observable<File> captureViewAsPng(final View target, final int maxWidth) {
        // Runs at call time on the caller's thread, not at subscription, and leaves the view's
        // background white afterwards; the bitmap starts transparent, so the white background is
        // what fills the empty areas.
        target.setBackgroundColor(Color.WHITE);

        // No scheduler is set here, so the drawing and saving run on whatever thread subscribes.
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                Timber.d("Using PNG file as alternative");
                File file = new File(target.getContext().getCacheDir().getAbsolutePath() + "/"+ SimpleUtils.getRandomString(16) + ".png");

                Bitmap bmp = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                target.layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
                target.draw(canvas);


                // save the resized bitmap
                FileUtils.saveBitmap(file, FileUtils.getResizedBitmap(bmp, maxWidth));

                return file;
            }
        });
    }

    /**
     * On API levels below KitKat, where PrintedPdfDocument is not available, this returns the PNG
     * capture instead, so subscribers may receive either a .pdf or a .png file. Otherwise the view
     * is drawn onto one PDF page, and the file is emitted once the document has been written.
     */
    public static Observable<File> createPdf(final View view, final int maxWidth) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return captureViewAsPng(view, maxWidth);
        } else {
            return Observable.fromCallable(new Callable<File>() {
                @Override
                public File call() throws Exception {
                    // The attributes request colour, ISO A4, 300×300 dpi and no margins, but the
                    // page created below takes its size from the view, not from A4.
                    final PrintAttributes attributes = new PrintAttributes.Builder()
                            .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                            .setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 300, 300))
                            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                            .build();

                    PrintedPdfDocument pdfDocument = new PrintedPdfDocument(view.getContext(), attributes);

                    final int viewWidth = view.getWidth();
                    final int viewHeight = view.getHeight();

                    // This is page number 1 of a one-page document, sized to the view's width and
                    // height. A view with zero width or height makes this builder throw, so the
                    // view must be laid out first.
                    final PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(viewWidth, viewHeight, 1).create();

                    // startPage, drawing on the page canvas and finishPage must run in this order,
                    // and the page must be finished before writeTo.
                    final PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                    view.draw(page.getCanvas());
                    pdfDocument.finishPage(page);

                    // determine cache location
                    File cacheDir = EETApp.getInstance().getCacheDir();
                    // Falls back to the external cache directory when the internal one is not
                    // writable. It fails with an error if that directory is not writable either.
                    if (!cacheDir.canWrite()) {
                        cacheDir = EETApp.getInstance().getExternalCacheDir();
                    }

                    if (!cacheDir.canWrite()) {
                        throw new IllegalAccessError("Cannot write file " + cacheDir.getAbsolutePath());
                    }

                    // A 16-character random name makes it unlikely that one export overwrites
                    // another; the result has the form <cacheDir>/<random>.pdf.
                    final File f = new File(String.format(Locale.ENGLISH, "%s/%s.pdf", cacheDir, SimpleUtils.getRandomString(16)));

                    // write document to location
                    final FileOutputStream fileOutputStream = new FileOutputStream(f);
                    // The finally block closes the document before the stream, and it closes both
                    // even when writeTo throws.
                    try {
                        pdfDocument.writeTo(fileOutputStream);
                    } finally {
                        pdfDocument.close();

                        // close the stream
                        fileOutputStream.close();
                    }

                    return f;
                }
            });
        }
    }

    /**
     * Builds a diagnostic body from the stored account, device, cash-register, customer and
     * optional partner details, the class name of clazz and the optional description. When
     * throwable is non-null it also adds the throwable's string form, message, cause and stack
     * trace. The body is then mailed to the support recipient with the register name in the
     * subject. Because sendEmail turns every newline into <br />, the stack-trace lines inside
     * <pre> also end with <br /> in the HTML part.
     */
    public static Observable<ApiStatusResponse> reportLastError(final Throwable throwable, final Class clazz, @Nullable final String description) {
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append("<b>Account Email</b>: " + PreferencesUtils.getInstance().getUserEmail());
        bodyBuilder.append("\nVersion: 1.185");
        bodyBuilder.append("\nDevice ID: " + PreferencesUtils.getInstance().getDeviceId());
        // Shows the numeric register ID and its string form side by side.
        bodyBuilder.append(String.format(Locale.ENGLISH, "\nCash Register ID: %d (%s)", PreferencesUtils.getInstance().getCashRegisterId(), PreferencesUtils.getInstance().getCashRegisterIdAsString()));
        bodyBuilder.append("\nGlobal Customer ID: " + PreferencesUtils.getInstance().getGlobalCustomerIdAsString());
        // The partner line is added only when a partner code is stored.
        if (!TextUtils.isEmpty(PreferencesUtils.getInstance().getPartnerCode())) {
            bodyBuilder.append("\nPartner Code: " + PreferencesUtils.getInstance().getPartnerCode());
        }

        // clazz must be non-null, because getName is called on it without a check.
        bodyBuilder.append("\n\nClass Source: "+clazz.getName());
        if (description != null) {
            bodyBuilder.append("\n\nLast Error: " + description);
        }
        if (throwable != null) {
            bodyBuilder.append("\n\nException: " + throwable.toString());
            bodyBuilder.append("\n\nException Message: " + throwable.getMessage());
            bodyBuilder.append("\n\nException Cause: " + throwable.getCause());

            bodyBuilder.append("\n\nStacktrace:<pre>");

            // Each stack frame goes on its own line, so a three-frame trace adds three lines
            // between <pre> and </pre>.
            for(StackTraceElement el : throwable.getStackTrace()) {
                bodyBuilder.append(el.toString() + "\n");
            }
            bodyBuilder.append("</pre>");
        }

        // Subscribes on the io scheduler and delivers on the main thread. Any failure to send is
        // logged and tracked, then swallowed.
        return PdfEmailUtils.sendEmail(
                "support@vendor.example",
                "POS Error ~ " + PreferencesUtils.getInstance().getCashRegisterName(),
                bodyBuilder.toString(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiStatusResponse>>() {
                    @Override
                    public Observable<? extends ApiStatusResponse> call(Throwable throwable) {
                        Timber.e(throwable, "Sending email error");
                        EETApp.getInstance().trackException(throwable);
                        // An empty Observable completes without emitting anything, so after a
                        // failed send subscribers get onCompleted and no response.
                        return Observable.empty();
                    }
                });
    }

    /**
     * Rejects an empty or null recipient with an error Observable before any request is built.
     * Otherwise it fills an ApiSendEmailRequest and returns the service call subscribed on the io
     * scheduler; the observing thread is left to the caller.
     */
    public static Observable<ApiStatusResponse> sendEmail(@NotNull String to, String subject, String text, @Nullable String url) {
        if (TextUtils.isEmpty(to)) {
            return Observable.error(new IllegalAccessError("Email recipient is null"));
        }

        final ApiSendEmailRequest emailRequest = new ApiSendEmailRequest();
        // The sender name has the form "<company> ~ <register>" in double quotes, with both parts
        // passed through SimpleUtils.toAsciiString.
        emailRequest.from_name = String.format("\"%s ~ %s\"", SimpleUtils.toAsciiString(PreferencesUtils.getInstance().getCompanyName()), SimpleUtils.toAsciiString(PreferencesUtils.getInstance().getCashRegisterName()));
        emailRequest.addRecipient(to);
        emailRequest.subject = subject;

        // Replies go to the stored user email only when one is set; otherwise reply_to stays
        // unset.
        if (!TextUtils.isEmpty(PreferencesUtils.getInstance().getUserEmail())) {
            emailRequest.reply_to = PreferencesUtils.getInstance().getUserEmail();
        }

        // The plain-text part gets the link after a blank line, so text "Hi" with url U becomes
        // "Hi\n\nU".
        emailRequest.content_text = url != null ? text + "\n\n" + url : text;
        // Both \r\n and \n become <br />. text must be non-null here, whereas url may be null.
        emailRequest.content_html = text.replaceAll("(\r\n|\n)", "<br />");
        if (url != null) {
            // The link is appended as a paragraph whose href and visible text are both the url.
            emailRequest.content_html = String.format("%s<p><a href=\"%s\">%s</a></p>", emailRequest.content_html, url, url);
        }


        return RestClient.get().getApiService().sendEmail(emailRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The upload host; the setting backoffice.url points it at the back-office stand-in's receiver.
     */
    public static String getUploadHost() {
        // The setting is concatenated as it is, so only a value that ends in "/" gives a separate
        // "upload/" path segment.
        String backOffice = System.getProperty("backoffice.url");
        return backOffice != null ? backOffice + "upload/" : "https://uploads.vendor.example/";
    }

    /**
     * Fetches a signed upload token, then posts the file as a multipart form to getUploadHost()
     * together with the token's credential, date, policy, signature and session token. A 303 reply
     * counts as success, and the Observable then emits the upload host followed by the object key.
     * Any other error is logged and passed on.
     */
    public static Observable<String> uploadFile(final File file) {
        // cache() affects only this call's chain: resubscribing to the returned Observable reuses
        // the first token response, while each new uploadFile call requests a new token.
        return RestClient.get().getApiService().getUploadToken()
                .cache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<ApiUploadTokenResponse, Observable<String>>() {
                    @Override
                    public Observable<String> call(final ApiUploadTokenResponse apiUploadTokenResponse) {
                        // The content type is chosen from the file-name suffix, checked in this
                        // order and without a leading dot. For example, "report.pdf" maps to
                        // application/pdf, "data.sqlite3" maps to application/x-sqlite3, and an
                        // unmatched name stays application/octet-stream.
                        String mimeType = "application/octet-stream";
                        if (file.getName().endsWith("pdf")) {
                            mimeType = "application/pdf";
                        } else if (file.getName().endsWith("png")) {
                            mimeType = "image/png";
                        } else if (file.getName().endsWith("jpeg") || file.getName().endsWith("jpg")) {
                            mimeType = "image/jpeg";
                        } else if (file.getName().endsWith("txt")) {
                            mimeType = "text/plain";
                        } else if (file.getName().endsWith("html")) {
                            mimeType = "text/html";
                        } else if (file.getName().endsWith("json")) {
                            mimeType = "application/json";
                        } else if (file.getName().endsWith("csv")) {
                            mimeType = "application/vnd.ms-excel";
                        } else if (file.getName().endsWith("db") || file.getName().endsWith("sqlite") || file.getName().endsWith("sqlite3")) {
                            mimeType = "application/x-sqlite3";
                        } else if (file.getName().endsWith("xml")) {
                            mimeType = "text/xml";
                        }

                        // The file part itself is sent as multipart/form-data; the detected type
                        // is sent separately in the content-type field built below.
                        RequestBody requestFile =
                                RequestBody.create(MediaType.parse("multipart/form-data"), file);

                        // MultipartBody.Part is used to send also the actual file name
                        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

                        // The object key: customer 7, register 3 and "a.pdf" give
                        // "uploads/7/3/f/a.pdf".
                        String key = String.format(Locale.ENGLISH, "uploads/%d/%d/f/%s", PreferencesUtils.getInstance().getGlobalCustomerId(), PreferencesUtils.getInstance().getCashRegisterId(), file.getName());
                        // Files named BK-*.json skip the register and "f" levels, so "BK-1.json"
                        // for customer 7 becomes "uploads/7/BK-1.json".
                        if (file.getName().endsWith(".json") && file.getName().startsWith("BK-")) {
                            key = String.format(Locale.ENGLISH, "uploads/%d/%s", PreferencesUtils.getInstance().getGlobalCustomerId(),file.getName());
                        }

                        RequestBody keyReqBody = RequestBody.create(MediaType.parse("multipart/form-data"), key);
                        // The remaining form fields are fixed values plus the token's credential,
                        // date, encoded policy, signature and session token, which together make
                        // up the signed POST form.
                        RequestBody aclReqBody = RequestBody.create(MediaType.parse("multipart/form-data"), "public-read");
                        RequestBody successActionRedirectReqBody = RequestBody.create(MediaType.parse("multipart/form-data"), "http://localhost/");
                        RequestBody fileContentType = RequestBody.create(MediaType.parse("multipart/form-data"), mimeType);
                        RequestBody xAmzAlgorithmReqBody = RequestBody.create(MediaType.parse("multipart/form-data"), "AWS4-HMAC-SHA256");
                        RequestBody xAmzCredentialReqBody = RequestBody.create(MediaType.parse("multipart/form-data"), apiUploadTokenResponse.x_amz_credential);
                        RequestBody xAmzDateReqBody = RequestBody.create(MediaType.parse("multipart/form-data"), apiUploadTokenResponse.x_amz_date);
                        RequestBody metaPlatformReqBody = RequestBody.create(MediaType.parse("multipart/form-data"), "meta-x");
                        RequestBody encodedPolicyReqBody = RequestBody.create(MediaType.parse("multipart/form-data"), apiUploadTokenResponse.encoded_policy);
                        RequestBody signatureReqBody = RequestBody.create(MediaType.parse("multipart/form-data"), apiUploadTokenResponse.signature);
                        RequestBody xAmzSecurityTokenReqBody = RequestBody.create(MediaType.parse("multipart/form-data"), apiUploadTokenResponse.session_token);

                        // Copied into a final variable so that the inner Func1 can use it.
                        final String finalKey = key;
                        return RestClient.get().getApiService().uploadFile(getUploadHost(),
                                keyReqBody, aclReqBody, successActionRedirectReqBody, fileContentType,
                                xAmzCredentialReqBody, xAmzAlgorithmReqBody, xAmzDateReqBody, metaPlatformReqBody,
                                encodedPolicyReqBody, signatureReqBody, xAmzSecurityTokenReqBody, body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ResponseBody>>() {
                                    @Override
                                    public Observable<? extends ResponseBody> call(Throwable throwable) {
                                        // the upload endpoint answers with a 303 redirect on success
                                        if (throwable instanceof HttpException) {
                                            HttpException ex = (HttpException) throwable;
                                            // Retrofit reports the 303 as an HttpException, so its
                                            // error body is turned back into a normal emission
                                            // here.
                                            if (ex.code() == 303) {
                                                return Observable.just(ex.response().errorBody());
                                            }
                                        }

                                        Log.e(TAG, "Got error while performing HTTP request", throwable);
                                        return Observable.error(throwable);
                                    }
                                })
                                .flatMap(new Func1<ResponseBody, Observable<String>>() {
                                    @Override
                                    public Observable<String> call(ResponseBody responseBody) {
                                        // The response body is not read. The emitted URL is built
                                        // from the host and the key, for example
                                        // "<host>uploads/7/3/f/a.pdf".
                                        return Observable.just(getUploadHost() + finalKey);
                                    }
                                });
                    }
                });
    }
}
