/*
 * Maps a short unit id to its abbreviated name from the units_short string array, which is loaded
 * once when the object is constructed.
 */
package com.valnedex.android.utils;

import android.content.Context;

import com.valnedex.pos.R;

public class UnitNameLookuper {


    public final String[] unitNames;


    public UnitNameLookuper(Context ctx) {
        this.unitNames = ctx.getResources().getStringArray(R.array.units_short);
    }

    public String getNameForUnit(short id) {
        // Ids at or past the array length return an empty string instead of throwing.
        if (id >= unitNames.length) {
            return "";
        }
        return unitNames[id];
    }
}
