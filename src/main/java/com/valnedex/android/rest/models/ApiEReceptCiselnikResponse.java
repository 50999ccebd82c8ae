/*
 * Holds a status string plus one leky entry with a version code, version name and url.
 */
package com.valnedex.android.rest.models;

public class ApiEReceptCiselnikResponse {

    public String status;

    public ApiEReceptLekyStruct leky;




    public class ApiEReceptLekyStruct {
        public long versionCode;
        public String versionName;
        public String url;

    }
}
