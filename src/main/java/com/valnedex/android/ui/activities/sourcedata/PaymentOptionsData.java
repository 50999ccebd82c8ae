/*
 * Keeps a static catalogue of payment options, each with an id, display text and details. The
 * static initializer fills it once with two entries, and addItem can add more at any time. Every
 * item is stored twice: in an ordered list for display, and in a map keyed by its id for lookup.
 */
package com.valnedex.android.ui.activities.sourcedata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentOptionsData {

    /**
     * An array of sample (dummy) items.
     */
    public static List<PaymentOptionItem> ITEMS = new ArrayList<PaymentOptionItem>();

    /**
     * A map of sample (dummy) items, by ID.
     */
    public static Map<String, PaymentOptionItem> ITEM_MAP = new HashMap<String, PaymentOptionItem>();

    static {

        addItem(new PaymentOptionItem("Cash", "Cash", "Details"));
        addItem(new PaymentOptionItem("Credit Card", "CC", "CC Details"));
    }

    public static void addItem(PaymentOptionItem item) {
        ITEMS.add(item);
        // A repeated id replaces the map entry, but the list keeps both items, so the two views
        // can drift apart.
        ITEM_MAP.put(item.id, item);
    }

    static public class PaymentOptionItem {
        public String id;
        public String content;
        public String details;

        public PaymentOptionItem(String id, String content, String details) {
            this.id = id;
            this.content = content;
            this.details = details;
        }

        @Override
        public String toString() {
            // Views that render items through toString, such as ArrayAdapter, show the content
            // text as the label.
            return content;
        }
    }
}
