/*
 * Presents a JDBC Connection built from a jalrato-style URL. The constructor reads host and schema
 * from the URL into final fields. For URLs that do not start with "jdbc:jalrato", it also reads
 * user and password from the Properties. The statement factories pass host and schema to every
 * JdbcJalraToPreparedStatement they return, so all statements made from one connection share those
 * values. setSchema and similar setters do not change them after construction.
 */
package com.valnedex.android.rest;

import android.net.Uri;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import timber.log.Timber;

/**
 * A Connection where only statement creation does any work. prepareStatement(sql),
 * prepareStatement(sql, type, concurrency) and createStatement(type, concurrency) return a
 * JdbcJalraToPreparedStatement bound to host and schema. Every other method only logs, returns
 * null, false or 0, or does nothing.
 */
public class JdbcJalraToConnection implements Connection {
    public static final String TAG = JdbcJalraToConnection.class.getSimpleName();

    /**
     * Host of the URL after its first 13 characters; null when the parsed URI has no authority.
     */
    public final String host;
    /**
     * Value of the schema query parameter, or null when the URL has none.
     */
    public final String schema;
    /**
     * Together with user, filled from info only when the URL does not start with "jdbc:jalrato";
     * otherwise both stay null.
     */
    public final String password;
    public final String user;

    /**
     * The JDBC connection URL should look like jdbc:jalrato://localhost?schema=multitenant
     */
    public JdbcJalraToConnection(String url, Properties info) {
        // A null url throws NullPointerException here. When this branch is taken, info is never
        // read and may be null.
        if (url.startsWith("jdbc:jalrato")) {
            Uri uri = Uri.parse(url.substring(13));
            this.host = uri.getHost();
            this.schema = uri.getQueryParameter("schema");
            this.password = null;
            this.user = null;

            Timber.d("Connecting to hostname %s", this.host);
        } else {
            // Also drops exactly 13 characters, so another prefix parses correctly only if it too
            // is 13 characters up to the "//". info must be non-null here, or getProperty throws.
            Uri uri = Uri.parse(url.substring(13));
            this.host = uri.getHost();
            this.schema = uri.getQueryParameter("schema");
            this.user = info.getProperty("user");
            this.password = info.getProperty("password");
        }
    }

    @Override
    public void clearWarnings() throws SQLException {
        Timber.d("clearWarnings()");
    }

    /**
     * Only logs. isClosed() keeps answering false, and statements can still be created afterwards.
     */
    @Override
    public void close() throws SQLException {
        Timber.d("close()");
    }

    @Override
    public void commit() throws SQLException {
        Timber.d("commit()");
    }

    @Override
    public Array createArrayOf(String name, Object[] elements) throws SQLException {
        return null;
    }

    @Override
    public Blob createBlob() throws SQLException {
        return null;
    }

    @Override
    public Clob createClob() throws SQLException {
        Timber.d("createClob()");
        return null;
    }

    @Override
    public NClob createNClob() throws SQLException {
        return null;
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return null;
    }

    /**
     * The no-argument form returns null. Use createStatement(int, int) to get a working statement.
     */
    @Override
    public Statement createStatement() throws SQLException {
        Timber.d("createStatement()");
        return null;
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return null;
    }

    /**
     * Always false, whatever was passed to setAutoCommit, since that method only logs.
     */
    @Override
    public boolean getAutoCommit() throws SQLException {
        Timber.d("getAutoCommit()");
        return false;
    }

    @Override
    public String getCatalog() throws SQLException {
        Timber.d("getCatalog()");
        return null;
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        Timber.d("getClientInfo() " + name);
        return null;
    }

    @Override
    public int getHoldability() throws SQLException {
        Timber.d("getHoldability()");
        return 0;
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        Timber.d("getMetaData()");
        return null;
    }

    /**
     * 0 equals Connection.TRANSACTION_NONE.
     */
    @Override
    public int getTransactionIsolation() throws SQLException {
        Timber.d("getTransactionIsolation()");
        return 0;
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        Timber.d("getTypeMap()");
        return null;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        Timber.d("getWarnings()");
        return null;
    }

