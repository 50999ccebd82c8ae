package com.valnedex.android.rest.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel element of an RSS feed: its title, its link and its items. Other child elements are
 * not read.
 */
@Root(name = "channel", strict = false)
public class RssChannel {
    @Element(required = false) public String title;
    @Element(required = false) public String link;
    @ElementList(inline = true, entry = "item", required = false) public List<RssItem> items = new ArrayList<>();

    public List<RssItem> getItems() {
        return items == null ? new ArrayList<RssItem>() : items;
    }
}
