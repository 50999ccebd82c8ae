package com.symevan.emv;

import java.util.List;

/**
 * Callbacks of a card transaction. EMVHandler asks every listener in turn and takes the first
 * answer (an index in range, a non-null PIN or response, true).
 */
public interface EMVListener {
    int onSelectApp(List<String> appNames);

    String onReadPin(int pinType, int pinCount);

    boolean onReadData();

    void onReversalData();

    EMVResponse onSubmitData();

    void onConfirmData();
}
