/*
 * Wraps one chat message that is either a user request or a chatbot response; isRequest tells them
 * apart by whether request is set.
 */
package com.valnedex.android.adapters;

import com.valnedex.android.rest.models.ApiChatbotRequest;
import com.valnedex.android.rest.models.ApiChatbotResponse;

import javax.annotation.Nullable;

public class ChatbotMessageHolder {

    public ApiChatbotRequest request;

    public ApiChatbotResponse response;

    public boolean isRequest() {
        return request != null;
    }

    public String getSenderName() {
        return "Chatbot";
    }

    @Nullable
    public String getText() {
        // Request text wins when present; otherwise the response content is returned, or null.
        if (request != null && request.getMessage() != null) {
            return request.getMessage();
        } else if (response != null && response.getResponse() != null) {
            return response.getResponse().getContent();
        }
        return null;
    }
}
