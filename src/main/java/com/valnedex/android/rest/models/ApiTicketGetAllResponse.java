/*
 * One ticket summary from a list reply; every field is a raw string, dates and ids included. It
 * implements UniversalAdapter.IListable by supplying the subject as its title.
 */
package com.valnedex.android.rest.models;

import com.valnedex.android.adapters.UniversalAdapter;

public class ApiTicketGetAllResponse  implements UniversalAdapter.IListable {

    public String code;
    public String conversationid;
    public String datecreated;
    public String datechanged;
    public String departmentname;
    public String departmentid;
    public String status;
    public String ownername;
    public String owneremail;
    public String subject;
    public String preview;
    public String publicurlcode;
    public String tags;
    public String channel_type;


    /**
     * Returns subject as is, so a ticket without a subject yields a null title and the caller
     * decides how to show that.
     */
    @Override
    public String getListableTitle() {
        return subject;
    }

    @Override
    public String toString() {
        // conversationid is printed without quotes, while the other fields are quoted.
        return "ApiTicketGetAllResponse{" +
                "conversationid=" + conversationid +
                ", code='" + code + '\'' +
                ", datecreated='" + datecreated + '\'' +
                ", datechanged='" + datechanged + '\'' +
                ", departmentname='" + departmentname + '\'' +
                ", departmentid='" + departmentid + '\'' +
                ", status='" + status + '\'' +
                ", ownername='" + ownername + '\'' +
                ", owneremail='" + owneremail + '\'' +
                ", subject='" + subject + '\'' +
                ", preview='" + preview + '\'' +
                ", publicurlcode='" + publicurlcode + '\'' +
                ", tags='" + tags + '\'' +
                ", channel_type='" + channel_type + '\'' +
                '}';
    }
}
