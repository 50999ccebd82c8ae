/*
 * Gson model for a vendor price-list response: top-level vendor, company and validity fields, plus
 * a list of Product entries and a list of Category entries. Each field is bound to its snake_case
 * JSON key by @SerializedName and carries @Expose, so Gson reads and writes it even when built to
 * honour only exposed fields. The two outer lists and the Product list fields start as empty
 * ArrayLists, so a response that omits those keys leaves an empty list rather than null, while an
 * explicit JSON null still replaces it. The toString methods nest, so printing the outer object
 * prints every product and category too.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The type is marked deprecated, so any use of it produces compiler warnings, but Gson still maps
 * it normally.
 */
@Deprecated
public class ApiServicesOrderList {
    @SerializedName("vendor_id")
    @Expose
    public String vendorId;
    @SerializedName("vendor_code")
    @Expose
    public String vendorCode;
    @SerializedName("pricelist_code")
    @Expose
    public String pricelistCode;
    /**
     * The three date fields keep the raw strings from the JSON; no date parsing happens in this
     * class.
     */
    @SerializedName("date_expires")
    @Expose
    public String dateExpires;
    @SerializedName("date_starts")
    @Expose
    public String dateStarts;
    @SerializedName("date_available")
    @Expose
    public String dateAvailable;
    @SerializedName("company_url")
    @Expose
    public String companyUrl;
    @SerializedName("company_phone")
    @Expose
    public String companyPhone;
    @SerializedName("company_name")
    @Expose
    public String companyName;
    @SerializedName("company_email")
    @Expose
    public String companyEmail;
    @SerializedName("subtitle")
    @Expose
    public String subtitle;
    @SerializedName("conditions")
    @Expose
    public String conditions;
    @SerializedName("products")
    @Expose
    public List<Product> products = new ArrayList<Product>();
    @SerializedName("categories")
    @Expose
    public List<Category> categories = new ArrayList<Category>();

    @Override
    public String toString() {
        return "ApiServicesOrderList{" +
                "vendorId='" + vendorId + '\'' +
                ", vendorCode='" + vendorCode + '\'' +
                ", pricelistCode='" + pricelistCode + '\'' +
                ", dateExpires='" + dateExpires + '\'' +
                ", dateStarts='" + dateStarts + '\'' +
                ", dateAvailable='" + dateAvailable + '\'' +
                ", companyUrl='" + companyUrl + '\'' +
                ", companyPhone='" + companyPhone + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyEmail='" + companyEmail + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", conditions='" + conditions + '\'' +
                ", products=" + products +
                ", categories=" + categories +
                '}';
    }

    /**
     * One category entry with name, ordering and parent reference; the Integer fields stay null
     * when their keys are missing, where a primitive would default to 0.
     */
    public static class Category {
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("sort_order")
        @Expose
        public Integer sortOrder;
        @SerializedName("parent_id")
        @Expose
        public Integer parentId;

        @Override
        public String toString() {
            return "Category{" +
                    "name='" + name + '\'' +
                    ", sortOrder=" + sortOrder +
                    ", parentId=" + parentId +
                    '}';
        }
    }

    /**
     * One product row; its numeric fields are boxed (Integer, Double), so each is null rather than
     * 0 when the JSON omits it, and callers must check before unboxing.
     */
    public static class Product {
        @SerializedName("product_id")
        @Expose
        public Integer productId;
        @SerializedName("product_code")
        @Expose
        public String productCode;
        @SerializedName("sku")
        @Expose
        public String sku;
        @SerializedName("sort_order")
        @Expose
        public Integer sortOrder;
        /**
         * Prices are whole numbers held in Integer fields, with the VAT rate kept separately as a
         * Double; no conversion between them happens here.
         */
        @SerializedName("price_original_without_vat")
        @Expose
        public Integer priceOriginalWithoutVat;
        @SerializedName("price_without_vat")
        @Expose
        public Integer priceWithoutVat;
        @SerializedName("price_without_vat_recommended")
        @Expose
        public Integer priceWithoutVatRecommended;
        @SerializedName("vat_rate")
        @Expose
        public Double vatRate;
        @SerializedName("price_group")
        @Expose
        public String priceGroup;
        @SerializedName("description")
        @Expose
        public String description;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("subtitle")
        @Expose
        public String subtitle;
        @SerializedName("ean")
        @Expose
        public String ean;
        @SerializedName("unit")
        @Expose
        public String unit;
        @SerializedName("package_items")
        @Expose
        public Integer packageItems;
        @SerializedName("image_url")
        @Expose
        public List<String> imageUrl = new ArrayList<String>();
        /**
         * These product categories are plain Integer values, unlike the outer categories list,
         * which holds Category objects.
         */
        @SerializedName("categories")
        @Expose
        public List<Integer> categories = new ArrayList<Integer>();
        @SerializedName("url")
        @Expose
        public String url;
        /**
         * Alternatives are untyped, so Gson fills the list with its default mapping of JSON
         * values: maps, lists, strings, booleans, and numbers as Double.
         */
        @SerializedName("alternatives")
        @Expose
        public List<Object> alternatives = new ArrayList<Object>();

        @Override
        public String toString() {
            return "Product{" +
                    "productId=" + productId +
                    ", productCode='" + productCode + '\'' +
                    ", sku='" + sku + '\'' +
                    ", sortOrder=" + sortOrder +
                    ", priceOriginalWithoutVat=" + priceOriginalWithoutVat +
                    ", priceWithoutVat=" + priceWithoutVat +
                    ", priceWithoutVatRecommended=" + priceWithoutVatRecommended +
                    ", vatRate=" + vatRate +
                    ", priceGroup='" + priceGroup + '\'' +
                    ", description='" + description + '\'' +
                    ", name='" + name + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", ean='" + ean + '\'' +
                    ", unit='" + unit + '\'' +
                    ", packageItems=" + packageItems +
                    ", imageUrl=" + imageUrl +
                    ", categories=" + categories +
                    ", url='" + url + '\'' +
                    ", alternatives=" + alternatives +
                    '}';
        }
    }

}
