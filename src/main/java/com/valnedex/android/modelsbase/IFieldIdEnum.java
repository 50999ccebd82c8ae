/*
 * Contract for enums that pair a column name with a short name.
 */
package com.valnedex.android.modelsbase;

public interface IFieldIdEnum {
    String getFieldName();
    String getFieldShortName();
}
