/*
 * Deprecated, Serializable definition of one input field of an online service: its label, name,
 * type and length limits plus several flags.
 */
package com.valnedex.android.rest.models;

import java.io.Serializable;

@Deprecated
public class ApiServicesOnlineField implements Serializable {

    public String title;
    public String name;
    public boolean required = false;
    /**
     * The defaults give an optional text field of 0 to 64 characters.
     */
    public String type = "text";
    public int max_length = 64;
    public int min_length = 0;
    public boolean internal = false;
    public boolean settings = false;

    public boolean remember = false;
    public String prefill;

    /**
     * Prints title under the label __title and omits the settings flag.
     */
    @Override
    public String toString() {
        return "ApiServicesOnlineField{" +
            "__title='" + title + '\'' +
            ", name='" + name + '\'' +
            ", required=" + required +
            ", type='" + type + '\'' +
            ", max_length=" + max_length +
            ", min_length=" + min_length +
            ", internal=" + internal +
            ", remember=" + remember +
            ", prefill='" + prefill + '\'' +
            '}';
    }
}
