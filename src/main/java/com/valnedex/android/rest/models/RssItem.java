package com.valnedex.android.rest.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One item of an RSS channel. Its link is the page of the news item.
 */
@Root(name = "item", strict = false)
public class RssItem {
    @Element(required = false) public String title;
    @Element(required = false) public String link;
    @Element(required = false) public String pubDate;
}
