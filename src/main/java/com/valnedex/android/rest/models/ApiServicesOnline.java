/*
 * Deprecated, Serializable description of an online service offered by a vendor, with display
 * texts, a sort order, flags, a url and an array of input field definitions.
 */
package com.valnedex.android.rest.models;

import java.io.Serializable;

@Deprecated
public class ApiServicesOnline implements Serializable {

    public long vendor_id;
    public String vendor_code;
    public long service_id;
    public String service_code;
    public String name;
    public String subtitle;
    public String type;
    public int sort_order;
    /**
     * attach_receipt is a string that defaults to "no", not a boolean.
     */
    public String attach_receipt = "no";
    public boolean enabled = false;
    public boolean require_admin = false;
    public String description;
    public ApiServicesOnlineField[] fields;
    public String url;

    public long date_updated;

    /**
     * Leaves out sort_order, url and date_updated. Because fields is an array, it prints as the
     * array's type and hash code, not its elements.
     */
    @Override
    public String toString() {
        return "ApiServicesOnline{" +
            "vendor_id=" + vendor_id +
            ", vendor_code='" + vendor_code + '\'' +
            ", service_id=" + service_id +
            ", service_code='" + service_code + '\'' +
            ", name='" + name + '\'' +
            ", subtitle='" + subtitle + '\'' +
            ", type='" + type + '\'' +
            ", attach_receipt='" + attach_receipt + '\'' +
            ", enabled=" + enabled +
            ", require_admin=" + require_admin +
            ", description='" + description + '\'' +
            ", fields=" + fields +
            '}';
    }
}
