/*
 * Holds an imported order: an invoice number, a note and item rows with PLU, name, quantity, note,
 * price without VAT, VAT rate and a __product link. ExtOrderImportItems is a non-static inner
 * class, so each item belongs to an enclosing ExtOrderImport.
 */
package com.valnedex.android.rest.models;

import com.valnedex.android.models.ProductsModel;

import java.util.List;

public class ExtOrderImport {

    public Integer invoice_number;
    public String note;
    public List<ExtOrderImportItems> items;

    @Override
    public String toString() {
        return "ExtOrderImport{" +
                "invoiceNumber=" + invoice_number +
                ", note='" + note + '\'' +
                ", items=" + items +
                '}';
    }

    public class ExtOrderImportItems {
        public String plu;
        public String name;
        public double quantity;
        public String note;

        public ProductsModel __product;
        public double price_without_vat;
        public double vat_rate;

        @Override
        public String toString() {
            // Leaves out quantity and __product.
            return "ExtOrderImportItems{" +
                    "plu='" + plu + '\'' +
                    ", name='" + name + '\'' +
                    ", note='" + note + '\'' +
                    ", price_without_vat=" + price_without_vat +
                    ", vat_rate=" + vat_rate +
                    '}';
        }
    }
}
