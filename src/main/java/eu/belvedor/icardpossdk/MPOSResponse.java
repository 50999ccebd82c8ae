/*
 * Splits a frame of CRLF-terminated KEY=VALUE lines into an ordered map from each key to its raw
 * value bytes. Two kinds of key change the rules. After DATA or CERT the value is binary and its
 * first two bytes give its own total length, so '=' and CRLF are taken as data. After
 * PRIMARY_CHAIN or SECONDARY_CHAIN, any further '=' bytes belong to the value.
 * ListenMPOSConnection calls parse with the frame's length prefix skipped.
 */
package eu.belvedor.icardpossdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MPOSResponse {

    private Map<String, byte[]> params = new LinkedHashMap<>();

    public static MPOSResponse parse(byte[] in, int startPosition, int endPosition){

        MPOSResponse response = new MPOSResponse();
        // Null or empty input and out-of-range bounds give an empty response instead of an
        // exception.
        if (in == null || in.length == 0 || endPosition <= 0 || startPosition < 0 || startPosition > in.length || endPosition > in.length){
            return response;
        }

        byte[] endLine ="\r\n".getBytes();
        byte last = 0;
        List<Byte> key = new ArrayList<>();
        List<Byte> value = new ArrayList<>();
        boolean keyFlag = true;
        // chain values may contain '='
        boolean inChainValue = false;
        // DATA and CERT values are binary; their first two bytes give the total value length
        boolean hasHeader = false;
        int headerLen = 2;

        for (int i = startPosition; i < endPosition; i++) {
            Byte b = Byte.valueOf(in[i]);

            if (!hasHeader && in[i] != '=' && in[i] != endLine[0] && in[i] != endLine[1]) {
                if (keyFlag) {
                    key.add(b);
                } else {
                    value.add(b);
                }
            }
            else if (!hasHeader && in[i] == '=' ) {

                // Outside chain values the first '=' ends the key, and the key name is then
                // matched ignoring case.
                if (inChainValue) {
                    value.add(b);
                } else {
                    byte[] keyBytes = ByteArray.toByteArray(key);
                    String str = new String(keyBytes);

                    if (str.equalsIgnoreCase("DATA") || str.equalsIgnoreCase("CERT")) {
                        hasHeader = true;
                    } else if (str.equalsIgnoreCase("PRIMARY_CHAIN") || str.equalsIgnoreCase("SECONDARY_CHAIN")) {
                        inChainValue = true;
                    } else {
                        inChainValue = false;
                    }
                    keyFlag = false;
                }
            }
            else if (!hasHeader && last == endLine[0] && in[i] == endLine[1]) {
                // A line with no key, such as a bare CRLF, stores nothing.
                if (key.size() > 0) {

                    byte[] keyBytes = ByteArray.toByteArray(key);

                    byte[] valueBytes = ByteArray.toByteArray(value);
                    String str = new String(keyBytes);
                    response.put(str, valueBytes);
                }

                key.clear();
                value.clear();
                inChainValue = false;
                keyFlag = true;
            } else if (!hasHeader) {
                // Bytes that reach here are CR or LF that do not close a line. A chain value keeps
                // them, except a CR directly before LF; other values drop them.
                if (inChainValue && in[i] == '=') {
                    value.add(b);
                } else if (inChainValue && (i + 1 >= in.length || in[i + 1] != endLine[1])) {
                    value.add(b);
                }
            } else {

                // In binary mode the two length bytes stay in the value and count toward it, so 00
                // 05 followed by three bytes stores a five-byte value.
                value.add(b);
                if (value.size() == 2) {
                    byte[] lengthBytes = ByteArray.toByteArray(value);
                    String lenStr = ByteArray.toHex(lengthBytes);
                    headerLen = Integer.parseInt(lenStr, 16);

                }
                if (value.size() == headerLen) {

                    if (key.size() > 0) {
                        byte[] keyBytes = ByteArray.toByteArray(key);
                        byte[] valueBytes = ByteArray.toByteArray(value);
                        String str = new String(keyBytes);

                        response.put(str, valueBytes);
                    }
                    key.clear();
                    value.clear();
                    hasHeader = false;
                    keyFlag = true;
                }
            }

            // Kept so that an LF right after a CR is seen as a line end.
            last = in[i];
        }
        return response;
    }

    public byte[] get(String key){

        // An absent key yields a new empty array, so callers cannot tell an absent value from an
        // empty one.
        return params.containsKey(key) ? params.get(key) : new byte[0];
    }

    /**
     * Returns the map itself, so changes made through it alter this response.
     */
    Map<String, byte[]> params() {
        return params;
    }

    public void put(String key, byte[] value){
        params.put(key, value);
    }

    /**
     * Only a key spelled exactly DATA is masked; CERT and all other values are decoded as text.
     */
    @Override
    public String toString(){

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MPOSResponse").append("\r\n");
        stringBuilder.append("{").append("\r\n");

        for (Map.Entry<String, byte[]> entry : params.entrySet()) {
            stringBuilder.append("\tKey = ").append(entry.getKey());
            if (entry.getKey().equals("DATA")) {
                stringBuilder.append(", Value = Crypt Data");
            } else {
                stringBuilder.append(", Value = ").append(new String(entry.getValue()));
            }
            stringBuilder.append(";").append("\r\n");
        }
        stringBuilder.append("}").append("\r\n");

        return stringBuilder.toString();
    }
}
