/*
 * Wraps one CSV row of an id, one or two names and two numeric values, all boxed and so possibly
 * null; getRow returns them as an Object array.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

public class ApiCSVTwoRow {
    public static class CsvTwoRow {

        @SerializedName("id")
        public Long id;
        public String name;
        public String name2;
        public Double val;
        public Double val2;

        public CsvTwoRow(Long id, String name, String name2, Double val, Double val2) {
            this.id = id;
            this.name = name;
            this.name2 = name2;
            this.val = val;
            this.val2 = val2;
        }

        /**
         * The array always has five cells in the order id, name, name2, val, val2; name2 is null
         * when the row was built with the four-argument constructor.
         */
        public Object[] getRow(){
            return new Object[]{
                    this.id,
                    this.name,
                    this.name2,
                    this.val,
                    this.val2
            };
        }

        public CsvTwoRow(Long id, String name, Double val, Double val2) {
            this.id = id;
            this.name = name;
            this.val = val;
            this.val2 = val2;
        }
    }
}
