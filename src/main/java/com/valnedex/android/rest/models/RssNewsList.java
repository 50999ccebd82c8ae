/*
 * Maps an RSS root with Simple XML: a channel element and a version attribute, both required by
 * default, printed together by toString.
 */
package com.valnedex.android.rest.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class RssNewsList {
    @Element(name = "channel") public RssChannel channel;
    @Attribute public String version;

    public RssChannel getChannel() {
        return channel;
    }

    @Override public String toString() {
        return "RSS{" +
                "version='" + version + '\'' +
                ", channel=" + channel +
                '}';
    }
}
