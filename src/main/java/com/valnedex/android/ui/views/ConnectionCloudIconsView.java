/*
 * Shows a cloud button whose icon follows the latest ConnectionChangeEvent, and a tap opens a
 * dialog that runs a connection check. The view is only active when cloud sync is enabled in
 * preferences. In that case it subscribes to the default EventBus, keeps the last event in
 * lastConnectionEvent and switches between the error icon and the check icon. A click builds and
 * shows the dialog first, and only then calls runConnectionCheck. That method writes its results
 * into the dialog's text views: the measured latency of an upload-token request, whether Pushy is
 * connected, and the state of the last connection event. The check also posts a JSON snapshot of
 * device and account identifiers to the server and ignores the reply.
 */
package com.valnedex.android.ui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.valnedex.android.OrderService;
import com.valnedex.android.events.ConnectionChangeEvent;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiUploadTokenResponse;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.gson.JsonObject;

import java.util.Locale;

import me.pushy.sdk.Pushy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ConnectionCloudIconsView extends androidx.appcompat.widget.AppCompatImageButton implements View.OnClickListener {

    /**
     * Set by onClick to the dialog it shows. runConnectionCheck and its callbacks look up their
     * result views through this dialog, so it must be non-null before a check runs.
     */
    public AlertDialog dialog;
    /**
     * Most recent event received from the bus, or null until the first one arrives. It is read
     * when the check fills the second status row.
     */
    public ConnectionChangeEvent lastConnectionEvent;
    /**
     * True only when cloud sync was enabled at construction, so a view hidden by the setting never
     * registers on attach.
     */
    private boolean listensForEvents;

    public ConnectionCloudIconsView(final Context context) {
        super(context);
        init(null, 0);
    }

    public ConnectionCloudIconsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ConnectionCloudIconsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public final void init(final AttributeSet attrs, final int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ConnectionCloudIconsView, defStyle, 0);

        // The setting is read once, at construction; changing it later does not show or hide a
        // view that already exists.
        final boolean isCloudSyncEnabled = PreferencesUtils.getInstance().isCloudSyncEnabled();

        if (!isCloudSyncEnabled) {

            setVisibility(View.GONE);

        } else {

            setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_cloud_queue_black_24dp));

            // Registering here, rather than waiting for attach, delivers the sticky event at once,
            // so the icon is updated as soon as the view is built.
            EventBus.getDefault().register(this);
            listensForEvents = true;

            setOnClickListener(this);
        }

        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects registering the same subscriber twice, so the isRegistered check keeps
        // this from failing when init has already registered the view.
        if (listensForEvents && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus from holding and updating a view that is off
        // screen; listensForEvents lets it register again when it is reattached.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(final View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The title joins the localized label and the signed-in user's email with a single space.
        builder.setTitle(String.format("%s %s", getContext().getString(R.string.dialog_title_connection_check), PreferencesUtils.getInstance().getUserEmail()));

        // AlertDialog.Builder.setView(int) exists only from API 21, so older devices inflate the
        // layout themselves and pass the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setView(R.layout.dialog_connection_check);
        } else {
            builder.setView(LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_connection_check, null));
        }

        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        // show() both creates and displays the dialog, so its layout views can be found with
        // findViewById when the check starts right after.
        dialog = builder.show();

        runConnectionCheck();
    }

    public final void runConnectionCheck() {

        // Taken before subscribing, so the measured time covers scheduling on the IO thread, the
        // request itself and the hop back to the main thread.
        final long startTime = System.currentTimeMillis();

        RestClient.get().getApiService().getUploadToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiUploadTokenResponse>>() {
                    @Override
                    public Observable<? extends ApiUploadTokenResponse> call(final Throwable throwable) {
                        ((TextView) dialog.findViewById(R.id.latencyOneTextView)).setText("ERROR");
                        ((TextView) dialog.findViewById(R.id.latencyOneDescTextView)).setText(R.string.help_check_connection_desc_error);
                        // On any request failure the latency row shows ERROR and the stream
                        // completes empty, so forEach, which has no error handler, never receives
                        // the error.
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<ApiUploadTokenResponse>() {
                    @Override
                    public void call(final ApiUploadTokenResponse apiUploadTokenResponse) {

                        final long duration = System.currentTimeMillis() - startTime;

                        ((TextView) dialog.findViewById(R.id.latencyOneTextView)).setText(String.format(Locale.ENGLISH, "%dms", duration));
                        final TextView latencyOneDescTextView = (TextView) dialog.findViewById(R.id.latencyOneDescTextView);
                        // More than one second counts as slow. For example, 1350 ms shows "1350ms"
                        // with the slow text, while 400 ms shows the normal text; both strings
                        // receive the duration as an argument.
                        if (duration > 1000) {
                            latencyOneDescTextView.setText(getContext().getString(R.string.help_check_connection_desc_slow, duration));
                        } else {
                            latencyOneDescTextView.setText(getContext().getString(R.string.help_check_connection_desc_ok, duration));
                        }
                    }
                });

        // Diagnostic payload: account, register, device and user identifiers from preferences,
        // fixed app build fields, the location geohash, the push token, and a source tag that
        // marks this check.
        final JsonObject data = new JsonObject();
        data.addProperty("id_c", PreferencesUtils.getInstance().getGlobalCustomerId());
        data.addProperty("id_cash_register", PreferencesUtils.getInstance().getCashRegisterId());
        data.addProperty("id_device", PreferencesUtils.getInstance().getDeviceId());
        data.addProperty("user_email", PreferencesUtils.getInstance().getUserEmail());
        data.addProperty("partner_code", PreferencesUtils.getInstance().getPartnerCode());
        data.addProperty("app_version_code", 185);
        data.addProperty("app_version_name", "1.185");
        data.addProperty("app_flavor", "fik");
        data.addProperty("geohash", PreferencesUtils.getInstance().getGeoHashAsString());
        data.addProperty("pushy_token", PreferencesUtils.getInstance().getPushyToken());
        data.addProperty("source", "app-cloudicon");

        // Push state is read once, at the moment of the check, and is not updated while the dialog
        // stays open.
        if (Pushy.isConnected()) {
            ((TextView) dialog.findViewById(R.id.latencyThreeTextView)).setText("OK");
        } else {
            ((TextView) dialog.findViewById(R.id.latencyThreeTextView)).setText("OFF");
        }

        // If no event has been received, the second row keeps whatever the layout shows. Otherwise
        // a non-error event shows OK, with a backoff note while OrderService is backing off, and
        // an error event shows OFF.
        if (lastConnectionEvent != null) {
            if (!lastConnectionEvent.isError()) {
                if (!OrderService.isBackoff()) {
                    ((TextView) dialog.findViewById(R.id.latencyTwoTextView)).setText("OK");
                } else {
                    ((TextView) dialog.findViewById(R.id.latencyTwoTextView)).setText("OK (Backoff)");
                }
            } else {
                ((TextView) dialog.findViewById(R.id.latencyTwoTextView)).setText("OFF");
            }
        }

        // Fire-and-forget upload: failures are logged and swallowed, and the returned string is
        // discarded.
        RestClient.get().getApiService().postCheckResults(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(final Throwable throwable) {
                        Timber.e(throwable);
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<String>() {
                    @Override
                    public void call(final String result) {
                    }
                });

    }

    /**
     * Sticky delivery hands over the last posted event as soon as the view registers, so the icon
     * reflects state posted before the view existed. Main-thread mode makes the icon change on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final ConnectionChangeEvent event) {
        // Stored for runConnectionCheck, which reads it only when a dialog is opened.
        lastConnectionEvent = event;
        Timber.d("onEvent %s", event);

        if (event.isError()) {
            setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_cloud_error_cross));
        } else {
            setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_cloud_check));
        }
    }
}
