/*
 * Shift summary record with two roles: Gson maps its fields to and from JSON, and the ICsvRow
 * methods turn it into one CSV line. getHeaders and getRow return arrays of fourteen entries whose
 * positions match, so header i labels value i, and changing one array without the other shifts
 * every later column. Many fields never reach the CSV, including vat_20, the _wt amounts, the
 * profit fields and every nested list, and exist only in the JSON form.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CsvRow implements ICsvRow {

    @SerializedName("_v")
    public Long _v;

    /**
     * Defaults to shifts_summary, so every record created in code carries that value unless it is
     * overwritten or replaced by parsed JSON.
     */
    @SerializedName("_t")
    public String _t = "shifts_summary";

    @SerializedName("id")
    public Long id;

    @SerializedName("id_shift")
    public Long id_shift;

    /**
     * Stays true when neither code nor the JSON sets it.
     */
    @SerializedName("vat_payer")
    public boolean vat_payer = true;


    @SerializedName("cash_register_not_fiscalized")
    public Double cash_register_not_fiscalized;

    @SerializedName("cash_register_balance")
    public Double cash_register_balance;

    @SerializedName("range_start_date")
    public Date range_start_date;

    @SerializedName("range_end_date")
    public Date range_end_date;

    @SerializedName("products")
    public List<ApiCSVTwoRow.CsvTwoRow> products;

    @SerializedName("groups")
    public List<ApiCSVTwoRow.CsvTwoRow> groups;

    @SerializedName("categories")
    public List<ApiCSVTwoRow.CsvTwoRow> categories;

    @SerializedName("cash_register_name")
    public String cash_register_name;

    public List<ApiCSVTwoRow.CsvTwoRow> cash_transactions;

    public ArrayList<ApiCSVTwoRow.CsvTwoRow> cash_log;
    public ArrayList<ApiCSVTwoRow.CsvTwoRow> payments;
    public ArrayList<ApiCSVTwoRow.CsvTwoRow> voids;

    /**
     * VAT amounts default to 0.0, so getRow places 0.0, not null, in those columns when nothing
     * was set.
     */
    public double vat_21 = 0.0;
    public double vat_20 = 0.0;
    public double vat_15 = 0.0;
    public double vat_10 = 0.0;
    public double vat_0 = 0.0;
    @SerializedName("id_cash_register_str")
    public String id_cash_register_str;
    public long id_cash_register;
    public double vat_total_excl = 0.0;
    public double vat_total_incl = 0.0;
    public Date shift_opened_date;
    public Date shift_closed_date;
    public double shift_closing_balance = 0.0;
    public double shift_opening_balance = 0.0;
    public long profit_0;
    public long profit_10;
    public long profit_15;
    public long profit_20;
    public long profit_21;
    @Expose(deserialize = false, serialize = false)
    private String[] headers = new String[]{
            "Datum Exportu",
            "ID Pokladny",
            "ID Pokladny2",
            "Nazev Pokladny",
            "Zacatek",
            "Konec",
            "Zadany poc. stav",
            "Zadany kon. stav",
            "Prodej bez DPH",
            "Prodej s DPH",
            "DPH 0", "DPH 10", "DPH 15", "DPH 21"};
    public String app_version;
    public double vat_21_wt = 0.0;
    public double vat_20_wt = 0.0;
    public double vat_15_wt = 0.0;
    public double vat_10_wt = 0.0;
    public double vat_0_wt = 0.0;

    @Override
    public String[] getHeaders() {
        return headers;
    }


    @Override
    public Object[] getRow() {
        // The first column is new Date() taken at call time, so two calls give different export
        // dates; dates and doubles go in as objects, leaving their text form to whatever formats
        // the row.
        return new Object[]{
                new Date(),
                id_cash_register,
                id_cash_register_str,
                cash_register_name,
                shift_opened_date,
                shift_closed_date,
                shift_opening_balance,
                shift_closing_balance,
                vat_total_excl,
                vat_total_incl,
                vat_0,
                vat_10,
                vat_15,
                vat_21,
        };
    }

    @Override
    public String toString() {
        return "CsvRow{" +
                "vat_21=" + vat_21 +
                ", vat_15=" + vat_15 +
                ", vat_10=" + vat_10 +
                ", vat_0=" + vat_0 +
                ", vat_total_excl=" + vat_total_excl +
                ", vat_total_incl=" + vat_total_incl +
                ", shift_opened_date=" + shift_opened_date +
                ", shift_closed_date=" + shift_closed_date +
                ", shift_closing_balance=" + shift_closing_balance +
                ", shift_opening_balance=" + shift_opening_balance +
                ", headers=" + Arrays.toString(headers) +
                ", vat_21_wt=" + vat_21_wt +
                ", vat_15_wt=" + vat_15_wt +
                ", vat_10_wt=" + vat_10_wt +
                ", vat_0_wt=" + vat_0_wt +
                '}';
    }
}
