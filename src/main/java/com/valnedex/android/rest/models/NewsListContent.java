package com.valnedex.android.rest.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for providing sample content for user interfaces.
 */
public class NewsListContent {

    /**
     * An array of sample (dummy) items.
     */
    public static final List<NewsItemEntity> ITEMS = new ArrayList<NewsItemEntity>();

    /**
     * A map of sample (dummy) items, by ID.
     */
    public static final Map<String, NewsItemEntity> ITEM_MAP = new HashMap<String, NewsItemEntity>();

    /**
     * The ids run from "1" to "25", in list order.
     */
    private static final int COUNT = 25;

    static {
        // Add some sample items.
        for (int i = 1; i <= COUNT; i++) {
            addItem(createDummyItem(i));
        }
    }

    /**
     * The list and the map are filled together. A repeated id would replace the map entry but
     * leave both items in the list.
     */
    private static void addItem(NewsItemEntity item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.id, item);
    }

    private static NewsItemEntity createDummyItem(int position) {
        // The id is the position as a string, which makes it the ITEM_MAP key.
        return new NewsItemEntity(String.valueOf(position), "NewsItem " + position, makeDetails(position));
    }

    /**
     * For example, position 3 gives the header line followed by three "More details" lines.
     */
    private static String makeDetails(int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("Details about NewsItem: ").append(position);
        for (int i = 0; i < position; i++) {
            builder.append("\nMore details information here.");
        }
        return builder.toString();
    }

    /**
     * A dummy item representing a piece of content.
     */
    public static class NewsItemEntity {
        public final String id;
        public final String content;
        public final String details;

        public NewsItemEntity(String id, String content, String details) {
            this.id = id;
            this.content = content;
            this.details = details;
        }

        @Override
        public String toString() {
            return content;
        }
    }
}
