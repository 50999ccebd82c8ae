/*
 * Builds one outgoing chatbot message: message and conversation ids, the text, a language and a
 * context object, with defaults for type, source, flavor and app version. Only some fields are
 * renamed through SerializedName; the rest keep their Java names as JSON keys.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

public class ApiChatbotRequest {

    /**
     * This is a non-static inner class with no fields, so creating one with new needs an enclosing
     * request instance.
     */
    public class ApiChatbotContext
    {

    }

    @SerializedName("msg_id")
    public String 			messageId;
    @SerializedName("conversation_id")
    public String 			conversationId;

    public String 		type = "message";
    public String 		source = "app";
    public String 		message;
    @SerializedName("lang")
    public String 			lang;
    @SerializedName("context")
    public ApiChatbotContext context;
    /**
     * flavor and app_version have no setters, so every request carries "fik" and 185 unless the
     * public fields are assigned directly.
     */
    public String		flavor = "fik";
    public int			app_version = 185;


    public ApiChatbotContext getContext() {
        return context;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getLang() {
        return lang;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public void setContext(ApiChatbotContext context) {
        this.context = context;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

}
