/*
 * Describes one statement to run against a named schema, tagged as execute (type 1) or query (type
 * 2) by whichever setter was called last; params holds the values sent with it.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

public class ApiCloudQuery {

    @SerializedName("schema")
    private final String schema;

    private static final int TYPE_EXECUTE = 1;
    private static final int TYPE_QUERY = 2;

    @SerializedName("type")
    private int type = TYPE_EXECUTE;
    private String execute;
    @SerializedName("query")
    private String query;
    private Object[] params;


    public ApiCloudQuery(String schema) {
        this.schema = schema;
    }

    public Object[] getParams() {
        return params;
    }

    public String getQuery() {
        return query;
    }

    public String getSchema() {
        return schema;
    }

    public int getType() {
        return type;
    }

    /**
     * Both execute setters store the statement in query and set type 1, so they behave
     * identically; the last setter called decides the type.
     */
    public void setExecute(String query) {
        this.query = query;
        this.type = ApiCloudQuery.TYPE_EXECUTE;
    }

    public void setExecuteUpdate(String query) {
        this.query = query;
        this.type = ApiCloudQuery.TYPE_EXECUTE;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }

    public void setQuery(String query) {
        this.query = query;
        this.type = ApiCloudQuery.TYPE_QUERY;
    }

}
