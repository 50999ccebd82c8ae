package com.symevan;

import android.content.Context;
import android.graphics.Bitmap;

import com.symevan.emv.EMVParam;
import com.symevan.enums.CardDetected;
import com.symevan.enums.PrintStatus;

/**
 * Base of the reader handlers (serial, Bluetooth SPP, EMV, fingerprint). Each connection type
 * overrides the transport members; the bodies here serve a handler that has no such transport.
 */
public abstract class SwipeHandler {
    public Context context;

    public SwipeHandler(Context context) {
        this.context = context;
    }

    public void addSwipeListener(SwipeListener listener) {
    }

    public void removeSwipeListener(SwipeListener listener) {
    }

    public void close() {
    }

    public boolean isConnected() {
        return false;
    }

    public String getDataWithCipherCode(String cipherCode) {
        return null;
    }

    public void writeCipherCode(String cipherCode) {
    }

    public void onParseData(String hexData) {
    }

    public int getRetryCount() {
        return 0;
    }

    public void setRetryCount(int retryCount) {
    }

    public int getTimeout() {
        return 0;
    }

    public void setTimeout(int timeout) {
    }

    public boolean isExit() {
        return false;
    }

    public void setExit(boolean exit) {
    }

    public boolean isPrn() {
        return false;
    }

    public void setPrn(boolean prn) {
    }

    public void setPrnText(boolean prnText) {
    }

    public boolean isShowLog() {
        return false;
    }

    public void setShowLog(boolean showLog) {
    }

    public boolean isHighSpeed() {
        return false;
    }

    public void setHighSpeed(boolean highSpeed) {
    }

    public boolean isImageOK() {
        return false;
    }

    public void setImageOK(boolean imageOK) {
    }

    public String getPosModel() {
        return Constants.POS_PHONE;
    }

    public String mPoscheckConfig() {
        return "";
    }

    public void onCardDected(CardDetected detected) {
    }

    public void printCipherCode(PrnStrData strData) {
    }

    public boolean printCipherCode(Bitmap bitmap) {
        return false;
    }

    public void printStatusCallBack(PrintStatus status) {
    }

    public abstract void icOff();

    public abstract String icReset();

    public abstract void kernelInit(EMVParam param);

    public abstract int process();

    public abstract String getTLVDataByTag(int tag);
}
