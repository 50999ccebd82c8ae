/*
 * Gson-mapped envelope for websocket traffic: the action travels as "type", alongside room, error,
 * client_id, an optional callback number and a nested WebSocketMessage. The constructors build
 * outgoing commands from one of the action constants, and toJson serializes the whole object with
 * the Gson the caller supplies. The MSG_SCOPE enum maps most scopes to lowercase wire names.
 */
package com.valnedex.android.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

public class WebSocketCommand {

    /**
     * Values for the action field, which is written under the JSON key "type".
     */
    public static final String ACTION_SUBSCRIBE = "subscribe";
    public static final String ACTION_PUBLISH = "publish";

    /**
     * These fields have no SerializedName, so Gson uses the field names "id" and "timestamp" as
     * keys.
     */
    public String id;
    public long timestamp;

    @SerializedName("type")
    public String action;

    @SerializedName("room")
    public String room;

    @SerializedName("error")
    public String error;

    @SerializedName("client_id")
    public String client_id;

    /**
     * Boxed so that it can stay null. The two-argument constructor leaves it unset, and default
     * Gson then leaves the key out of the output.
     */
    @Nullable
    public Integer callback;

    @SerializedName("message")
    public WebSocketMessage message;

    public SubData data;

    public WebSocketCommand() {
    }

    public WebSocketCommand(String action, String room, int callback) {
        this.action = action;
        this.room = room;
        this.callback = callback;
    }

    public WebSocketCommand(String action, String room) {
        this.action = action;
        this.room = room;
    }

    public String toJson(Gson gson) {
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return "WebSocketCommand{" +
                "id='" + id + '\'' +
                ", timestamp=" + timestamp +
                ", action='" + action + '\'' +
                ", room='" + room + '\'' +
                ", error='" + error + '\'' +
                ", client_id='" + client_id + '\'' +
                ", callback=" + callback +
                ", message=" + message +
                ", data=" + data +
                '}';
    }

    /**
     * TABLE and PREF have no SerializedName, so they are read and written as "TABLE" and "PREF".
     * The other constants use the lowercase names shown, so "url-file-complete" maps to
     * URL_COMPLETE.
     */
    public enum MSG_SCOPE {
        TABLE,
        PREF,
        @SerializedName("error")
        ERROR,
        @SerializedName("auth")
        AUTH,
        @SerializedName("settings")
        SETTINGS,
        @SerializedName("msg")
        MSG,
        @SerializedName("certificate")
        CERTIFICATE,
        @SerializedName("pong")
        PONG,
        @SerializedName("url-file-complete")
        URL_COMPLETE,
        @SerializedName("url-file")
        URL_FILE,
        @SerializedName("permission-request")
        PERMISSION_REQUEST,
        @SerializedName("permission-approved")
        PERMISSION_APPROVED,

    }


    public static class WebSocketMessage {

        @SerializedName("scope")
        public MSG_SCOPE scope;

        @SerializedName("objType")
        public String objType;

        /**
         * Declared as Object, so on reading, Gson fills it with generic maps, lists, strings,
         * numbers or booleans rather than a typed model.
         */
        @SerializedName("payload")
        public Object obj;

        /**
         * Static, so Gson neither writes nor reads it. It only supplies the value for source.
         */
        private final static String SOURCE_APP = "app";
        public String source;

        @SerializedName("strContent")
        @Deprecated
        private String strContent;

        @Deprecated
        public String cid;

        @SerializedName("lngContent")
        @Deprecated
        public Long lngContent;

        public String getStrContent() {
            return strContent;
        }

        public void setStrContent(String strContent) {
            this.strContent = strContent;
        }

        /**
         * Leaves out objType, payload and cid.
         */
        @Override
        public String toString() {
            return "SubMessage{" +
                    "source='" + source + '\'' +
                    ", scope='" + scope + '\'' +
                    ", strContent='" + strContent + '\'' +
                    ", lngContent=" + lngContent +
                    '}';
        }

        public WebSocketMessage(MSG_SCOPE scope) {
            this.scope = scope;
        }

        /**
         * Only this constructor sets source to "app". The one-argument form leaves source null.
         */
        public WebSocketMessage(MSG_SCOPE scope, String strContent) {
            this.scope = scope;
            this.strContent = strContent;
            this.source = SOURCE_APP;
        }
    }

    public class SubData {
        public String clientId;

        @Override
        public String toString() {
            // Delegates to Object.toString, so the command's toString shows the class name and
            // hash here, not clientId.
            return super.toString();
        }
    }
}
