/*
 * Carries a cloud query result on top of the status fields inherited from ApiStatusResponse. It
 * holds the result rows as lists of strings, the column definitions, the echoed query, a result
 * count, and notify and shift ids. Each column definition gives a name, a native type, an int
 * pdo_type, a length and a precision. setStatusError marks the reply as failed by writing the
 * ERROR constant's text into the inherited status field.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiCloudQueryResponse extends ApiStatusResponse {

    @SerializedName("notify_id")
    public Long notifyId;

    /**
     * shiftId and resultCount are primitives that default to 0, while notifyId is boxed and stays
     * null when the key is missing.
     */
    @SerializedName("shift_id")
    public long shiftId = 0;

    /**
     * resultCount is kept as sent; nothing here compares it with the number of rows in data.
     */
    @SerializedName("result_count")
    public int resultCount = 0;

    @SerializedName("query")
    public String query;

    /**
     * Every cell is held as a String whatever its column type, so any conversion to a number is
     * left to the caller.
     */
    @SerializedName("data")
    public List<List<String>> data;

    @SerializedName("columns")
    public List<ApiCloudQueryColumnDef> columns;


    public List<ApiCloudQueryColumnDef> getColumns() {
        return columns;
    }

    public List<List<String>> getData() {
        return data;
    }

    public Long getNotifyId() {
        return notifyId;
    }

    public String getQuery() {
        return query;
    }

    public int getResultCount() {
        return resultCount;
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setColumns(
            List<ApiCloudQueryColumnDef> columns) {
        this.columns = columns;
    }

    public void setData(List<List<String>> data) {
        this.data = data;
    }

    public void setNotifyId(Long notifyId) {
        this.notifyId = notifyId;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public void setStatusError() {
        // The stored text comes from the enum constant's toString, so it follows however
        // API_STATUS renders ERROR; no other field is changed.
        status = ApiStatusResponse.API_STATUS.ERROR.toString();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ApiCloudQueryResponse{");
        sb.append("shiftId=").append(shiftId);
        sb.append(", notifyId=").append(notifyId);
        sb.append(", resultCount=").append(resultCount);
        sb.append(", query='").append(query).append('\'');
        sb.append(", data=").append(data);
        sb.append(", columns=").append(columns);
        sb.append('}');
        return sb.toString();
    }

    public class ApiCloudQueryResults
    {



    }

    /**
     * This is a static nested class, so Gson can build one for each element of "columns" without
     * an enclosing response instance.
     */
    public static class ApiCloudQueryColumnDef {

        /**
         * len and precision carry no SerializedName and are read from keys of the same names; len
         * is a long and precision an int.
         */
        public long     len;

        @SerializedName("name")
        public String   name;

        @SerializedName("native_type")
        public String   native_type;

        @SerializedName("pdo_type")
        public int      pdo_type;

        public int      precision;


        public long getLen() {
            return len;
        }

        public String getName() {
            return name;
        }

        public String getNativeType() {
            return native_type;
        }

        public int getPdoType() {
            return pdo_type;
        }

        public int getPrecision() {
            return precision;
        }

        public void setLen(long len) {
            this.len = len;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNativeType(String native_type) {
            this.native_type = native_type;
        }

        public void setPdoType(int pdo_type) {
            this.pdo_type = pdo_type;
        }

        public void setPrecision(int precision) {
            this.precision = precision;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("ApiCloudQueryColumns{");
            sb.append("len=").append(len);
            sb.append(", name='").append(name).append('\'');
            sb.append(", native_type='").append(native_type).append('\'');
            sb.append(", pdo_type=").append(pdo_type);
            sb.append(", precision=").append(precision);
            sb.append('}');
            return sb.toString();
        }
    }

}
