package com.valnedex.android.rest;

import com.j256.ormlite.db.SqliteDatabaseType;
import com.j256.ormlite.field.DataPersister;
import com.j256.ormlite.field.FieldConverter;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.DateStringType;

/**
 * ORMLite database type for "jdbc:jalrato:" URLs: the LAN SQL server holds an SQLite database,
 * so the SQL dialect is SQLite's and only the driver differs. Dates are stored as strings there,
 * as the Android side writes them.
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

    @Override
    public FieldConverter getFieldConverter(DataPersister dataType) {
        if (dataType.getSqlType() == SqlType.DATE) {
            return DateStringType.getSingleton();
        }
        return super.getFieldConverter(dataType);
    }
}
