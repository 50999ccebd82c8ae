/*
 * Builds a terminal request as ordered key and byte-value pairs and writes it as KEY=VALUE lines,
 * each ending in CRLF. Every static factory puts PROTOCOL, VERSION, LANG, METHOD and SID first, in
 * that order, and then adds its method-specific fields. The LinkedHashMap keeps that order in
 * toBytes. LANG is the code of POSHandler's language at the moment the factory runs.
 */
package eu.belvedor.icardpossdk;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class MPOSRequest {

    /**
     * Insertion order is output order; putting an existing key replaces its value but keeps its
     * place.
     */
    private Map<String,byte[]> params = new LinkedHashMap<>();
    private String keyValueSeparator = "=";
    private String lineSeparator = "\r\n";
    /**
     * Separators and keys are encoded with the platform default charset through getBytes.
     */
    private byte[] keyValueSeparatorBytes = keyValueSeparator.getBytes();
    private byte[] lineSeparatorBytes = lineSeparator.getBytes();

    /**
     * Holds only the five common fields.
     */
    public static MPOSRequest activate(byte[] sid){

        MPOSRequest request = new MPOSRequest();
        request.put("PROTOCOL", "IPP".getBytes());
        request.put("VERSION", IPProtocol.version.getBytes());
        // A language code, such as "BG" for BULGARIAN.
        request.put("LANG", POSHandler.getLanguage().getCode().getBytes());
        request.put("METHOD", "ACTIVATE".getBytes());
        request.put("SID", sid);

        return request;
    }

    /**
     * The receipt type goes out as decimal text, so 2 becomes "2"; a null credential throws
     * NullPointerException at getBytes.
     */
    public static MPOSRequest completeTransaction(byte[] sid, byte[] sidOriginal, int receiptType, String credential){

        MPOSRequest request = new MPOSRequest();
        request.put("PROTOCOL", "IPP".getBytes());
        request.put("VERSION", IPProtocol.version.getBytes());
        request.put("LANG", POSHandler.getLanguage().getCode().getBytes());
        request.put("METHOD", "COMPLETE_TX".getBytes());
        request.put("SID", sid);
        request.put("SID_ORIGINAL", sidOriginal);
        request.put("RECEIPT_TYPE", String.valueOf(receiptType).getBytes());
        request.put("CREDENTIAL", credential.getBytes());

        return request;
    }

    public static MPOSRequest deactivate(byte[] sid){

        MPOSRequest request = new MPOSRequest();
        request.put("PROTOCOL", "IPP".getBytes());
        request.put("VERSION", IPProtocol.version.getBytes());
        request.put("LANG", POSHandler.getLanguage().getCode().getBytes());
        request.put("METHOD", "DEACTIVATE".getBytes());
        request.put("SID", sid);

        return request;
    }

    /**
     * Adds the given fingerprint bytes unchanged as FINGERPRINT.
     */
    public static MPOSRequest getCertificate(byte[] sid, byte[] fingerprint){

        MPOSRequest request = new MPOSRequest();
        request.put("PROTOCOL", "IPP".getBytes());
        request.put("VERSION", IPProtocol.version.getBytes());
        request.put("LANG", POSHandler.getLanguage().getCode().getBytes());
        request.put("METHOD", "GET_CERTIFICATE".getBytes());
        request.put("SID", sid);
        request.put("FINGERPRINT", fingerprint);

        return request;
    }

    public static MPOSRequest getStatus(byte[] sid){

        MPOSRequest request = new MPOSRequest();
        request.put("PROTOCOL", "IPP".getBytes());
        request.put("VERSION", IPProtocol.version.getBytes());
        request.put("LANG", POSHandler.getLanguage().getCode().getBytes());
        request.put("METHOD", "GET_STATUS".getBytes());
        request.put("SID", sid);

        return request;
    }

    public static MPOSRequest printExt(byte[] sid, String printData){

        MPOSRequest request = new MPOSRequest();
        request.put("PROTOCOL", "IPP".getBytes());
        request.put("VERSION", IPProtocol.version.getBytes());
        request.put("LANG", POSHandler.getLanguage().getCode().getBytes());
        request.put("METHOD", "PRINT_EXT".getBytes());
        request.put("SID", sid);
        try {
            // Encoded in the language's code page, for example windows-1251 for BULGARIAN; if
            // encoding throws, the exception is printed and the request is returned without
            // PRINT_DATA.
            request.put("PRINT_DATA", printData.getBytes(POSHandler.getLanguage().getCharsetName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Amount and currency are sent as the given text and printReceipt as decimal text; REFERENCE
     * is added last, and only for a non-null, non-empty reference.
     */
    public static MPOSRequest purchase(byte[] sid, String amount, String currency, String reference, int printReceipt){

        MPOSRequest request = new MPOSRequest();
        request.put("PROTOCOL", "IPP".getBytes());
        request.put("VERSION", IPProtocol.version.getBytes());
        request.put("LANG", POSHandler.getLanguage().getCode().getBytes());
        request.put("METHOD", "PURCHASE".getBytes());
        request.put("SID", sid);
        request.put("AMOUNT", amount.getBytes());
        request.put("CURRENCY", currency.getBytes());
        request.put("PRINT_RECEIPT", String.valueOf(printReceipt).getBytes());
        if (reference != null && !reference.equalsIgnoreCase("")){
            request.put("REFERENCE", reference.getBytes());
        }
        return request;
    }

    /**
     * Has the same fields as purchase, with METHOD set to REFUND.
     */
    public static MPOSRequest refund(byte[] sid, String amount, String currency, String reference, int printReceipt){

        MPOSRequest request = new MPOSRequest();
        request.put("PROTOCOL", "IPP".getBytes());
        request.put("VERSION", IPProtocol.version.getBytes());
        request.put("LANG", POSHandler.getLanguage().getCode().getBytes());
        request.put("METHOD", "REFUND".getBytes());
        request.put("SID", sid);
        request.put("AMOUNT", amount.getBytes());
        request.put("CURRENCY", currency.getBytes());
        request.put("PRINT_RECEIPT", String.valueOf(printReceipt).getBytes());
        if (reference != null && !reference.equalsIgnoreCase("")){
            request.put("REFERENCE", reference.getBytes());
        }
        return request;
    }

    public static MPOSRequest reprintReceipt(byte[] sid){

        MPOSRequest request = new MPOSRequest();
        request.put("PROTOCOL", "IPP".getBytes());
        request.put("VERSION", IPProtocol.version.getBytes());
        request.put("LANG", POSHandler.getLanguage().getCode().getBytes());
        request.put("METHOD", "REPRINT_RECEIPT".getBytes());
        request.put("SID", sid);

        return request;
    }

    public static MPOSRequest update(byte[] sid){

        MPOSRequest request = new MPOSRequest();
        request.put("PROTOCOL", "IPP".getBytes());
        request.put("VERSION", IPProtocol.version.getBytes());
        request.put("LANG", POSHandler.getLanguage().getCode().getBytes());
        request.put("METHOD", "UPDATE".getBytes());
        request.put("SID", sid);

        return request;
    }

    /**
     * A second put with the same key overwrites the earlier value.
     */
    public void put(String key, byte[] value){
        params.put(key, value);
    }

    /**
     * For each entry, writes the key bytes, '=', the raw value bytes and CRLF, so key SID with
     * value "AB".getBytes() yields SID=AB followed by CR LF. Values are not escaped, and a null
     * value throws NullPointerException.
     */
    public byte[] toBytes(){

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> entry : params.entrySet()) {

            byteArrayOutputStream.write(entry.getKey().getBytes(), 0, entry.getKey().getBytes().length);
            byteArrayOutputStream.write(keyValueSeparatorBytes, 0, keyValueSeparatorBytes.length);
            byteArrayOutputStream.write(entry.getValue(), 0, entry.getValue().length);
            // Writes both bytes of the separator, CR and then LF.
            byteArrayOutputStream.write(lineSeparatorBytes, 0, 2);
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Values under a DATA key, in any letter case, are shown as "Crypt Data"; other values are
     * decoded with the platform charset.
     */
    @Override
    public String toString(){

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MPOSResponse").append(lineSeparator);
        stringBuilder.append("{").append(lineSeparator);

        for (Map.Entry<String, byte[]> entry : params.entrySet()) {
            stringBuilder.append("\tKey = ").append(entry.getKey());
            if (!entry.getKey().equalsIgnoreCase("DATA")){
                stringBuilder.append(", Value = ").append(new String(entry.getValue()));
            } else {
                stringBuilder.append(", Value = Crypt Data");
            }
            stringBuilder.append(";").append(lineSeparator);
        }

        stringBuilder.append("}").append(lineSeparator);

        return stringBuilder.toString();
    }
}
