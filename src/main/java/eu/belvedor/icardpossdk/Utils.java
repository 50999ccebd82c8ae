package eu.belvedor.icardpossdk;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Terminal state shared by the commands and the connections, and the amount and response helpers.
 */
public class Utils {

    public static volatile boolean commandInProgress = false;
    public static volatile boolean terminalBusy = false;
    public static volatile boolean deviceConnected = false;
    public static volatile boolean printing = false;
    public static volatile boolean busy = false;

    /**
     * The amount as the terminal takes it, with two decimals and a dot ("12.5" gives "12.50");
     * an empty string when the text is no positive number.
     */
    public static String formatAmount(String amount) {
        if (amount == null) {
            return "";
        }
        try {
            BigDecimal value = new BigDecimal(amount.trim().replace(',', '.'));
            if (value.signum() <= 0) {
                return "";
            }
            return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static TransactionData parseTransactionData(MPOSResponse response) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> entry : response.params().entrySet()) {
            fields.put(entry.getKey(), new String(entry.getValue()));
        }
        return new TransactionData(fields);
    }
}
