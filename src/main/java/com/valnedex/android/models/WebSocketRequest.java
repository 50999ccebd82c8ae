/*
 * Envelope for websocket requests: an action enum, a callback number sent as "cb", and a
 * WebSocketData holder. The request-level setters replace data with a new holder that carries one
 * kind of content: a sync model, a log event, a text message, a preference update or an ApiIntent.
 * getIntent turns a received ApiIntent into an Android Intent, either a launch intent for a
 * package or a bare action/data intent.
 */
package com.valnedex.android.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valnedex.android.events.CustomLogEvent;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.rest.models.ApiPrefUpdate;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class WebSocketRequest {

    @SerializedName("action")
    public WebSocketRequestAction action;

    /**
     * Final and set only in the constructor, so a request keeps the callback number it was created
     * with.
     */
    @SerializedName("cb")
    public final int callback;

    @SerializedName("data")
    public WebSocketData data;

    public WebSocketRequest(WebSocketRequestAction action, int callback) {
        this.action = action;
        this.callback = callback;
    }

    public WebSocketRequest setStatus(WebSocketStatus status) {
        return this;
    }

    public WebSocketRequestAction getAction() {
        return action;
    }

    public int getCallback() {
        return callback;
    }

    public WebSocketData getData() {
        return data;
    }

    public void setAction(WebSocketRequestAction action) {
        this.action = action;
    }

    public void setData(WebSocketData data) {
        this.data = data;
    }

    /**
     * Like the setters at the end of the class, this replaces any earlier data with a holder
     * containing only the model.
     */
    public void setGenericData(GenericSyncModel syncModel) {
        this.data = new WebSocketData(syncModel);
    }

    /**
     * No SerializedName annotations, so Gson exchanges these as their constant names, such as
     * "PING" or "PREFERENCES".
     */
    public enum WebSocketRequestAction {
        PING,
        PONG,
        STATUS,
        MODEL,
        LOG,
        DISCONNECT,
        MESSAGE,
        INTENT,
        PREFERENCES,
    }

    public enum WebSocketStatus {
        OK,
        SAVED,
        ERROR,
        UNSUPPORTED,
        IGNORED
    }

    /**
     * Gson maps the JSON key "package" to packageName. action and data keep their field names.
     */
    public class ApiIntent {
        @SerializedName("package")
        public String packageName;

        public String action;
        public String data;
    }

    public class WebSocketData {

        @SerializedName("model")
        private GenericSyncModel syncModel;

        @SerializedName("log")
        private CustomLogEvent log;

        @SerializedName("message")
        private String message;

        @SerializedName("preferences")
        private ApiPrefUpdate pref;

        @SerializedName("intent")
        private ApiIntent intent;

        /**
         * Each constructor fills exactly one field and leaves the rest null, which default Gson
         * omits when writing.
         */
        public WebSocketData(GenericSyncModel syncModel) {
            this.syncModel = syncModel;
        }

        public WebSocketData(ApiPrefUpdate pref) {
            this.pref = pref;
        }

        public WebSocketData(String message) {
            this.message = message;
        }

        public WebSocketData(CustomLogEvent log) {
            this.log = log;
        }

        public WebSocketData(ApiIntent intent) {
            this.intent = intent;
        }

        @Nullable
        public Intent getIntent(Context context) {

            // Requires intent to be set; a holder built from another content type fails here. A
            // non-empty package takes precedence, and action and data are then ignored. In that
            // case PackageManager returns null when the package has no launch activity or is not
            // installed.
            if (!TextUtils.isEmpty(intent.packageName)) {
                String pkg = intent.packageName;
                return context.getPackageManager().getLaunchIntentForPackage(pkg);
            } else {
                // Without a package, the action is copied as given, and a data URI is attached
                // only when data is non-empty.
                Intent out = new Intent();
                out.setAction(intent.action);
                if (!TextUtils.isEmpty(intent.data)) {
                    out.setData(Uri.parse(intent.data));
                }
                return out;
            }
        }

        public CustomLogEvent getLog() {
            return log;
        }

        public String getMessage() {
            return message;
        }

        public ApiPrefUpdate getPref() {
            return pref;
        }

        public GenericSyncModel getSyncModel() {
            return syncModel;
        }

        public void setLog(CustomLogEvent log) {
            this.log = log;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setPref(ApiPrefUpdate pref) {
            this.pref = pref;
        }

        /**
         * Unlike the request-level setters, these field setters leave the other fields intact, so
         * one holder can carry several kinds of content.
         */
        public void setSyncModel(GenericSyncModel syncModel) {
            this.syncModel = syncModel;
        }
    }

    public String toJson(Gson gson) {
        return gson.toJson(this);
    }

    /**
     * Replaces the whole data holder and discards any model, log or message set earlier.
     */
    public void setPreferences(ApiPrefUpdate preferenceUpdate) {
        this.data = new WebSocketData(preferenceUpdate);
    }

    public void setMessage(String message) {
        this.data = new WebSocketData(message);
    }

    public void setLogEvent(CustomLogEvent logEvent) {
        this.data = new WebSocketData(logEvent);
    }
}
