/*
 * Holds one log event in final fields: a LogType, a message and string tags, all set once by a
 * constructor and only read back through getters. The static isReportingLoginResult classifies a
 * message as a login outcome by a substring match against the two login message constants.
 */
package com.fenvevo.merchant.reader.monitoring;

import java.util.Collections;
import java.util.Map;

import timber.log.Timber;

public class PythiaLogEvent {
    public static final String PYTHIA_LOGIN_RESULT = "login_result";

    public static final String PYTHIA_MESSAGE_LOGIN_SUCCESS = "Login successful";
    public static final String PYTHIA_MESSAGE_LOGIN_FAIL = "Login failed";

    private final LogType mLogType;
    private final String mMessage;
    /**
     * The caller's map is stored as is, so later changes to it show through getTags. The
     * two-argument constructor stores Collections.emptyMap() instead, which rejects puts.
     */
    private final Map<String, String> mTags;

    public static boolean isReportingLoginResult(String message) {
        Timber.d("isLoginReporting() called with: message = [" + message + "]");
        // The match can fall anywhere in the text, so "Login failed: timeout" returns true. A null
        // message throws NullPointerException here.
        return message.contains(PYTHIA_MESSAGE_LOGIN_SUCCESS) || message.contains(PYTHIA_MESSAGE_LOGIN_FAIL);
    }

    public PythiaLogEvent(LogType logType, String message, Map<String, String> tags) {
        mLogType = logType;
        mMessage = message;
        mTags = tags;
    }

    public PythiaLogEvent(LogType logType, String message) {
        this(logType, message, Collections.<String, String>emptyMap());
    }

    public LogType getLogType() {
        return mLogType;
    }

    public String getMessage() {
        return mMessage;
    }

    public Map<String, String> getTags() {
        return mTags;
    }
}
