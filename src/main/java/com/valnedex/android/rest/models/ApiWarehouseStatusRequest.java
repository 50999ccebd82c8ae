/*
 * Warehouse status request keyed by cash register, shop and warehouse ids, which the constructor
 * requires and setters can change; is_export defaults to false and timezone to Europe/Prague.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

public class ApiWarehouseStatusRequest {

    @SerializedName("id_cash_register")
    public long idCashRegister;

    @SerializedName("id_shop")
    public long idShop;

    @SerializedName("id_warehouse")
    public long idWarehouse;

    @SerializedName("is_export")
    public boolean isExport = false;

    /**
     * The timezone has no setter; callers change it by assigning the public field.
     */
    @SerializedName("timezone")
    public String timezone = "Europe/Prague";

    public ApiWarehouseStatusRequest(long idCashRegister, long idShop, long idWarehouse) {
        this.idCashRegister = idCashRegister;
        this.idShop = idShop;
        this.idWarehouse = idWarehouse;
    }

    public void setIdCashRegister(long idCashRegister) {
        this.idCashRegister = idCashRegister;
    }

    public void setIdShop(long idShop) {
        this.idShop = idShop;
    }

    public void setIdWarehouse(long idWarehouse) {
        this.idWarehouse = idWarehouse;
    }
}
