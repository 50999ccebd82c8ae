package com.valnedex.android;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valnedex.android.asynctasks.ManualDataSync;
import com.valnedex.android.events.ConnectionChangeEvent;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import rx.Observable;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Realtime cloud sync (sync type "realtime"): keeps a WebSocket open to the back office, which
 * announces changed data on it. An "entity" message refreshes that one row as the Pushy message of
 * the same type does, a "data-sync-request" runs the push and pull of the manual sync. The cloud
 * icon follows the connection through ConnectionChangeEvent; a lost connection is retried.
 */
public class WebSocketConnectorService extends Service {
    public static final String TAG = WebSocketConnectorService.class.getSimpleName();
    public static final long RECONNECT_MS = 30 * 1000;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public OkHttpClient client;
    public WebSocket socket;
    public boolean stopped = false;

    public final Runnable connect = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.tag(TAG);
        Timber.d("onStartCommand(%d)", startId);
        stopped = false;
        if (socket == null) {
            connect();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        handler.removeCallbacks(connect);
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
        super.onDestroy();
    }

    /**
     * The realtime channel of the back office: its "realtime" path with the ws scheme, unless a
     * setting points elsewhere.
     */
    public static String getRealtimeUrl() {
        return System.getProperty("backoffice.realtime.url", RestClient.get().retrofit.baseUrl().toString().replaceFirst("^http", "ws") + "realtime");
    }

    public final void connect() {
        if (stopped || !PreferencesUtils.isPreferencesInitialized()) {
            return;
        }
        if (client == null) {
            client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).pingInterval(60, TimeUnit.SECONDS).build();
        }
        final Request request = new Request.Builder()
                .url(getRealtimeUrl())
                .header("Authorization", RestClient.getAuthHeader())
                .build();
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Timber.d("Realtime sync connected");
                EventBus.getDefault().postSticky(new ConnectionChangeEvent(ConnectionChangeEvent.OK));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                onRealtimeMessage(text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                EventBus.getDefault().postSticky(new ConnectionChangeEvent(ConnectionChangeEvent.WEBSOCKET_ERROR));
                reconnect(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Timber.e(t, "Realtime sync connection error");
                EventBus.getDefault().postSticky(new ConnectionChangeEvent(ConnectionChangeEvent.WEBSOCKET_ERROR));
                reconnect(webSocket);
            }
        });
    }

    public final void reconnect(final WebSocket webSocket) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (socket == webSocket) {
                    socket = null;
                    handler.postDelayed(connect, RECONNECT_MS);
                }
            }
        });
    }

    public final void onRealtimeMessage(String text) {
        try {
            final JSONObject msg = new JSONObject(text);
            final String type = msg.optString("x-type");
            if ("entity".equals(type)) {
                final Intent intent = new Intent()
                        .putExtra("table", msg.getString("table"))
                        .putExtra("id", msg.getLong("id"))
                        .putExtra("id_c", msg.getInt("id_c"));
                MyFirebaseMessagingService.applyPushyEntity(getApplicationContext(), intent);
            } else if ("data-sync-request".equals(type)) {
                final Observable postOld = OrderService.postOldData();
                Observable.concat(postOld, ManualDataSync.sync(true))
                        .subscribeOn(Schedulers.io())
                        .onErrorResumeNext(Observable.empty())
                        .subscribe();
            } else {
                Timber.w("Realtime sync: unsupported message %s", type);
            }
        } catch (JSONException e) {
            Timber.e(e, "Realtime sync: invalid message");
        }
    }
}
