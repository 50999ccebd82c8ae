package com.fenvevo.merchant.reader.monitoring;

/**
 * The kind of a monitoring log event.
 */
public enum LogType {
}
