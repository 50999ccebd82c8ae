package eu.belvedor.icardpossdk;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a finished transaction as the terminal reported them; returned by
 * OperationActivity under POSHandler.INTENT_EXTRA_TRANSACTION_DATA.
 */
public class TransactionData implements Serializable {

    private final LinkedHashMap<String, String> fields;

    public TransactionData(Map<String, String> fields) {
        this.fields = new LinkedHashMap<>(fields);
    }

    public String get(String key) {
        return fields.get(key);
    }

    @Override
    public String toString() {
        return "TransactionData" + fields;
    }
}
