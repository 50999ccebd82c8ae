/*
 * Warehouse status reply: a data list of stock rows, each joining product, warehouse and category
 * ids and names with barcode values and two quantity figures. Row fields are private, filled by
 * Gson reflectively through their short JSON keys (pname, wname, cname) and read through getters;
 * categoryName is the only value with a setter, so it alone can be replaced after parsing.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiWarehouseStatusResponse  {

    public static class ApiWarehouseStatusDataResponse {

        @SerializedName("id_c")
        private long idGlobalCustomerId;

        @SerializedName("id_product")
        private long idProduct;

        @SerializedName("pname")
        private String productName;

        @SerializedName("id_warehouse")
        private long idWarehouse;

        @SerializedName("wname")
        private String warehouseName;

        @SerializedName("id_category")
        private long idCategory;

        @SerializedName("cname")
        private String categoryName;

        @SerializedName("ean13")
        private String ean13;

        @SerializedName("barcode")
        private String barcode;

        /**
         * Quantities are doubles, so fractional amounts survive parsing and a missing key reads as
         * 0.0.
         */
        @SerializedName("qty_cnt")
        private double qtyCount;

        @SerializedName("qty_sum")
        private double qtySum;

        public String getBarcode() {
            return barcode;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getEan13() {
            return ean13;
        }

        public long getIdCategory() {
            return idCategory;
        }

        public long getIdGlobalCustomerId() {
            return idGlobalCustomerId;
        }

        public long getIdProduct() {
            return idProduct;
        }

        public long getIdWarehouse() {
            return idWarehouse;
        }

        public String getProductName() {
            return productName;
        }

        public double getQtyCount() {
            return qtyCount;
        }

        public double getQtySum() {
            return qtySum;
        }

        public String getWarehouseName() {
            return warehouseName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

    }

    /**
     * No initializer, so data and getData are null when the reply has no data key; callers must
     * check before iterating.
     */
    @SerializedName("data")
    public List<ApiWarehouseStatusDataResponse> data;

    public List<ApiWarehouseStatusDataResponse> getData() {
        return data;
    }
}
