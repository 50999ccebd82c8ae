/*
 * Subclasses ORMLite's BaseDaoImpl to write a debug log line before each raw query or raw value
 * call, then delegates unchanged to the base implementation. The three constructors mirror the
 * superclass ones, and the overrides differ only in the letter in their log message, which tells
 * which overload ran.
 */
package com.valnedex.android.app;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

@Deprecated
public class NetworkDao<T, ID> extends BaseDaoImpl<T, ID> {
  /**
   * Log tag for every message here; it equals the simple class name "NetworkDao".
   */
  public static final String TAG = NetworkDao.class.getSimpleName();

  public NetworkDao(Class<T> dataClass) throws SQLException {
    super(dataClass);
  }

  public NetworkDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }

  public NetworkDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
    super(connectionSource, tableConfig);
  }

  /**
   * The letters A to E in the log messages identify the overload: A returns string-array rows, B
   * rows built by a RawRowMapper, C typed columns passed to a RawRowObjectMapper, D typed columns
   * as Object arrays, E a single long value.
   */
  @Override
  public GenericRawResults<String[]> queryRaw(String query, String... arguments) throws SQLException {
    Log.d(TAG, "queryRaw A");
    return super.queryRaw(query, arguments);
  }

  @Override
  public <GR> GenericRawResults<GR> queryRaw(String query, RawRowMapper<GR> mapper, String... arguments) throws SQLException {
    Log.d(TAG, "queryRaw B");
    return super.queryRaw(query, mapper, arguments);
  }

  @Override
  public <UO> GenericRawResults<UO> queryRaw(String query, DataType[] columnTypes, RawRowObjectMapper<UO> mapper, String... arguments) throws SQLException {
    Log.d(TAG, "queryRaw C");
    return super.queryRaw(query, columnTypes, mapper, arguments);
  }

  @Override
  public GenericRawResults<Object[]> queryRaw(String query, DataType[] columnTypes, String... arguments) throws SQLException {
    Log.d(TAG, "queryRaw D");
    return super.queryRaw(query, columnTypes, arguments);
  }

  @Override
  public long queryRawValue(String query, String... arguments) throws SQLException {
    Log.d(TAG, "queryRawValue E");
    return super.queryRawValue(query, arguments);
  }

}
