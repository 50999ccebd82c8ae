/*
 * Request body for creating a ticket: plain text fields plus a list of code/value custom fields
 * that grows through addCustomField.
 */
package com.valnedex.android.rest.models;

import java.util.ArrayList;
import java.util.List;

public class ApiTicketCreateRequest {

    public String useridentifier;
    public String tags;
    public String subject;
    public String message;

    public List<ApiTicketCustomField> customfields = new ArrayList<ApiTicketCustomField>();

     /**
      * Appends without looking for an existing code, so adding the same code twice sends two
      * entries.
      */
     public void addCustomField(String code, String value){
         customfields.add(new ApiTicketCustomField(code,value));
     }

    public class ApiTicketCustomField{
        public String code;
        public String value;

        public ApiTicketCustomField() {
        }

        public ApiTicketCustomField(String code, String value) {
            this.code = code;
            this.value = value;
        }
    }
}
