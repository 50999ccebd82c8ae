/*
 * Parses a QR payload of asterisk-separated KEY:value parts into the fields, turning amounts into
 * Double, dates in yyyyMMdd form into Date and numeric codes into the nested enums. fromQRString
 * creates an instance and hands each part, chosen by its prefix, to a private setter. Getters and
 * the hasTbN checks then expose the values. Each getTbNProduct joins a base amount and its
 * matching tN amount into a ProductsModel with a price matrix in the model's currency.
 */
package com.valnedex.android.rest.models;

import android.text.TextUtils;

import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SIDModel {

    /**
     * Filled by setTp from the TP: codes 0, 1 and 2, in declaration order; no other code maps to a
     * constant.
     */
    public enum TypPlneni {
        NENI,
        DPDP,
        MIXED,
    }

    /**
     * Filled by setSa from the SA: code 0 or 1.
     */
    public enum TypSA {
        NO_COMMISION,
        COMMISON,
    }

    /**
     * Filled by setTd from the TD: codes 0 to 5 in declaration order and code 9 for
     * OSTATNI_DANOVY; codes 6 to 8 have no constant.
     */
    public enum TypDokladu {
        NEDANOVY,
        OPRAVNY,
        DOKLAD_PLATBA,
        SPLATKOVY_KALENDAR,
        PLATEBNI_KALENDAR,
        SOUHRNY_DOKLAD,
        OSTATNI_DANOVY,
    }

    /**
     * Pattern used by every date setter: year, month and day with no separators, so DD:, DT:,
     * DUZP: and DPPD: values are read as eight digits in that order.
     */
    private static final String SID_DATE_FORMAT = "yyyyMMdd";

    public String id;
    /**
     * Set from the DD: part and left null when the payload has none, as are all the fields below
     * except cc.
     */
    public Date dd;
    /**
     * Set from AM: via Double.parseDouble, so the value uses a dot as decimal separator, e.g.
     * AM:120.50 gives 120.5.
     */
    public Double am;

    public TypPlneni tp;
    public TypDokladu td;
    public TypSA sa;
    public String msg;
    public String on;
    public String vs;
    public String dicVystavce;
    public String icVystavce;
    public String dicPrijemce;
    public String icPrijemce;
    public Date duzp;
    public Date dppd;
    public Date dt;
    /**
     * Base amounts from TB0:, TB1: and TB2:; each pairs with the t0..t2 amount of the same index
     * when a product is built.
     */
    public Double tb0;
    public Double tb1;
    public Double tb2;
    public Double t0;
    public Double t1;
    public Double t2;
    public Double ntb;
    /**
     * Kept as the default when the payload has no CC: part, and copied into every built product's
     * price matrix.
     */
    public String cc = "CZK";
    public String fx;
    /**
     * The only integer field; fromQRString parses FXA: with Integer.parseInt itself.
     */
    public Integer fxa;
    public String acc;
    public String crc32;
    public String xSw;
    public String xUrl;

    /**
     * Splits on literal asterisks (the regex escapes *) and tests each part against the known KEY:
     * prefixes. Parts with no match, such as a leading header, are skipped, and a repeated key
     * overwrites the earlier value. Every prefix ends in a colon, so FX: never matches an FXA:
     * part and T0: never matches TB0:. Example: X*AM:99.9*TB0:100*T0:21 skips X and sets am 99.9,
     * tb0 100.0 and t0 21.0. Empty content yields one empty part and a model with only cc set.
     */
    public static SIDModel fromQRString(String content) throws ParseException {
        SIDModel model = new SIDModel();

        // String.split drops trailing empty parts, so a payload ending in * adds no extra part.
        String[] parts = content.split("\\*");
        for (String part : parts) {
            // Each substring offset equals its prefix length including the colon, so only the
            // value remains; changing a prefix means changing its offset too.
            if (part.startsWith("ID:")) {
                model.setId(part.substring(3));
            } else if (part.startsWith("DD:")) {
                model.setDd(part.substring(3));
            } else if (part.startsWith("AM:")) {
                model.setAm(part.substring(3));
            } else if (part.startsWith("DPPD:")) {
                model.setDppd(part.substring(5));
            } else if (part.startsWith("MSG:")) {
                model.setMsg(part.substring(4));
            } else if (part.startsWith("ON:")) {
                model.setOn(part.substring(3));
            } else if (part.startsWith("VS:")) {
                model.setVs(part.substring(3));
            } else if (part.startsWith("VII:")) {
                model.setDicVystavce(part.substring(4));
            } else if (part.startsWith("INI:")) {
                model.setIcVystavce(part.substring(4));
            } else if (part.startsWith("VIR:")) {
                model.setDicPrijemce(part.substring(4));
            } else if (part.startsWith("INR:")) {
                model.setIcPrijemce(part.substring(4));
            } else if (part.startsWith("DUZP:")) {
                model.setDuzp(part.substring(5));
            } else if (part.startsWith("DT:")) {
                model.setDt(part.substring(3));
            } else if (part.startsWith("TB0:")) {
                model.setTb0(part.substring(4));
            } else if (part.startsWith("TB1:")) {
                model.setTb1(part.substring(4));
            } else if (part.startsWith("TB2:")) {
                model.setTb2(part.substring(4));
            } else if (part.startsWith("T0:")) {
                model.setT0(part.substring(3));
            } else if (part.startsWith("T1:")) {
                model.setT1(part.substring(3));
            } else if (part.startsWith("T2:")) {
                model.setT2(part.substring(3));
            } else if (part.startsWith("NTB:")) {
                model.setNtb(part.substring(4));
            } else if (part.startsWith("CC:")) {
                model.setCc(part.substring(3));
            } else if (part.startsWith("FX:")) {
                model.setFx(part.substring(3));
            } else if (part.startsWith("FXA:")) {
                // A non-integer FXA: value throws NumberFormatException, which passes out
                // unchecked, as does a malformed amount in any Double setter; a bad date throws
                // the declared ParseException.
                model.setFxa(Integer.parseInt(part.substring(4)));
            } else if (part.startsWith("ACC:")) {
                model.setAcc(part.substring(4));
            } else if (part.startsWith("CRC32:")) {
                model.setCrc32(part.substring(6));
            } else if (part.startsWith("TP:")) {
                model.setTp(part.substring(3));
            } else if (part.startsWith("SA:")) {
                model.setSa(part.substring(3));
            } else if (part.startsWith("TD:")) {
                model.setTd(part.substring(3));
            }
        }

        return model;
    }

    /**
     * Maps the TP: digit to a TypPlneni; an unknown code leaves tp as it was, which is null unless
     * an earlier TP: part set it.
     */
    private void setTp(String code) {
        if (code.equals("0")) {
            tp = TypPlneni.NENI;
        } else if (code.equals("1")) {
            tp = TypPlneni.DPDP;
        } else if (code.equals("2")) {
            tp = TypPlneni.MIXED;
        }
    }

    private void setTp(TypPlneni tp) {
        this.tp = tp;
    }

    /**
     * Same scheme for the SA: value: only 0 and 1 are mapped, and anything else is ignored.
     */
    private void setSa(String sa) {
        if (sa.equals("0")) {
            this.sa = TypSA.NO_COMMISION;
        } else if (sa.equals("1")) {
            this.sa = TypSA.COMMISON;
        }
    }

    private void setSa(TypSA sa) {
        this.sa = sa;
    }

    /**
     * Matching is by exact string, so a padded value such as 01 is not recognised and td stays
     * unchanged.
     */
    private void setTd(String td) {
        if (td.equals("0")) {
            this.td = TypDokladu.NEDANOVY;
        } else if (td.equals("1")) {
            this.td = TypDokladu.OPRAVNY;
        } else if (td.equals("2")) {
            this.td = TypDokladu.DOKLAD_PLATBA;
        } else if (td.equals("3")) {
            this.td = TypDokladu.SPLATKOVY_KALENDAR;
        } else if (td.equals("4")) {
            this.td = TypDokladu.PLATEBNI_KALENDAR;
        } else if (td.equals("5")) {
            this.td = TypDokladu.SOUHRNY_DOKLAD;
        } else if (td.equals("9")) {
            this.td = TypDokladu.OSTATNI_DANOVY;
        }
    }

    private void setTd(TypDokladu td) {
        this.td = td;
    }

    private void setxUrl(String xUrl) {
        this.xUrl = xUrl;
    }

    private void setxSw(String xSw) {
        this.xSw = xSw;
    }

    private void setCrc32(String crc32) {
        this.crc32 = crc32;
    }

    private void setAcc(String acc) {
        this.acc = acc;
    }

    private void setFxa(Integer fxa) {
        this.fxa = fxa;
    }

    private void setFx(String fx) {
        this.fx = fx;
    }

    private void setCc(String cc) {
        this.cc = cc;
    }

    /**
     * Every amount setter uses Double.parseDouble, so a non-numeric value throws
     * NumberFormatException and the parse stops there.
     */
    private void setNtb(String ntb) {
        this.ntb = Double.parseDouble(ntb);
    }

    private void setT0(String t0) {
        this.t0 = Double.parseDouble(t0);
    }

    private void setT1(String t1) {
        this.t1 = Double.parseDouble(t1);
    }

    private void setT2(String t2) {
        this.t2 = Double.parseDouble(t2);
    }

    private void setTb0(String tb0) {
        this.tb0 = Double.parseDouble(tb0);
    }

    private void setTb1(String tb1) {
        this.tb1 = Double.parseDouble(tb1);
    }

    private void setTb2(String tb2) {
        this.tb2 = Double.parseDouble(tb2);
    }

    /**
     * A new SimpleDateFormat on each call keeps no formatter state between parses; the default
     * lenient mode and the device time zone apply, so the Date is local midnight of that day.
     */
    private void setDt(String dt) throws ParseException {
        this.dt = new SimpleDateFormat(SID_DATE_FORMAT).parse(dt);
    }

    private void setDuzp(String duzp) throws ParseException {
        this.duzp = new SimpleDateFormat(SID_DATE_FORMAT).parse(duzp);
    }

    private void setDppd(String dppd) throws ParseException {
        this.dppd = new SimpleDateFormat(SID_DATE_FORMAT).parse(dppd);
    }

    private void setIcPrijemce(String icPrijemce) {
        this.icPrijemce = icPrijemce;
    }

    private void setDicPrijemce(String dicPrijemce) {
        this.dicPrijemce = dicPrijemce;
    }

    private void setIcVystavce(String icVystavce) {
        this.icVystavce = icVystavce;
    }

    private void setDicVystavce(String dicVystavce) {
        this.dicVystavce = dicVystavce;
    }

    private void setVs(String vs) {
        this.vs = vs;
    }

    private void setOn(String on) {
        this.on = on;
    }

    private void setMsg(String msg) {
        this.msg = msg;
    }

    private void setDd(String dd) throws ParseException {
        this.dd = new SimpleDateFormat(SID_DATE_FORMAT).parse(dd);
    }

    private void setId(String sid) {
        this.id = sid;
    }

    private void setAm(String am) {
        this.am = Double.parseDouble(am);
    }


    public String getId() {
        return id;
    }

    public Date getDd() {
        return dd;
    }

    public Double getAm() {
        return am;
    }

    public TypPlneni getTp() {
        return tp;
    }

    public TypDokladu getTd() {
        return td;
    }

    public TypSA getSa() {
        return sa;
    }

    public String getMsg() {
        return msg;
    }

    public String getOn() {
        return on;
    }

    public String getVs() {
        return vs;
    }

    public String getDicVystavce() {
        return dicVystavce;
    }

    public String getIcVystavce() {
        return icVystavce;
    }

    public String getDicPrijemce() {
        return dicPrijemce;
    }

    public String getIcPrijemce() {
        return icPrijemce;
    }

    public Date getDuzp() {
        return duzp;
    }

    public Date getDppd() {
        return dppd;
    }

    public Date getDt() {
        return dt;
    }

    public Double getTb0() {
        return tb0;
    }

    /**
     * Builds a product with fixed id 0x7F, tag _sid and category 0, named after msg, or an empty
     * string when msg is null or empty. Both tb0 and t0 must be set: if either is null, unboxing
     * in the sum below throws NullPointerException, and hasTb0 checks only tb0.
     */
    public ProductsModel getTb0Product() {
        ProductsModel product = new ProductsModel();
        product.setId(0x7FL);

        if (!TextUtils.isEmpty(getMsg())) {
            product.setName(getMsg());
        } else {
            product.setName("");
        }

        product.setTags("_sid");
        product.setTaxPstRate(1.21);
        product.setIdCategory(0L);

        ProductPriceMatrixModel productPriceMatrixModel = new ProductPriceMatrixModel();
        productPriceMatrixModel.setIdProduct(product.getId());
        productPriceMatrixModel.setUnitPriceBaseTaxExcl(getTb0());
        // The inclusive price is the plain sum, e.g. tb0 100.0 and t0 21.0 give 121.0.
        productPriceMatrixModel.setUnitPriceBaseTaxIncl(getTb0() + getT0());
        productPriceMatrixModel.setCurrency(cc);
        // Attached through the public field; the matrix refers back to the product through the id
        // set above.
        product.__price_matrix_model = productPriceMatrixModel;

        return product;
    }

    public Double getTb1() {
        return tb1;
    }

    /**
     * Built like getTb0Product with id 0x80, rate 1.15, tb1 and t1, but the name is msg as it
     * stands, so it can be null.
     */
    public ProductsModel getTb1Product() {
        ProductsModel product = new ProductsModel();
        product.setId(0x80L);
        product.setName(getMsg());
        product.setTags("_sid");
        product.setTaxPstRate(1.15);
        product.setIdCategory(0L);

        ProductPriceMatrixModel productPriceMatrixModel = new ProductPriceMatrixModel();
        productPriceMatrixModel.setIdProduct(product.getId());
        productPriceMatrixModel.setUnitPriceBaseTaxExcl(getTb1());
        productPriceMatrixModel.setUnitPriceBaseTaxIncl(getTb1() + getT1());
        productPriceMatrixModel.setCurrency(cc);
        product.__price_matrix_model = productPriceMatrixModel;

        return product;
    }

    public Double getTb2() {
        return tb2;
    }

    /**
     * Third variant: id 0x81, rate 1.0, and tb2 plus t2, which must both be set as in the other
     * two.
     */
    public ProductsModel getTb2Product() {
        ProductsModel product = new ProductsModel();
        product.setId(0x81L);
        product.setName(getMsg());
        product.setTags("_sid");
        product.setTaxPstRate(1.0);
        product.setIdCategory(0L);

        ProductPriceMatrixModel productPriceMatrixModel = new ProductPriceMatrixModel();
        productPriceMatrixModel.setIdProduct(product.getId());
        productPriceMatrixModel.setUnitPriceBaseTaxExcl(getTb2());
        productPriceMatrixModel.setUnitPriceBaseTaxIncl(getTb2() + getT2());
        productPriceMatrixModel.setCurrency(cc);
        product.__price_matrix_model = productPriceMatrixModel;

        return product;
    }

    public Double getT0() {
        return t0;
    }

    public Double getT1() {
        return t1;
    }

    public Double getT2() {
        return t2;
    }

    public Double getNtb() {
        return ntb;
    }

    public String getCc() {
        return cc;
    }

    public String getFx() {
        return fx;
    }

    public Integer getFxa() {
        return fxa;
    }

    public String getAcc() {
        return acc;
    }

    public String getCrc32() {
        return crc32;
    }

    public String getxSw() {
        return xSw;
    }

    public String getxUrl() {
        return xUrl;
    }

    /**
     * True once a TB2: part was parsed; it says nothing about t2, which getTb2Product also needs.
     */
    public boolean hasTb2() {
        return tb2 != null;
    }

    public boolean hasTb1() {
        return tb1 != null;
    }

    public boolean hasTb0() {
        return tb0 != null;
    }

    /**
     * Null fields print as null, and dates use Date.toString in the default time zone rather than
     * the yyyyMMdd input form.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("SIDModel{");
        sb.append("id='").append(id).append('\'');
        sb.append(", dd=").append(dd);
        sb.append(", am=").append(am);
        sb.append(", tp=").append(tp);
        sb.append(", td=").append(td);
        sb.append(", sa=").append(sa);
        sb.append(", msg='").append(msg).append('\'');
        sb.append(", on='").append(on).append('\'');
        sb.append(", vs='").append(vs).append('\'');
        sb.append(", dicVystavce='").append(dicVystavce).append('\'');
        sb.append(", icVystavce='").append(icVystavce).append('\'');
        sb.append(", dicPrijemce='").append(dicPrijemce).append('\'');
        sb.append(", icPrijemce='").append(icPrijemce).append('\'');
        sb.append(", duzp='").append(duzp).append('\'');
        sb.append(", dppd='").append(dppd).append('\'');
        sb.append(", dt='").append(dt).append('\'');
        sb.append(", tb0=").append(tb0);
        sb.append(", tb1=").append(tb1);
        sb.append(", tb2=").append(tb2);
        sb.append(", t0=").append(t0);
        sb.append(", t1=").append(t1);
        sb.append(", t2=").append(t2);
        sb.append(", ntb=").append(ntb);
        sb.append(", cc='").append(cc).append('\'');
        sb.append(", fx='").append(fx).append('\'');
        sb.append(", fxa=").append(fxa);
        sb.append(", acc='").append(acc).append('\'');
        sb.append(", crc32='").append(crc32).append('\'');
        sb.append(", xSw='").append(xSw).append('\'');
        sb.append(", msg='").append(msg).append('\'');
        sb.append(", xUrl='").append(xUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
