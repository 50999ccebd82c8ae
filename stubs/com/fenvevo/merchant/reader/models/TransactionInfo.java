// Stand-in for the card-reader vendor's SDK (not served here): the checkout result returned
// under "tx-info".
package com.fenvevo.merchant.reader.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionInfo implements Parcelable {
    private final String transactionCode;
    private final String merchantCode;
    private final String status;

    public TransactionInfo(String transactionCode, String merchantCode, String status) {
        this.transactionCode = transactionCode;
        this.merchantCode = merchantCode;
        this.status = status;
    }

    protected TransactionInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionCode);
        dest.writeString(merchantCode);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransactionInfo> CREATOR = new Creator<TransactionInfo>() {
        @Override
        public TransactionInfo createFromParcel(Parcel in) {
            return new TransactionInfo(in);
        }

        @Override
        public TransactionInfo[] newArray(int size) {
            return new TransactionInfo[size];
        }
    };

    @Override
    public String toString() {
        return "TransactionInfo{" + transactionCode + ", " + merchantCode + ", " + status + "}";
    }
}
