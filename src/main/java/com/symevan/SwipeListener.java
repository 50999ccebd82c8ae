package com.symevan;

import com.symevan.enums.CardDetected;
import com.symevan.enums.EmvStatus;
import com.symevan.enums.PrintStatus;

public interface SwipeListener {
    void onConnected(SwipeEvent event);

    void onDisconnected(SwipeEvent event);

    void onParseData(SwipeEvent event);

    void onCardDetect(CardDetected cardDetected);

    void onPrintStatus(PrintStatus printStatus);

    void onEmvStatus(EmvStatus emvStatus);
}
