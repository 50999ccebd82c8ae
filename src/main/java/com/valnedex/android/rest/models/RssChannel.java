package com.valnedex.android.rest.models;

import org.simpleframework.xml.Root;

/**
 * The channel element of an RSS feed. Its child elements are not read.
 */
@Root(name = "channel", strict = false)
public class RssChannel {
}
