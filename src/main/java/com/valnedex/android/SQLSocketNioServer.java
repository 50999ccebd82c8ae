/*
 * Runs an HTTP endpoint that takes JSON POST bodies holding an SQL string and optional parameters,
 * runs the SQL against one of two ORMLite DAOs, and answers with the result as JSON. run() starts
 * a NanoHTTPD WebServer. serve() parses the body, picks the DAO from the "schema" field and hands
 * off to executeQuery through the static runQuery. executeQuery sends statements starting with
 * INSERT, UPDATE or DELETE through a read-write connection and reports the affected-row count;
 * every other statement goes through queryRaw and returns column names plus rows of strings.
 */
package com.valnedex.android;

import android.net.TrafficStats;

import androidx.annotation.Nullable;

import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.rest.models.ApiCloudQueryResponse;
import com.valnedex.android.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SQLSocketNioServer implements Runnable {
    public static final String TAG = SQLSocketNioServer.class.getSimpleName();
    public final ByteBuffer responseHeader = ByteBuffer.wrap("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n\r\n".getBytes());
    public Gson gson = new Gson();
    public ByteBuffer readBuffer = ByteBuffer.allocate(2048);
    public final int port;
    public OnSQLDebugInfoListener debugInfoListener;

    public int getPort() {
        return port;
    }

    public static ApiCloudQueryResponse runQuery(SQLSocketNioServer sqlSocketServer, Dao dao, String queryString, JSONArray queryParams) throws SQLException, JSONException {
        return sqlSocketServer.executeQuery(dao, queryString, queryParams);
    }

    public SQLSocketNioServer(int port) {
        this.port = port;
    }


    @Override
    public void run() {
        // Tags the socket traffic this thread starts, so Android's network statistics can
        // attribute it.
        TrafficStats.setThreadStatsTag(21500);

      NanoHTTPD server = new WebServer(this.port);
        try {
            // NanoHTTPD listens on its own thread, so start() returns once the socket is bound and
            // the log line below runs right after; an IOException here, such as the port being
            // taken, is only logged.
            server.start();
        } catch (IOException e) {
            Timber.e(e);
        }
        Timber.d("SQL Server was stopped");
    }
    public void setOnSQLDebugInfoListener(OnSQLDebugInfoListener listener) {
        this.debugInfoListener = listener;
    }

    public class WebServer extends NanoHTTPD {

        public WebServer(int port) {
            super(port);
        }

        @Override
        public Response serve(IHTTPSession session) {

            // Only POST carries a query body; GET and any other method get a plain-text 404.
            if (!session.getMethod().equals(Method.POST)) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Content request is not supported");
            }

            // NanoHTTPD's parseBody puts a raw, non-form POST body under the key "postData". If
            // parsing fails, that key is absent, the JSONObject constructor below throws, and the
            // outer catch turns that into the error response.
            Map<String, String> files = new HashMap<>();
            try {
                session.parseBody(files);
            } catch (Exception  e) {
                Timber.e(e,"Parsing exception");
            }

            try {
                JSONObject postData = new JSONObject(files.get("postData"));

                // A body missing any of these three keys skips the query and falls through to the
                // 500 error response.
                if(postData.has("query") && postData.has("schema") && postData.has("type")) {
                    String queryString = postData.getString("query");
                    String schema = postData.getString("schema");
                    // optJSONArray gives null when "params" is absent or is not an array;
                    // executeQuery treats null as no parameters.
                    JSONArray queryParams = postData.optJSONArray("params");
                    int type = postData.getInt("type"); //Not use now

                    //Default response
                    ApiCloudQueryResponse queryResponse = null;

                    try {
                       // Only the exact value "facts" selects the products DAO; any other schema
                       // string, including an unknown one, runs against the orders DAO.
                       if(schema.equals("facts")) {
                           queryResponse = SQLSocketNioServer.runQuery(SQLSocketNioServer.this, ProductsModel.getDao(), queryString, queryParams);
                       }
                       else {
                           queryResponse = SQLSocketNioServer.runQuery(SQLSocketNioServer.this, OrdersModel.getDao(), queryString, queryParams);
                       }
                    } catch (SQLException ex) {
                        Timber.e(ex, "Getting DB Connection error");
                        // The rethrown exception is caught by the outer catch, so a database
                        // failure still ends in the error response.
                        throw ex;
                    }

                    String queryJsonResult = gson.toJson(queryResponse);
                    Response httpResponse =  newFixedLengthResponse(Response.Status.OK, "application/json", queryJsonResult);
                    // Keep-alive is off, so the connection closes after each answer.
                    httpResponse.setKeepAlive(false);
                    httpResponse.setGzipEncoding(true);
                    return httpResponse;
                }
            } catch (Exception ex) {
               Timber.e(ex);
            }

            //Error response
            ApiCloudQueryResponse queryResponse = new ApiCloudQueryResponse();
            // The body keeps the usual response shape with only an error status, sent as HTTP 500.
            queryResponse.setStatusError();

            String queryJsonResult = gson.toJson(queryResponse);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "application/json", queryJsonResult);
        }
    }
    /**
     * Every response starts with the current shift id and an OK status, so a write that affects no
     * rows still reports OK, with a count of 0.
     */
    public final ApiCloudQueryResponse executeQuery(Dao<?, Long> dao, String queryString, @Nullable JSONArray queryParams) throws SQLException, JSONException {
       ApiCloudQueryResponse queryResponse = new ApiCloudQueryResponse();
       queryResponse.setShiftId(PreferencesUtils.getInstance().getCurrentShiftId());
       queryResponse.setStatusOK();

       //Handle null parameters in array
        String[] whereParams;
       if(queryParams != null) {
           whereParams = new String[queryParams.length()];

           for (int i = 0; i < queryParams.length(); i++) {
               // JSON nulls are left as null in the array. Calling getString on them would give
               // the four-letter string "null" instead.
               if (!queryParams.isNull(i))
                   whereParams[i] = queryParams.getString(i);
           }
       }
       else {
           whereParams = new String[0];
       }

       String statementType = queryString.trim().toUpperCase(Locale.ROOT);
       if(!statementType.startsWith("INSERT") && !statementType.startsWith("UPDATE") && !statementType.startsWith("DELETE")) {
           GenericRawResults<String[]> rawResults = dao.queryRaw(queryString, whereParams);

           //Columns definition
           List<ApiCloudQueryResponse.ApiCloudQueryColumnDef> columns = new ArrayList<>();
           final String[] colNames = rawResults.getColumnNames();
           JSONArray jsonColNames = new JSONArray();
           for(String colName : colNames) {
               jsonColNames.put(colName);

               // Each column definition carries only its name.
               ApiCloudQueryResponse.ApiCloudQueryColumnDef colDef = new ApiCloudQueryResponse.ApiCloudQueryColumnDef();
               colDef.setName(colName);
               columns.add(colDef);
           }
           queryResponse.setColumns(columns);

           // getResults loads every row into memory. Each row is copied into a list in column
           // order, and resultCount is the row count, so 3 rows give 3.
           List<String[]> results = rawResults.getResults();
           List<List<String>> data = new ArrayList<>();
           for (String[] result : results) {
               List<String> rowItem = new ArrayList<>();
               for (String item : result) {
                   rowItem.add(item);
               }

               data.add(rowItem);
           }
           queryResponse.setData(data);
           queryResponse.setResultCount(data.size());

       }
        else {
           //Execute and update on write DB
           ConnectionSource connectionSource = dao.getConnectionSource();
           // A read-write connection is taken from the DAO's source. The finally block below must
           // release it even when compiling or running the statement throws.
           DatabaseConnection writeCon = connectionSource.getReadWriteConnection();
           try {
               // Compiling the statement as an UPDATE lets runUpdate execute any of the three
               // write kinds and return an affected-row count.
               final CompiledStatement statement = writeCon.compileStatement(queryString, StatementBuilder.StatementType.UPDATE, null, 0);
               try {
                   for (int i = 0; i < whereParams.length; i++) {
                       // Every parameter is bound as a string at ORMLite's zero-based index, so
                       // params[0] fills the first "?".
                       statement.setObject(i, whereParams[i], SqlType.STRING);
                   }
                   int queryResult = statement.runUpdate();
                   queryResponse.setResultCount(queryResult);
                   if(queryResult == 0)
                       Timber.e("SQL INSERT/UPDATE failed");
               } finally {
                   // The statement is closed before the connection is released, matching the
                   // nesting of the two finally blocks.
                   statement.closeQuietly();
               }
           } finally {
               connectionSource.releaseConnection(writeCon);
           }
       }

       return queryResponse;
    }

    public interface OnSQLDebugInfoListener {
        void onStringData(@Nullable String data);
    }
}