    /**
     * Stays false even after close() or abort().
     */
    @Override
    public boolean isClosed() throws SQLException {
        Timber.d("isClosed()");
        return false;
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return false;
    }

    /**
     * Reports false for every timeout value.
     */
    @Override
    public boolean isValid(int timeout) throws SQLException {
        Timber.d("isValid() " + timeout);
        return false;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        Timber.d("isWrapperFor() " + iface);
        return false;
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        Timber.d("nativeSQL() %s", sql);
        return null;
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        Timber.d("prepareCall()");
        return null;
    }

    /**
     * Each call returns a new statement carrying this connection's host and schema together with
     * the given SQL.
     */
    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return new JdbcJalraToPreparedStatement(this.host, this.schema, sql);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        Timber.d("releaseSavepoint() " + savepoint);
    }

    /**
     * Only logs; the connection keeps no transaction state to undo.
     */
    @Override
    public void rollback() throws SQLException {
        Timber.d("rollback()");
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        Timber.d("setAutoCommit() %s", autoCommit);
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        Timber.d("setCatalog()");
    }

    /**
     * Unlike most methods here, both setClientInfo overloads ignore their input without logging.
     */
    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {

    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {

    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        Timber.d("setHoldability()");
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        Timber.d("setReadOnly()");
    }

    /**
     * Returns null, so a later rollback(savepoint) or releaseSavepoint receives null and only logs
     * it.
     */
    @Override
    public Savepoint setSavepoint() throws SQLException {
        Timber.d("setSavepoint()");
        return null;
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        Timber.d("setTransactionIsolation()");
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        Timber.d("setTypeMap()");
    }

    /**
     * Returns null for every interface, matching isWrapperFor answering false.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        Timber.d("unwrap() " + iface);
        return null;
    }

    /**
     * Passes null as the SQL. resultSetType and resultSetConcurrency are only logged, not passed
     * on.
     */
    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        Timber.d("createStatement() A: " + resultSetType + " / " + resultSetConcurrency);
        return new JdbcJalraToPreparedStatement(this.host, this.schema, null);
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        Timber.d("getClientInfo()");
        return null;
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        Timber.d("prepareCall() " + sql);
        return null;
    }

    /**
     * Type and concurrency are logged and then dropped, so the result is the same as
     * prepareStatement(sql).
     */
    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        Timber.d("prepareStatement() B: " + sql + " / " + resultSetType + " / " + resultSetConcurrency);
        return new JdbcJalraToPreparedStatement(this.host, this.schema, sql);
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        Timber.d("Savepoint() " + savepoint);
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        Timber.d("setSavepoint() " + name);
        return null;
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        Timber.d("prepareCall() D: " + sql);
        return null;
    }

    /**
     * The three-argument form returns null, unlike the two-argument form.
     */
    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        Timber.d("createStatement() " + resultSetType);
        return null;
    }

    /**
     * The overloads taking holdability, generated keys, column indexes or column names all return
     * null. Only the one- and three-argument prepareStatement forms build a statement.
     */
    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        Timber.d("prepareStatement() C: " + sql);
        return null;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        Timber.d("prepareStatement() E: " + sql);
        return null;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        Timber.d("prepareStatement() F: " + sql);
        return null;
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        Timber.d("prepareStatement() G: " + sql);
        return null;
    }

    /**
     * The argument is ignored, so getSchema keeps returning the schema parsed from the URL.
     */
    @Override
    public void setSchema(String schema) throws SQLException {
    }

    @Override
    public String getSchema() throws SQLException {
        return schema;
    }

    /**
     * Delegates to close(), which only logs; the executor is never used.
     */
    @Override
    public void abort(Executor executor) throws SQLException {
        close();
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
    }

    /**
     * 0, which JDBC treats as no timeout; setNetworkTimeout ignores its arguments, so this never
     * changes.
     */
    @Override
    public int getNetworkTimeout() throws SQLException {
        return 0;
    }
}
