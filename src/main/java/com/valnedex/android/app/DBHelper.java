/*
 * Opens and versions the app's SQLite databases through ORMLite, keeping two process-wide helpers
 * per cash register: a "facts" helper for catalogue data (shops, products, prices, customers,
 * stock) and a transactional helper for orders, shifts, transactions and fiscal records, each in
 * its own file. Callers reach them through getInstance and getInstanceTransactional, which rebuild
 * both through initialize when missing, and entity DAOs come from getDaoCached. Opening a file
 * makes Android call onCreate, or onUpgrade when the stored version is below DATABASE_VERSION. In
 * SQL client mode the transactional helper may instead point at a networked database, which then
 * serves both table creation and DAOs. deleteSoftBefore marks old transactional rows deleted and
 * starts a fresh shift.
 */
package com.valnedex.android.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valnedex.android.models.CashRegistersModel;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.CustomerPointsModel;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.FiscalModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.android.models.ProductAttributeGroupsModel;
import com.valnedex.android.models.ProductAttributesModel;
import com.valnedex.android.models.ProductCategoriesMatrixModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductReportingGroupModel;
import com.valnedex.android.models.ProductReportingMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.ReservationCapacityModel;
import com.valnedex.android.models.ReservationsModel;
import com.valnedex.android.models.SearchIndexModel;
import com.valnedex.android.models.ShiftsModel;
import com.valnedex.android.models.ShopsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.models.StockModel;
import com.valnedex.android.models.StockUpModel;
import com.valnedex.android.models.SuppliersModel;
import com.valnedex.android.models.SuppliersProductMatrixModel;
import com.valnedex.android.models.TaxModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.models.VariantGroupMatrixModel;
import com.valnedex.android.models.VariantGroupsModel;
import com.valnedex.android.models.WarehousesModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.modelsbase.ShiftsBase;
import com.valnedex.android.modelsbase.TransactionsBase;
import com.valnedex.android.rest.JdbcJalraToDatabaseType;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Extends OrmLiteSqliteOpenHelper, so the Android open-helper lifecycle (open on first database
 * access, then onCreate or onUpgrade) drives the table setup below; each instance is bound to the
 * one file name it passes to super.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
    public static final String TAG = DBHelper.class.getSimpleName();
    /**
     * Monitor taken inside initialize in addition to the class monitor, so any code that holds it
     * keeps initialize from swapping the helpers at the same time.
     */
    public static final Object lock = new Object();
    /**
     * Passed to every helper's super constructor; Android compares it with the file's stored
     * version and calls onUpgrade when the file is older, so a schema change means raising this
     * value and adding a case for the previous value in the onUpgrade switch.
     */
    public final static int DATABASE_VERSION = 36;

    /**
     * Helpers for the facts file and the transactional file; volatile, so a thread reading them
     * after initialize sees the fully assigned reference.
     */
    public static volatile DBHelper factsInstance = null;
    public static volatile DBHelper transactionalInstance = null;
    /**
     * Filename prefixes chosen by getDatabasePrefix from the isPOS resource flag; changing one
     * points the app at different files.
     */
    public static final String mEReceptPrefix = "erecept05";
    public static final String mPOSPrefix = "fik05";

    public final boolean ready = true;
    /**
     * Register id the current helper pair was built for; initialize compares against it to decide
     * whether to close and rebuild the helpers.
     */
    public static long _cashRegisterId = 0;
    /**
     * Per-helper DAO cache keyed by model class, filled lazily by getDaoCached; values are stored
     * as Object and cast back on read.
     */
    public ConcurrentHashMap<Class<? extends GenericSyncModel>, Object> daoCache = new ConcurrentHashMap<Class<? extends GenericSyncModel>, Object>();

    /**
     * Lazily recovers the transactional helper. When it is null, preferences are initialized if
     * needed, and initialize rebuilds the helpers for the last used register id and the stored
     * transactional table version.
     */
    public static DBHelper getInstanceTransactional() {
        if (transactionalInstance == null) {
            Timber.e("DB Transactional Instance is not initialized. Recreating...");
            if (!PreferencesUtils.isPreferencesInitialized()) {
                PreferencesUtils.initialize(EETApp.getInstance(), PreferencesUtils.getMasterLastUsedCashRegisterId());
            }
            // initialize also creates the facts helper when it is missing or when the register id
            // differs from _cashRegisterId, so recovering one helper can replace both.
            initialize(EETApp.getInstance(), PreferencesUtils.getMasterLastUsedCashRegisterId(), PreferencesUtils.getInstance().getDBTransactionTableVersion());
            return transactionalInstance;

        } else {
            return transactionalInstance;
        }
    }

    /**
     * Same recovery as getInstanceTransactional, but for the facts helper; when initialize
     * succeeds, both helpers are set whichever getter triggered it.
     */
    public static DBHelper getInstance() {
        if (factsInstance == null) {
            Timber.e("DB Instance is not initialized. Recreating...");
            // Trying to recover...
            if (!PreferencesUtils.isPreferencesInitialized()) {
                // Preferences must exist before initialize, because the DBHelper constructors read
                // SQL client mode from PreferencesUtils and the next line reads the transactional
                // table version from it.
                Timber.w("DB Instance is initializing preferences for %d", PreferencesUtils.getMasterLastUsedCashRegisterId());
                PreferencesUtils.initialize(EETApp.getInstance(), PreferencesUtils.getMasterLastUsedCashRegisterId());
            }

            initialize(EETApp.getInstance(), PreferencesUtils.getMasterLastUsedCashRegisterId(), PreferencesUtils.getInstance().getDBTransactionTableVersion());
            return factsInstance;
        } else {
            return factsInstance;
        }
    }

    /**
     * Closes and clears both helper instances.
     */
    public static void destroy() {
        // The next getInstance or getInstanceTransactional call finds null and rebuilds both
        // helpers through initialize.
        if (factsInstance != null) {
            factsInstance.close();
        }
        if (transactionalInstance != null) {
            transactionalInstance.close();
        }

        factsInstance = null;
        transactionalInstance = null;
    }

    /**
     * Keep access to all database a single {@link DBHelper} instance and initialized it if neeed.
     * <p>
     * NOTE: This method is thread guarded by synchronized keyword.
     *
     * @param context            the application context
     * @param cashRegisterId     the cash register id to access
     * @param transactionVersion the version of the transactional tables file
     */
    public synchronized static void initialize(Context context, long cashRegisterId, int transactionVersion) {
        // Holding both the class monitor and lock keeps a rebuild from interleaving with another
        // initialize call. A changed transactionVersion with the same register id and an existing
        // transactional helper keeps the old file open.
        synchronized (lock) {
            try {
                // Example: the pair was built for register 5 and this call passes 7. Both
                // conditions are true, both old helpers are closed, new files for 7 are opened,
                // and then _cashRegisterId becomes 7.
                if (factsInstance == null || _cashRegisterId != cashRegisterId) {
                    if (factsInstance != null) {
                        factsInstance.close();
                    }
                    factsInstance = new DBHelper(context, cashRegisterId);
                    // getReadableDatabase in the log forces the file open now, so onCreate or
                    // onUpgrade runs inside this lock rather than on the first DAO call.
                    Timber.d("New DB Instance Facts initialized " + factsInstance.getDatabaseName() + " ver:" + factsInstance.getReadableDatabase()
                            .getVersion());
                }

                if (transactionalInstance == null || _cashRegisterId != cashRegisterId) {
                    if (transactionalInstance != null) {
                        transactionalInstance.close();
                    }
                    transactionalInstance = new DBHelper(context, cashRegisterId, transactionVersion);
                    Timber.d("New DB Instance Transactional initialized " + transactionalInstance.getDatabaseName() + " ver:" + transactionalInstance.getReadableDatabase()
                            .getVersion());
                }
                // Updated only after both helpers exist; if a constructor throws, the old id stays
                // and the next call retries the rebuild.
                _cashRegisterId = cashRegisterId;
            } catch (Exception ex) {
                // Failures are reported to crash tracking and rethrown, so getInstance and
                // getInstanceTransactional propagate them to their callers.
                EETApp.getInstance().trackException(ex);
                throw ex;
            }
        }
    }

    /**
     * Checks only the facts helper; the transactional one has its own check below.
     */
    public static boolean isInitialized() {
        return factsInstance != null;
    }

    public static boolean isInitializedTransactional() {
        return transactionalInstance != null;
    }

    /**
     * Set only by connectNetworkDatabase for a tcp server URL; when non-null it replaces the local
     * SQLite source in getConnectionSource and onCreate.
     */
    public ConnectionSource networkConnectionSource;

    public boolean sqlClientMode = false;
    /**
     * Size in bytes of the local file when the helper was built; 0 when the file did not exist
     * yet. It is not refreshed later.
     */
    public long fileSize = 0;
    /**
     * True only for helpers built with the transactional constructor; it selects the table set in
     * onCreate and the branches taken in onUpgrade.
     */
    public boolean transactional = false;

    /**
     * Facts helper for the file "<prefix>_<register id>.sqlite3". Because transactional stays
     * false here, connectNetworkDatabase returns early and this helper always uses the local file.
     */
    public DBHelper(Context context, long cashRegisterId) {
        super(context, getDBFileName(context.getResources().getBoolean(R.bool.isPOS), cashRegisterId), null, DATABASE_VERSION);

        sqlClientMode = PreferencesUtils.getInstance().isSQLClientMode();
        Timber.tag(TAG);
        // Measured before any database access, so a brand-new file gives fileSize 0.
        File file = context.getDatabasePath(getDBFileName(context.getResources().getBoolean(R.bool.isPOS), cashRegisterId));
        if (file.exists()) {
            fileSize = file.length();
        }

        try {
            // Network errors are only logged; the helper stays usable on its local file.
            connectNetworkDatabase();
        } catch (ClassNotFoundException | IOException | SQLException sqlEx) {
            Timber.e(sqlEx, "Init network database Error");
        }
    }

    /**
     * Points a transactional helper in SQL client mode at the server from preferences, then
     * creates and stamps the tables there. Returns without change when client mode is off or when
     * the helper is a facts helper.
     */
    public final void connectNetworkDatabase() throws ClassNotFoundException, SQLException, IOException {
        if (!sqlClientMode) {
            Timber.d("SQL Client mode is not enabled");
            return;
        }
        if (!transactional) {
            return;
        }
        Uri uri = Uri.parse(PreferencesUtils.getInstance().getSQLServerURL());
        // Only the tcp scheme assigns networkConnectionSource, using the custom database type with
        // a jalrato JDBC URL.
        if ("tcp".equals(uri.getScheme())) {
            Class.forName("com.valnedex.android.rest.JdbcJalraToDriver");
            // The URL is "jdbc:jalrato:" plus the configured server URL plus "/?schema=...";
            // transactional is true whenever this line runs, so the schema part is trans.
            String connectionURL = String.format("jdbc:jalrato:%s", PreferencesUtils
                    .getInstance()
                    .getSQLServerURL() + String.format("/?schema=%s", transactional ? "trans" : "facts"));

            Timber.d("DB Connection URL: %s", connectionURL);

            networkConnectionSource = new JdbcConnectionSource(connectionURL, new JdbcJalraToDatabaseType());
        } else if ("xxx".equals(uri.getScheme())) {
            String connectionURL = "jdbc:jalrato:" + uri.getScheme() + "://" + uri.getHost() + uri.getPath() + String.format("?schema=%s", transactional ?
                    "trans" : "facts");

            Class.forName("org.postgresql.Driver");

            Timber.d("Changed to network database. transactional: %s", transactional);
        }
        // Unless the tcp branch assigned a source, the helper keeps its local SQLite file and no
        // remote setup runs.
        if (networkConnectionSource == null) {
            return;
        }

        // The remote version is not read, so it is taken as 0. onCreate builds any missing tables,
        // and onUpgrade receives oldVersion 0, which matches no case label, so no upgrade
        // statement runs. Then user_version is stamped with DATABASE_VERSION.
        int oldVersion = 0;
        try {
            oldVersion = 0;
            Timber.d("Current DB version " + oldVersion + " trans: " + transactional);

            // onCreate receives a null SQLiteDatabase here; it does not use it, because it picks
            // networkConnectionSource instead.
            onCreate(null, networkConnectionSource);
            onUpgrade(null, networkConnectionSource, oldVersion, DATABASE_VERSION);
            networkConnectionSource.getReadWriteConnection().executeStatement("PRAGMA user_version = " + DATABASE_VERSION, DatabaseConnection.DEFAULT_RESULT_FLAGS);
            Timber.d("SQL Server upgrade completed to %d", DATABASE_VERSION);

            Timber.d("SQL Server initialized");

        } catch (SQLException sqlException) {
            // A failure is only logged; networkConnectionSource stays set, so DAOs still go to the
            // server.
            Timber.e(sqlException, "Getting version error");
        }
    }

    /**
     * Returns the map's live key view, so it lists the model classes whose DAOs this helper has
     * created so far and grows as getDaoCached adds more.
     */
    public Set<Class<? extends GenericSyncModel>> getCache() {
        return daoCache.keySet();
    }

    /**
     * Returns the network connection source when one is set, otherwise the default one.
     */
    @Override
    public ConnectionSource getConnectionSource() {
        // Read once into a local, so the null check and the return see the same reference.
        ConnectionSource src = networkConnectionSource;
        if (src != null) {
            return src;
        }

        return super.getConnectionSource();

    }

    /**
     * Returns the Dao for the given class.
     * The dao object is cached internally and the same object is returned on each call.
     */
    public <T extends GenericSyncModel> Dao<T, Long> getDaoCached(@NotNull Class<T> daoClass) {
        // The first request for a class calls ORMLite's getDao, which goes through
        // getConnectionSource and so uses the network source when one is set. Later requests
        // return the stored DAO without a lookup. A SQLException is tracked and rethrown
        // unchecked, so callers do not declare it.
        if (!daoCache.containsKey(daoClass)) {
            try {
                Dao<T, Long> dao = getDao(daoClass);
                daoCache.put(daoClass, dao);
                return dao;
            } catch (SQLException e) {
                Timber.e(e, "Exception");
                EETApp.getInstance().trackException(e);
                throw new RuntimeException(e);
            }
        } else {
            // The cast is unchecked; it holds because each key is stored together with the DAO
            // made for that same class.
            return (Dao<T, Long>) daoCache.get(daoClass);
        }
    }

    /**
     * Runs when Android opens a file that has no stored version, and from connectNetworkDatabase.
     * Facts helpers get the shop, search, register, employee and catalogue tables; transactional
     * helpers get the fiscal, order, shift, stock, transaction and reservation tables.
     * createTableIfNotExists makes repeated calls harmless.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Timber.d("DB onCreate > isTransactional: " + isTransactional());

        ConnectionSource source = connectionSource;
        // The network source takes priority over the passed one, so the tables are created where
        // the DAOs will read them.
        if (networkConnectionSource != null) {
            source = networkConnectionSource;
        }

        try {
            if (!isTransactional()) {
                TableUtils.createTableIfNotExists(source, ShopsModel.class);
                TableUtils.createTableIfNotExists(source, SearchIndexModel.class);
                TableUtils.createTableIfNotExists(source, CashRegistersModel.class);
                TableUtils.createTableIfNotExists(source, EmployeesModel.class);
            }
            if (isTransactional()) {
                TableUtils.createTableIfNotExists(source, FiscalModel.class);
                TableUtils.createTableIfNotExists(source, OrderDetailsModel.class);
                TableUtils.createTableIfNotExists(source, OrdersModel.class);
                TableUtils.createTableIfNotExists(source, ShiftsModel.class);
                TableUtils.createTableIfNotExists(source, StockHistoryModel.class);
                TableUtils.createTableIfNotExists(source, StockUpModel.class);
                TableUtils.createTableIfNotExists(source, TransactionsModel.class);
                TableUtils.createTableIfNotExists(source, ReservationsModel.class);
            } else {
                TableUtils.createTableIfNotExists(source, CategoriesModel.class);
                TableUtils.createTableIfNotExists(source, ProductsModel.class);
                TableUtils.createTableIfNotExists(source, ProductAttributeGroupsModel.class);
                TableUtils.createTableIfNotExists(source, ProductReportingMatrixModel.class);
                TableUtils.createTableIfNotExists(source, ProductReportingGroupModel.class);
                TableUtils.createTableIfNotExists(source, ProductPriceMatrixModel.class);
                TableUtils.createTableIfNotExists(source, ProductAttributesModel.class);
                TableUtils.createTableIfNotExists(source, SuppliersProductMatrixModel.class);
                TableUtils.createTableIfNotExists(source, ProductCategoriesMatrixModel.class);
                TableUtils.createTableIfNotExists(source, SuppliersModel.class);
                TableUtils.createTableIfNotExists(source, VariantGroupMatrixModel.class);
                TableUtils.createTableIfNotExists(source, WarehousesModel.class);
                TableUtils.createTableIfNotExists(source, VariantGroupsModel.class);
                TableUtils.createTableIfNotExists(source, StockModel.class);
                TableUtils.createTableIfNotExists(source, CustomersModel.class);
                TableUtils.createTableIfNotExists(source, TaxModel.class);
                TableUtils.createTableIfNotExists(source, ParkLocationsModel.class);
                TableUtils.createTableIfNotExists(source, CustomerPointsModel.class);
                TableUtils.createTableIfNotExists(source, ReservationCapacityModel.class);
            }
            Timber.i("DB Tables created > isTransactional: " + isTransactional());

        } catch (Exception e) {
            // Errors are tracked and swallowed. Table creation stops at the first failing table,
            // but opening the database still continues.
            Timber.e(e, "Could not create tables");
            EETApp.getInstance().trackException(e);
        }
    }

    /**
     * Called by Android when the file's stored version is below DATABASE_VERSION, and from
     * connectNetworkDatabase with oldVersion 0. Only oldVersion picks the starting case;
     * newVersion appears only in log messages.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Timber.i("Performing DB upgrade " + (isTransactional() ? " transactional" : "facts") + " old: " + oldVersion + " new: " + newVersion);

        try {
            DatabaseConnection conn = connectionSource.getReadWriteConnection();
            // Cases fall through so that every later upgrade step runs as well
            switch (oldVersion) {
                case 1:
                case 2:
                case 3:
                    // Versions 1 and 2 scale stored amounts by 10, while version 3 skips this
                    // step; for example, a total_amount of 125 from version 2 becomes 1250.
                    if (oldVersion != 3) {
                        conn.executeStatement("UPDATE transactions SET total_amount=total_amount*10", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                        conn.executeStatement("UPDATE orders SET total_paid_tax_incl=total_paid_tax_incl*10", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                    }
                    // The statements in cases 1 to 5 run for both file kinds and have no inner
                    // try, so a SQLException here reaches the outer catch and ends the rest of the
                    // upgrade.
                    conn.executeStatement("UPDATE products SET visible=1 WHERE visible=0", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                case 5:
                    conn.executeStatement("CREATE INDEX IF NOT EXISTS orders_id_shift ON orders (id_shift)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                    conn.executeStatement("CREATE INDEX IF NOT EXISTS orders_id_park_location ON orders (id_shift)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                    conn.executeStatement("CREATE INDEX IF NOT EXISTS orders_id_shop ON orders (id_shop)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                    conn.executeStatement("CREATE INDEX IF NOT EXISTS orders_date_paid ON orders (date_paid DESC)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                    conn.executeStatement("CREATE INDEX IF NOT EXISTS order_details_date_canceled ON order_details (date_canceled DESC)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                    conn.executeStatement("CREATE INDEX IF NOT EXISTS order_details_id_shift ON order_details (id_shift)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                    conn.executeStatement("CREATE INDEX IF NOT EXISTS products_id_category ON products (id_category)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                    conn.executeStatement("CREATE INDEX IF NOT EXISTS products_barcode ON products (barcode)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                    conn.executeStatement("CREATE INDEX IF NOT EXISTS products_visible ON products (visible)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                    conn.executeStatement("CREATE INDEX IF NOT EXISTS products_node_sort ON products (node_sort ASC)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                case 6:
                    // From case 9 onward, each section has its own try, so a failing statement
                    // skips only the rest of its own section and execution falls through to the
                    // next case.
                    if (!isTransactional()) {
                        conn.executeStatement("ALTER TABLE product_price_matrix ADD COLUMN unit_price_base_tax_excl DOUBLE", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                        conn.executeStatement("ALTER TABLE product_price_matrix ADD COLUMN unit_price_base_tax_incl DOUBLE", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                    }
                case 9:
                case 11:
                case 14:
                case 16:

                    // These are the same columns as case 6. When they already exist, SQLite
                    // rejects the ALTER, and the error is logged and passed over; if the first
                    // ALTER fails, the second does not run.
                    if (!isTransactional()) {
                        try {
                            conn.executeStatement("ALTER TABLE product_price_matrix ADD COLUMN unit_price_base_tax_excl DOUBLE", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("ALTER TABLE product_price_matrix ADD COLUMN unit_price_base_tax_incl DOUBLE", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                        } catch (SQLException ex) {
                            EETApp.getInstance().trackException(ex);
                            Timber.w(ex, "Performing Upgrade SQL Upgrade 16 Warning");
                        }
                    }

                case 17:
                case 18:
                case 23:
                case 24:

                    if (!isTransactional()) {
                        try {
                            conn.executeStatement("CREATE INDEX IF NOT EXISTS product_price_matrix_id_product ON product_price_matrix (id_product)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            Timber.d("Upgrade from 24 executed");
                        } catch (SQLException ex) {
                            EETApp.getInstance().trackException(ex);
                            Timber.e(ex, "Performing Upgrade error to version %d at section 24", newVersion);
                        }
                    }

                case 25:

                    // Facts files get the new customer columns, and transactional files get the
                    // order and shift columns plus lookup indexes. If any ALTER fails, the later
                    // statements in the same block, including the index creation, do not run.
                    if (!isTransactional()) {
                        try {
                            conn.executeStatement("ALTER TABLE customers ADD COLUMN company_ico VARCHAR", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("ALTER TABLE customers ADD COLUMN company_dic VARCHAR", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("ALTER TABLE customers ADD COLUMN street VARCHAR", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("ALTER TABLE customers ADD COLUMN city VARCHAR", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("ALTER TABLE customers ADD COLUMN bank_account VARCHAR", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("ALTER TABLE customers ADD COLUMN internal_json VARCHAR", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            Timber.d("Upgrade from 25 executed");
                        } catch (SQLException ex) {
                            EETApp.getInstance().trackException(ex);
                            Timber.e(ex, "Performing Upgrade error to version %d at section 25", newVersion);
                        }
                    } else if (isTransactional()) {
                        try {
                            conn.executeStatement("ALTER TABLE orders ADD COLUMN tags VARCHAR", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("ALTER TABLE orders ADD COLUMN date_due_pay BIGINT", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("ALTER TABLE orders ADD COLUMN date_emailed BIGINT", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("ALTER TABLE shifts ADD COLUMN date_updated BIGINT", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("ALTER TABLE shifts ADD COLUMN sales_total_tax_incl INTEGER", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("CREATE INDEX IF NOT EXISTS order_details_id_order_idx ON order_details (id_order)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("CREATE INDEX IF NOT EXISTS transactions_id_order_idx ON transactions (id_order)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("CREATE INDEX IF NOT EXISTS stock_history_id_record_idx ON stock_history (id_record)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("CREATE INDEX IF NOT EXISTS stock_history_id_warehouse_idx ON stock_history (id_warehouse)", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            Timber.d("Upgrade from 25 executed");
                        } catch (SQLException ex) {
                            EETApp.getInstance().trackException(ex);
                            Timber.e(ex, "Performing Upgrade error to version %d at section 25", newVersion);
                        }
                    }
                case 26:

                    if (!isTransactional()) {
                        try {
                            conn.executeStatement("ALTER TABLE customers ADD COLUMN credit_account VARCHAR", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            // Moves every shop-specific price row to shop 0, clears _s and sets
                            // _version to the current time in milliseconds. Locale.ENGLISH formats
                            // that long in plain ASCII digits inside the SQL.
                            conn.executeStatement(String.format(Locale.ENGLISH, "UPDATE product_price_matrix SET id_shop = 0, _s = 0, _version = %d WHERE " +
                                    "id_shop != 0", new Date().getTime()), DatabaseConnection.DEFAULT_RESULT_FLAGS);
                        } catch (SQLException ex) {
                            EETApp.getInstance().trackException(ex);
                            Timber.e(ex, "Performing Upgrade error to version %d at section 26", newVersion);
                        }
                    }
                case 27:

                    if (isTransactional()) {
                        try {
                            conn.executeStatement("ALTER TABLE order_details ADD COLUMN id_payment INTEGER", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("ALTER TABLE order_details ADD COLUMN date_voided BIGINT", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                        } catch (SQLException ex) {
                            EETApp.getInstance().trackException(ex);
                            Timber.e(ex, "Performing Upgrade error to version %d at section 26", newVersion);
                        }
                    }
                case 28:
                    if (isTransactional()) {
                        try {
                            conn.executeStatement("ALTER TABLE orders ADD COLUMN summary STRING", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                        } catch (SQLException ex) {
                            EETApp.getInstance().trackException(ex);
                            Timber.e(ex, "Performing Upgrade error to version %d at section 29", newVersion);
                        }
                    }
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                    if (isTransactional()) {
                        try {
                            // SQLite fills existing rows with the column default, so older order
                            // lines read as item type 0.
                            conn.executeStatement("ALTER TABLE order_details ADD COLUMN product_item_type INTEGER DEFAULT '0'", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                        } catch (SQLException ex) {
                            EETApp.getInstance().trackException(ex);
                            Timber.e(ex, "Performing Upgrade error to version %d at section 33", newVersion);
                        }
                    }
                case 34:
                    if (!isTransactional()) {
                        try {
                            conn.executeStatement("ALTER TABLE customers ADD COLUMN price_discount INTEGER", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                        } catch (SQLException ex) {
                            EETApp.getInstance().trackException(ex);
                            Timber.e(ex, "Performing Upgrade error to version %d at section 34", newVersion);
                        }
                    }
                case 35:
                    if (!isTransactional()) {
                        try {
                            conn.executeStatement("ALTER TABLE categories ADD COLUMN margin DOUBLE", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("ALTER TABLE categories ADD COLUMN tags VARCHAR", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            // Existing categories and products get id_shop 0 through the column
                            // default.
                            conn.executeStatement("ALTER TABLE categories ADD COLUMN id_shop BIGINT DEFAULT '0'", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                            conn.executeStatement("ALTER TABLE products ADD COLUMN id_shop BIGINT DEFAULT '0'", DatabaseConnection.DEFAULT_RESULT_FLAGS);
                        } catch (SQLException ex) {
                            EETApp.getInstance().trackException(ex);
                            Timber.e(ex, "Performing Upgrade error to version %d at section 35", newVersion);
                        }
                    }
            }

            // Logged even when a section failed, since inner errors are caught; only an error in
            // cases 1 to 5, or in getting the connection, reaches the outer catch.
            Timber.i("Performing Upgrade is done from version %d to %d", oldVersion, newVersion);
        } catch (Exception ex) {
            // The error is swallowed, so Android still records the new version for the file and
            // does not run this upgrade again on the next open.
            Timber.e(ex, "Upgrade failed to %d", newVersion);
            EETApp.getInstance().trackException(ex);
        }
    }

    /**
     * Local file size captured at construction; the path-based constructor leaves it at 0.
     */
    public long getFileSize() {
        return fileSize;
    }

    public boolean isTransactional() {
        return transactional;
    }

    public static String getDatabasePrefix(boolean isPOS) {
        return isPOS ? mPOSPrefix : mEReceptPrefix;
    }

    /**
     * Example: isPOS true and id 42 give "fik05_42.sqlite3", and isPOS false gives
     * "erecept05_42.sqlite3"; the number is formatted with the default locale.
     */
    public static String getDBFileName(boolean isPOS, long id) {
        return String.format(Locale.getDefault(), "%s_%d.sqlite3", getDatabasePrefix(isPOS), id);
    }

    /**
     * Marks shifts, transactions, orders and order details as deleted when their id is up to a
     * bound derived from newInvoiceMaxId. It then resets the invoice counter to 1 and opens and
     * saves a new shift. Rows stay in place; only their _deleted flag changes.
     */
    public static void deleteSoftBefore(long newInvoiceMaxId) throws SQLException {
        // SOFT DELETE
        final long newId = SimpleUtils.getRandomId(newInvoiceMaxId, (short) 1, 1);
        // The bound newId comes from SimpleUtils.getRandomId applied to newInvoiceMaxId, and each
        // table's ID field is compared against it; this log reads newInvoiceMaxId itself as a time
        // in milliseconds.
        Timber.d("Soft delete before %s", new Date(newInvoiceMaxId));

        // Each table is updated by its own statement, with no surrounding transaction. A
        // SQLException ends the method: tables already updated stay marked, while the later
        // tables, the invoice reset and the new shift are skipped.
        Dao<ShiftsModel, Long> shiftDao = ShiftsModel.getDao();
        UpdateBuilder shiftUpdate = shiftDao.updateBuilder();
        shiftUpdate.where().le(ShiftsBase._Fields.ID.getFieldName(), newId);
        shiftUpdate.updateColumnValue("_deleted", GenericSyncModel.DELETED);
        shiftUpdate.update();

        Dao<TransactionsModel, Long> transDao = TransactionsModel.getDao();
        UpdateBuilder transUpdate = transDao.updateBuilder();
        transUpdate.where().le(TransactionsBase._Fields.ID.getFieldName(), newId);
        transUpdate.updateColumnValue("_deleted", GenericSyncModel.DELETED);
        transUpdate.update();

        Dao<OrdersModel, Long> orderDao = OrdersModel.getDao();
        UpdateBuilder orderUpdate = orderDao.updateBuilder();
        orderUpdate.where().le(OrdersBase._Fields.ID.getFieldName(), newId);
        orderUpdate.updateColumnValue("_deleted", GenericSyncModel.DELETED);
        orderUpdate.update();

        Dao<OrderDetailsModel, Long> orderDetailDao = OrderDetailsModel.getDao();
        UpdateBuilder orderDetailUpdate = orderDetailDao.updateBuilder();
        orderDetailUpdate.where().le(OrderDetailsBase._Fields.ID.getFieldName(), newId);
        orderDetailUpdate.updateColumnValue("_deleted", GenericSyncModel.DELETED);
        orderDetailUpdate.update();

        // Reached only after all four updates succeed; the new shift's id comes from
        // openNewShiftAndGetId in preferences.
        PreferencesUtils.getInstance().setInvoiceNumber(1);
        PreferencesUtils.getInstance().closeShift();
        ShiftsModel.newInstance(PreferencesUtils.getInstance().openNewShiftAndGetId()).saveBlockingThrowable();
    }

    /**
     * Transactional helper for the file "<prefix>_<register id>_t<version>.sqlite3"; a new
     * transactionTableVersion selects a separate file and leaves the previous one untouched.
     */
    public DBHelper(Context context, long cashRegisterId, int transactionTableVersion) {
        super(context, getDBFileName(context.getResources().getBoolean(R.bool.isPOS), cashRegisterId, transactionTableVersion), null, DATABASE_VERSION);

        sqlClientMode = PreferencesUtils.getInstance().isSQLClientMode();
        // Must be set before connectNetworkDatabase, which returns early unless transactional is
        // true. It also makes onCreate, called later when Android opens the file, build the
        // transactional tables.
        transactional = true;

        Timber.tag(TAG);
        File file = context.getDatabasePath(getDBFileName(context.getResources().getBoolean(R.bool.isPOS), cashRegisterId, transactionTableVersion));
        if (file.exists()) {
            fileSize = file.length();
        }

        try {
            connectNetworkDatabase();
        } catch (ClassNotFoundException | IOException | SQLException sqlEx) {
            Timber.e(sqlEx, "Init network database Error");
        }
    }

    /**
     * Example: isPOS true, id 42 and version 3 give "fik05_42_t3.sqlite3".
     */
    public static String getDBFileName(boolean isPOS, long id, int transactionTableVersion) {
        return String.format(Locale.getDefault(), "%s_%d_t%d.sqlite3", getDatabasePrefix(isPOS), id, transactionTableVersion);
    }

    /**
     * Opens an arbitrary file path as a facts helper. Since transactional stays false, no network
     * source is attached and fileSize stays 0, and the helper is not stored in factsInstance or
     * transactionalInstance.
     */
    public DBHelper(Context context, String databaseFullPath) {
        super(context, databaseFullPath, null, DATABASE_VERSION);

        sqlClientMode = PreferencesUtils.getInstance().isSQLClientMode();
        Timber.tag(TAG);
        try {
            connectNetworkDatabase();
        } catch (ClassNotFoundException | IOException | SQLException sqlEx) {
            Timber.e(sqlEx, "Init network database Error");
        }
    }
}
