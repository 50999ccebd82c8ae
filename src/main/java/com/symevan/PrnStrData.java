package com.symevan;

/**
 * One queued print job: the hex data that Settings.mPosPrnImg sends to the printer.
 */
public class PrnStrData {
    public String datas;

    public PrnStrData(String datas) {
        this.datas = datas;
    }

    public String getDatas() {
        return datas;
    }
}
