/*
 * Models a chatbot reply: the raw text, the echoed message id and context, and one response
 * entity. The entity carries a type, content, url and value, plus an optional actions block
 * (ApiChatbotResponsePref). That block names a preference key with a typed value (boolean, int,
 * long or string), an intent and action text. hasPref reports whether the block is present, and
 * removeActions drops it, so later hasPref calls return false.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

public class ApiChatbotResponse {

    /**
     * This is a non-static inner class; each field maps to an action_* JSON key and is boxed, so
     * any value the reply omits reads as null.
     */
    public class ApiChatbotResponsePref {

        /**
         * Several typed values may be set at once and nothing here picks between them, so each one
         * must be checked for null before use.
         */
        @SerializedName("action_key")
        public String          prefKey;
        @SerializedName("action_pref_bool")
        public Boolean         prefBool;
        @SerializedName("action_pref_int")
        public Integer         prefInt;
        @SerializedName("action_pref_long")
        public Long            prefLong;
        @SerializedName("action_pref_str")
        public String			prefStr;
        @SerializedName("action_intent")
        public String			prefIntent;
        @SerializedName("action_text")
        public String          actionText;

        public String getActionText() {
            return actionText;
        }

        public Boolean getPrefBool() {
            return prefBool;
        }

        public Integer getPrefInt() {
            return prefInt;
        }

        public String getPrefIntent() {
            return prefIntent;
        }

        public String getPrefKey() {
            return prefKey;
        }

        public Long getPrefLong() {
            return prefLong;
        }

        public String getPrefStr() {
            return prefStr;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("ApiChatbotResponsePref{");
            sb.append("actionText='").append(actionText).append('\'');
            sb.append(", prefKey='").append(prefKey).append('\'');
            sb.append(", prefBool=").append(prefBool);
            sb.append(", prefInt=").append(prefInt);
            sb.append(", prefLong=").append(prefLong);
            sb.append(", prefStr='").append(prefStr).append('\'');
            sb.append(", prefIntent='").append(prefIntent).append('\'');
            sb.append('}');
            return sb.toString();
        }

    }

    /**
     * This is a static nested class, unlike ApiChatbotResponsePref, so it can be constructed
     * without an enclosing response.
     */
    public static class ApiChatbotResponseEntity {

        @SerializedName("type")
        public String type;
        @SerializedName("content")
        public String			content;
        @SerializedName("url")
        public String			url;
        @SerializedName("value")
        public String          value;
        /**
         * The "actions" key maps to a single ApiChatbotResponsePref, so the reply must carry a
         * JSON object there and not an array.
         */
        @SerializedName("actions")
        public ApiChatbotResponsePref pref;


        public String getContent() {
            return content;
        }

        public ApiChatbotResponsePref getPref() {
            return pref;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getValue() {
            return value;
        }

        /**
         * Returns true exactly when pref is non-null, so it returns false after removeActions.
         */
        public boolean hasPref()
        {
            return this.pref != null;
        }

        /**
         * The action block is cleared in place; there is no setter to restore it, and only a
         * direct assignment to the public field puts one back.
         */
        public void removeActions()
        {
            this.pref = null;
        }

        /**
         * content is the only entity field with a setter, so it is the one value meant to be
         * rewritten after parsing.
         */
        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("ApiChatbotResponseEntity{");
            sb.append("content='").append(content).append('\'');
            sb.append(", url='").append(url).append('\'');
            sb.append(", type='").append(type).append('\'');
            sb.append(", value='").append(value).append('\'');
            sb.append(", pref=").append(pref);
            sb.append('}');
            return sb.toString();
        }

    }

    /**
     * The JSON key "_text" carries a leading underscore that the Java field name drops.
     */
    @SerializedName("_text")
    public String 							text;
    @SerializedName("msg_id")
    public String 							messageId;
    /**
     * The field reuses the request's field-less context type, so Gson ignores any keys the server
     * puts inside "context".
     */
    @SerializedName("context")
    public ApiChatbotRequest.ApiChatbotContext context;
    @SerializedName("response")
    public ApiChatbotResponseEntity 		response;


    public ApiChatbotRequest.ApiChatbotContext getContext() {
        return context;
    }

    public String getMessageId() {
        return messageId;
    }

    public ApiChatbotResponseEntity getResponse() {
        return response;
    }

    public String getText() {
        return text;
    }

    public void setContext(ApiChatbotRequest.ApiChatbotContext context) {
        this.context = context;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setResponse(ApiChatbotResponseEntity response) {
        this.response = response;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ApiChatbotResponse{");
        sb.append("text='").append(text).append('\'');
        sb.append(", messageId='").append(messageId).append('\'');
        sb.append(", response=").append(response);
        sb.append('}');
        return sb.toString();
    }

}
