package com.valnedex.android.rest;

import com.j256.ormlite.db.SqliteDatabaseType;

/**
 * ORMLite database type for "jdbc:jalrato:" URLs: the LAN SQL server holds an SQLite database,
 * so the SQL dialect is SQLite's and only the driver differs.
 */
public class JdbcJalraToDatabaseType extends SqliteDatabaseType {

    @Override
    public boolean isDatabaseUrlThisType(String url, String dbTypePart) {
        return "jalrato".equals(dbTypePart);
    }

    @Override
    protected String getDriverClassName() {
        return "com.valnedex.android.rest.JdbcJalraToDriver";
    }

    @Override
    public String getDatabaseName() {
        return "Jalrato SQL";
    }
}
