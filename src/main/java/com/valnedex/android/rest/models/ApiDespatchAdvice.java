/*
 * Serializable despatch-advice header with its item lines: shop, warehouse and supplier ids,
 * invoice number, dates, item count and a total. Each item holds a product id, name, purchase
 * price and quantity.
 */
package com.valnedex.android.rest.models;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ApiDespatchAdvice implements Serializable {

    public long id;
    public long id_cash_register;
    public Long id_shop;
    public Long id_warehouse;
    public Long id_supplier;
    public String name;
    public String invoice_number;
    public Date date_created;
    public int item_count;
    public Integer total_product_purchase_unit_price_tax_excl;
    public String url;
    public boolean can_modify = true;
    public boolean auto_import = false;
    public Date date_imported;
    public String note;

    public List<ApiDespatchAdviceItems> items;

    /**
     * This is a non-static inner class, so Java serialization of an item also writes the
     * ApiDespatchAdvice that encloses it.
     */
    public class ApiDespatchAdviceItems implements Serializable {
        public long id_product;
        public String name;
        public Integer purchase_price_tax_excl;
        public double quantity;
    }
}
