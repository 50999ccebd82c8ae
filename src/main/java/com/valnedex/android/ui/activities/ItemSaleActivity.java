/*
 * Drives the point-of-sale item sale screen. Category, product, keypad and barcode input become
 * lines on the order held by the OrderEngine singleton, and that order is routed to saving,
 * payment, table assignment, splitting, merging and printing. Most actions run an OrderEngine or
 * database observable on the io scheduler, come back to the main thread, and show a progress
 * dialog, snackbar or error dialog there. Child screens are opened with startActivityForResult,
 * and onActivityResult dispatches their results by request code, usually by loading an order id
 * back into the engine. An auto-logout loop on a main-thread Handler compares the clock with a
 * deadline that user actions push forward; it and the EventBus subscriptions for closing, sounds
 * and data changes live only between onResume and onPause.
 */
package com.valnedex.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.OrderService;
import com.valnedex.android.WebSocketConnectorService;
import com.valnedex.android.adapters.ProductItemRecyclerView;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.events.AudioPlayEvent;
import com.valnedex.android.events.CloseAppEvent;
import com.valnedex.android.events.LineDisplayEvent;
import com.valnedex.android.events.SQLDataEvents;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.modelsbase.CustomersBase;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.print.PrintException;
import com.valnedex.android.print.PrintTypeEnum;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.ui.dialogs.FuncKeyConfigDialog;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.PermissionsNoticeDialog;
import com.valnedex.android.ui.dialogs.PriceEntryDialog;
import com.valnedex.android.ui.dialogs.ProductGroupOptionsDialog;
import com.valnedex.android.ui.dialogs.ProductQuickNotesDialog;
import com.valnedex.android.ui.dialogs.QueueCallDialog;
import com.valnedex.android.ui.dialogs.SimpleCalcProductListDialog;
import com.valnedex.android.ui.fragments.ItemSaleCategorySelectorFragment;
import com.valnedex.android.ui.fragments.ItemSaleItemsFragment;
import com.valnedex.android.ui.fragments.ItemSaleKeypadFragment;
import com.valnedex.android.ui.fragments.ItemSalePanelFragment;
import com.valnedex.android.ui.fragments.ItemSaleProductsSelectorFragment;
import com.valnedex.android.utils.ICategorySelectListener;
import com.valnedex.android.utils.IProductSelectListener;
import com.valnedex.android.utils.KeyDispatcher;
import com.valnedex.android.utils.PdfEmailUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenvevo.merchant.reader.api.SumUpAPI;

import cz.jalrato.helpers.PPEKKLauncherHelpers;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Hosts the sale fragments and receives category and product picks from them through the listener
 * interfaces. It also owns the drawer, the function keys, the click sounds and the session timer.
 * Several fragment lookups by container id are cast without a null check, so the layouts chosen in
 * onCreate are expected to contain the category and product selectors.
 */
public class ItemSaleActivity extends AbstractActivity implements ICategorySelectListener, IProductSelectListener,
                                                                  ProductItemRecyclerView.OnPlusButtonClickListener {

    public static final String TAG = ItemSaleActivity.class.getSimpleName();
    public static final int RESULT_CUSTOM_INTEGRATION = 211;
    /**
     * Request code for CustomerActivity in selector mode. onActivityResult loads the chosen
     * customer on RESULT_OK and removes the customer on RESULT_CANCELED.
     */
    public static final int REQUEST_CODE_CUSTOMER_SELECTOR = 206;
    /**
     * Request code for SavedOrdersTabActivity opened from the saved-orders menu action. A
     * RESULT_OK carries arg_order_id to load; other results for this code end silently, without
     * the unhandled-code log.
     */
    public static final int REQUEST_CODE_SAVED_ORDERS = 204;
    /**
     * Shared by ProductEditorActivity and the merge view of SavedOrdersTabActivity.
     * onActivityResult tells the two apart by whether the result intent has arg_order_id.
     */
    public static final int REQUEST_PRODUCT = 210;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    /**
     * Replaced with a new instance on every onResume. While it is non-null, dispatchKeyEvent hands
     * it every key event from a non-virtual input device and consumes that event.
     */
    public KeyDispatcher keyDispatcher;
    /**
     * Container of the keypad fragment. It is hidden in onCreate, shown by the PLU button and
     * hidden again by the keypad's close listener; it is null when the chosen layout has no such
     * view.
     */
    public View keypadLayout;
    /**
     * Created in onCreate with two click sounds, played from the AudioPlayEvent handler and
     * released in onDestroy.
     */
    public SoundPool soundPool;
    public int clickSoundId;
    public int clickErrorSoundId;
    /**
     * The auto-logout warning dialog. It is kept so the loop can rewrite its countdown and close
     * it before logging out.
     */
    public AlertDialog logoutDialog;

    /**
     * Set in onPrepareOptionsMenu. updateSavedOrdersBadge reads its action view, so the badge can
     * only be drawn once the menu has been prepared.
     */
    public MenuItem savedMenuItem;
    /**
     * The eight function-key buttons are looked up only when the layout has a drawer; in layouts
     * without one they stay null.
     */
    public Button funcKey1;
    public Button funcKey2;
    public Button funcKey3;
    public Button funcKey4;
    public Button funcKey5;
    public Button funcKey6;
    public Button funcKey7;
    public Button funcKey8;
    /**
     * Idle time in seconds before logout. The default of 90 is replaced by the stored preference
     * in onCreate, and zero or less turns the timer off everywhere it is checked.
     */
    public int autoLogoutSeconds = 90;
    /**
     * True between onResume and onPause. The auto-logout runnable returns at once and stops
     * rescheduling when it finds this false.
     */
    public boolean resumed = false;
    /**
     * The logout deadline as epoch milliseconds, not the time of the last action.
     * extendSessionTimeout, onActivityResult and the warning's cancel button move it.
     */
    public long lastActivityTime = 0;
    /**
     * Set while the warning dialog is up, so later runs of the loop update its text instead of
     * opening another dialog.
     */
    public boolean logoutWarningShown = false;
    /**
     * Read and written only through isCommissionSelected and setCommission.
     */
    public boolean commissionSelected = false;
    /**
     * Created together with the activity on the main thread, so its runnables run on the UI
     * thread. One shared Handler lets scheduleAutoLogout cancel an earlier chain before it starts
     * a new one.
     */
    private final Handler autoLogoutHandler = new Handler();

    /**
     * Does nothing unless the price-group feature is on. Otherwise the order is recalculated for
     * the given group on the io scheduler; the empty forEach exists only to subscribe, which is
     * what starts the work.
     */
    public static void setAndUpdatePriceGroup(String priceGroup) {
        if (!PreferencesUtils.getInstance().isFeaturePriceGroups()) {
            return;
        }

        OrderEngine.getInstance().setAndRecalculateSaleGroup(priceGroup)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .forEach(new Action1<Object>() {
                @Override
                public void call(Object picked) {
                }
            });
    }

    /**
     * Row 0 of the merge list is the new-receipt entry that showMergeDialog always adds first, so
     * it only attaches the current order to the park location. Any other row holds an OrdersModel
     * that is merged into the current order. Both paths then save and reset through saveOrder.
     */
    private void handleMergeItemClick(final long parkLocation, AdapterView parent, View view, int position, long id) {
        // Handle new Bill Case
        if (position == 0) {
            OrderEngine.getInstance().setParkLocation(parkLocation);
        } else {
            UniversalAdapter.UniversalAdapterRecord clickedCategory = (UniversalAdapter.UniversalAdapterRecord) parent.getItemAtPosition(position);
            OrderEngine.getInstance().mergeWithOrder((OrdersModel) clickedCategory.obj);
        }

        saveOrder();
    }

    /**
     * Shows a pending notification stored under _notification_title and _notification_message.
     * Only the OK button removes the two keys, so a dialog closed some other way appears again on
     * the next onResume, which calls this.
     */
    public static void showNotificationIfAvailable(Context context) {
        if (PreferencesUtils.getInstance().getPrefManager().contains("_notification_title")) {
            String title = PreferencesUtils.getInstance().getPrefManager().getString("_notification_title", "");
            String msg = PreferencesUtils.getInstance().getPrefManager().getString("_notification_message", "");
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setTitle(title);
            b.setMessage(msg);
            b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor e = PreferencesUtils.getInstance().getEditor();
                    e.remove("_notification_title");
                    e.remove("_notification_message");
                    e.apply();
                }
            });
            b.show();
        }
    }

    public static void startActivity(Context context) {
        Intent i = new Intent(context, ItemSaleActivity.class);
        context.startActivity(i);
    }

    /**
     * Looked up by container id in the current layout; setCustomer and the park-location result
     * check the result for null before using it.
     */
    public final ItemSalePanelFragment findPanelFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return (ItemSalePanelFragment) fm.findFragmentById(R.id.fragmentItemSalePanel);
    }

    public final ItemSaleProductsSelectorFragment findProductsSelectorFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return (ItemSaleProductsSelectorFragment) fm.findFragmentById(R.id.fragmentProductsSelector);
    }

    /**
     * Each linked PLU goes through the full onProductSelected flow, with its dialogs, price lookup
     * and its own linked products, as if it had been tapped. For example, a product with two
     * linked PLUs leads to two more selections after the product itself is added.
     */
    public final void addLinkedProducts(ProductsModel product) {
        for (ProductsModel productsModel : product.getLinkedPLUList()) {
            onProductSelected(productsModel, null);
        }
    }

    /**
     * Tags each button with a FuncKey built from its stored fkey_n string, or from the default for
     * key n when none is stored. onCreate calls this before updateFuncKeys and before wiring the
     * click handlers, which receive the tagged buttons.
     */
    public final void setFuncKeyTags() {
        SharedPreferences sp = PreferencesUtils.getInstance().getPrefManager();

        funcKey1.setTag(new FuncKeyConfigDialog.FuncKey(1, sp.getString("fkey_1", "1||F1|0|")));
        funcKey2.setTag(new FuncKeyConfigDialog.FuncKey(2, sp.getString("fkey_2", "2||F2|0|")));
        funcKey3.setTag(new FuncKeyConfigDialog.FuncKey(3, sp.getString("fkey_3", "3||F3|0|")));
        funcKey4.setTag(new FuncKeyConfigDialog.FuncKey(4, sp.getString("fkey_4", "4||F4|0|")));
        funcKey5.setTag(new FuncKeyConfigDialog.FuncKey(5, sp.getString("fkey_5", "5||F5|0|")));
        funcKey6.setTag(new FuncKeyConfigDialog.FuncKey(6, sp.getString("fkey_6", "6||F6|0|")));
        funcKey7.setTag(new FuncKeyConfigDialog.FuncKey(7, sp.getString("fkey_7", "7||F7|0|")));
        funcKey8.setTag(new FuncKeyConfigDialog.FuncKey(8, sp.getString("fkey_8", "8||F8|0|")));
    }

    /**
     * Starts the check loop. Clearing the handler first keeps only one chain alive, since
     * onCreate, onResume and onActivityResult all call this. Each run logs out once the deadline
     * has passed, warns during the last 11 seconds, and repeats every 5 seconds while resumed.
     * With 90 seconds and a deadline set at time T, the deadline is T+90000, the warning shows
     * once the clock passes T+79000, and logout follows the first run after T+90000.
     */
    public final void scheduleAutoLogout() {

        Handler h = autoLogoutHandler;
        h.removeCallbacksAndMessages(null);
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A paused activity ends the chain here; onResume starts a new one.
                if (!resumed) return;

                // A warning still on screen is closed before the PIN screen is opened.
                if (new Date().getTime() > lastActivityTime) {
                    if (logoutDialog != null && logoutDialog.isShowing()) {
                        logoutDialog.dismiss();
                    }
                    logout();
                    return;
                }

                // Show warning dialog if required
                if ((new Date().getTime() + (1000 * 11) > lastActivityTime) && !logoutWarningShown) {
                    // The warning condition holds once fewer than 11 seconds remain. The flag is
                    // set before the dialog appears, so the next 5-second run updates the message
                    // instead of building a second dialog.
                    logoutWarningShown = true;

                    AlertDialog.Builder b = new AlertDialog.Builder(ItemSaleActivity.this);
                    b.setTitle(R.string.dialog_title_auto_logout);
                    b.setMessage("dd");
                    b.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logoutWarningShown = false;
                            // Cancel grants twice the usual idle time from now, e.g. 180 seconds
                            // with the default of 90. extendSessionTimeout takes the maximum, so
                            // later taps do not shorten it.
                            lastActivityTime = new Date().getTime() + (1000 * autoLogoutSeconds * 2);
                        }
                    });
                    b.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Any way of closing clears the flag, so a later approach to the
                            // deadline can warn again.
                            logoutWarningShown = false;
                        }
                    });
                    // Kept so the update below and the logout branch can reach the same dialog.
                    logoutDialog = b.show();
                }

                // If it is shown, update interval
                if (logoutDialog != null && logoutWarningShown && resumed) {
                    // The remaining time uses long division before Math.round, so 10999 ms left
                    // shows as 10 seconds.
                    logoutDialog.setMessage(
                        getString(R.string.logout_timer_message,
                                  Math.round(((lastActivityTime - new Date().getTime()) / 1000))));
                }

                // Reschedule
                if (resumed) {
                    // Re-posts this same runnable, so the chain runs until the activity pauses or
                    // logout happens.
                    h.postDelayed(this, 5000);
                }
            }
        }, autoLogoutSeconds - 12000);
    }

    public final boolean hasDrawer() {
        return !(drawerLayout == null);
    }

    /**
     * Asks the category selector whether it shows the root level; onBackPressed uses it to step up
     * before leaving the screen.
     */
    public final boolean isAtRootCategory() {
        ItemSaleCategorySelectorFragment frag = (ItemSaleCategorySelectorFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentCategorySelector);
        return frag.isParentRootCategory();
    }

    /**
     * Prints the current order to every configured kitchen printer, one PrintTask observable per
     * printer merged by flatMap. onErrorReturn turns the first failure into false, which ends the
     * merged stream, logs it and shows it through showError on the UI thread. With no kitchen
     * printers only a log line is written.
     */
    public final void printOrderCopy() {
        Timber.d("Order Copy Print");
        Set<PrinterSettingsObject> kprs = PreferencesUtils.getInstance().getKitchenPrinters();
        if (kprs.size() > 0) {
            final Observable<Boolean> oModel =
                rx.Observable.from(kprs).flatMap(
                    new Func1<PrinterSettingsObject, rx.Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(final PrinterSettingsObject pr) {
                            // Each printer gets its own clone of the order with the engine's
                            // current line list attached as __details.
                            OrdersModel printOm = OrderEngine.getInstance().getOrder().clone();
                            printOm.__details = OrderEngine.getInstance().getOrdersAsReference();
                            return PrintTask.getObservable(EETApp.getInstance(), pr,
                                                           PrintTypeEnum.PRINT_ORDER_COPY, printOm, false, null);
                        }
                    }
                ).onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(final Throwable e) {
                        Timber.e(e, "Save Copy Error");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError(e);
                            }
                        });
                        Timber.e(e, "Saving order error (C)");
                        return false;
                    }

                });

            // subscribeOn applies to the whole chain, so the PrintTask observables are built on
            // the io scheduler; the empty forEach only subscribes.
            oModel
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(ignored -> {
                });
        } else {
            Timber.d("No Kitchen Printer found");
        }
    }

    /**
     * Saves the order first and fans out to the order printers only after OrderEngine.save()
     * emits. A save error and a print error both reach the same onErrorReturn, which shows the
     * error and reports it through trackException. With no order printers only a toast appears and
     * nothing is saved.
     */
    public final void printReceiptPreview() {
        Timber.d("Receipt Preview Print");
        final Set<PrinterSettingsObject> orderPrinters = PreferencesUtils.getInstance().getOrderPrinters();
        if (orderPrinters.size() > 0) {
            final Observable<OrdersModel> oModel = OrderEngine.getInstance().save();
            final Observable<PrinterSettingsObject> oPrinterList = oModel
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<OrdersModel, rx.Observable<PrinterSettingsObject>>() {
                    @Override
                    public Observable<PrinterSettingsObject> call(final OrdersModel ignored) {
                        return rx.Observable.from(orderPrinters);
                    }
                });

            oPrinterList
                .flatMap(new Func1<PrinterSettingsObject, rx.Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final PrinterSettingsObject pr) {
                        // Same clone-plus-lines construction as the kitchen copy, printed as
                        // PRINT_RECEIPT_PREVIEW.
                        OrdersModel printOm = OrderEngine.getInstance().getOrder().clone();
                        printOm.__details = OrderEngine.getInstance().getOrdersAsReference();
                        return PrintTask.getObservable(ItemSaleActivity.this, pr, PrintTypeEnum.PRINT_RECEIPT_PREVIEW,
                                                       printOm, true, null);
                    }
                }).onErrorReturn(new Func1<Throwable, Boolean>() {
                @Override
                public Boolean call(final Throwable e) {
                    Timber.e(e, "Print receipt preview error");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showError(e);
                        }
                    });
                    // Failures here are also passed to trackException, which the kitchen copy path
                    // does not do.
                    EETApp.getInstance().trackException(e);

                    Timber.e(e, "Saving order error (C)");
                    return false;
                }
            }).forEach(new Action1<Boolean>() {
                @Override
                public void call(Boolean s) {
                }
            });
        } else {
            Toast.makeText(this, "No order printers", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists the tables that have orders, grouped under section headers, and moves or merges the
     * current order on click. A table without orders just becomes the current order's park
     * location; a table with orders opens showMergeDialog with those orders.
     */
    public final void showMoveTableDialog() {

        final Observable<List<ParkLocationsModel>> oTables = ParkLocationsModel.getAvailableTablesWithOrders();
        oTables
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .forEach(new Action1<List<ParkLocationsModel>>() {
                @Override
                public void call(final List<ParkLocationsModel> parkLocationsModels) {
                    final UniversalAdapter<UniversalAdapter.UniversalAdapterRecord> ad = new UniversalAdapter<UniversalAdapter.UniversalAdapterRecord>(ItemSaleActivity.this);
                    Gson g = new GsonBuilder().create();
                    // Sections are stored as JSON strings in preferences and parsed into
                    // ParkSection objects for their id and name.
                    Set<String> sectionsStr = PreferencesUtils.getInstance().getParkLocationSections();
                    ArrayList<TableMapActivity.ParkSection> sections = new ArrayList<>();
                    for (String sectionStr : sectionsStr) {
                        sections.add(g.fromJson(sectionStr, TableMapActivity.ParkSection.class));
                    }
                    // Despite the name this holds a count; headers are added only when there is
                    // more than one section.
                    final int isSectionsVisible = sections.size();
                    short lastGroup = -1;

                    for (ParkLocationsModel city : parkLocationsModels) {

                        // A header is added each time the area group differs from the previous
                        // table's and matches a section id. Groups 1, 1, 2 with sections 1 and 2
                        // give header 1, two tables, header 2, one table; a group that reappears
                        // later in the list gets its header again.
                        if (city.getAreaGroup() != lastGroup && isSectionsVisible > 1) {
                            for (TableMapActivity.ParkSection section : sections) {
                                if (city.getAreaGroup() != section.id) continue;
                                ad.addSectionHeaderItem(section.name);
                                break;
                            }
                        }

                        UniversalAdapter.UniversalAdapterRecord r = new UniversalAdapter.UniversalAdapterRecord();
                        r.firstLine = city.getName();

                        if (city.__orders != null && city.__orders.size() > 0) {
                            // The second line shows the summary of the first order at that table
                            // only.
                            r.secondLine = city.__orders.get(0).getSummary();
                        }
                        r.obj = city;
                        ad.addItem(r);
                        lastGroup = city.getAreaGroup();
                    }
                    GenericMessageFragmentDialog gim = GenericMessageFragmentDialog.newInstance(R.string.print_table_name);
                    gim.setAdapter(ad);
                    gim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int posit, long id) {
                            UniversalAdapter.UniversalAdapterRecord clickedCategory =
                                (UniversalAdapter.UniversalAdapterRecord) adapterView.getItemAtPosition(posit);
                            // A table with a null or empty order list counts as free.
                            if (((ParkLocationsModel) clickedCategory.getObj()).__orders == null || ((ParkLocationsModel) clickedCategory
                                .getObj()).__orders.size() == 0) {
                                // No Orders, set to it
                                OrderEngine.getInstance().setParkLocation(((ParkLocationsModel) clickedCategory.getObj()).getId());
                                // On this path only the engine's park location changes; nothing is
                                // saved.
                                return;
                            }

                            // Tables with orders hand their order list to the merge dialog, which
                            // offers a new receipt or a merge.
                            showMergeDialog(((ParkLocationsModel) clickedCategory.getObj()).getId(), ((ParkLocationsModel) clickedCategory
                                .getObj()).__orders);


                        }
                    });

                    // The dialog is shown only after the table query emits on the main thread.
                    gim.show(getSupportFragmentManager(), "table-save-offer");
                }
            });
    }

    /**
     * Saves the current order behind a progress dialog, confirms with a snackbar, resets the
     * engine, and opens TableMapActivity for request 207 when the table map is both available in
     * this edition and enabled. handleMergeItemClick, the save button, the merge dialog and the
     * print-error retry buttons all end here.
     */
    public final void saveOrder() {
        final ProgressDialog p = new ProgressDialog(this);
        p.setMessage(getString(R.string.saving_data));
        p.setTitle(R.string.saving_data_title);
        p.setMessage(getString(R.string.saving_data));
        p.show();

        final Observable<OrdersModel> oModel = OrderEngine.getInstance().save();
        oModel
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnCompleted(new Action0() {
                @Override
                public void call() {
                    Timber.d("doOnCompleted F304 saveOrderToOrders()");
                    p.dismiss();
                    updateSavedOrdersBadge();
                }
            })
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
                @Override
                public Observable<? extends OrdersModel> call(final Throwable throwable) {
                    EETApp.getInstance().trackException(throwable);
                    Timber.e(throwable, "Error saving order while saving to orders (1)");
                    p.dismiss();
                    // Database errors get the SQL error dialog and leave the order in the engine.
                    if (throwable instanceof SQLException) {
                        GenericMessageFragmentDialog.showSQLError(ItemSaleActivity.this, "Saving order error", throwable);
                    } else if (throwable instanceof NetworkOnMainThreadException) {
                        showSnackbar(ItemSaleActivity.this.getString(R.string.item_sale_saved), -1);
                        p.dismiss();
                        Timber.e(throwable, "Error saving order while saving to orders (2)");
                        OrderEngine.getInstance().reset();
                    } else {
                        // Any other failure offers a retry of the whole save through the neutral
                        // button, or an engine reset with the save-without-print button.
                        GenericMessageFragmentDialog a = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_print_error);
                        a.setMessage("aa2: " + throwable.toString() + throwable.getMessage());
                        a.setButtonNeutral(R.string.repeat_print);
                        a.setButtonPositive(R.string.save_without_print);
                        a.setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    OrderEngine.getInstance().reset();
                                    showSnackbar(ItemSaleActivity.this.getString(R.string.item_sale_saved), -1);
                                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                                    saveOrder();
                                }
                            }
                        });

                        a.show(getSupportFragmentManager(), "print-error");
                    }
                    // resume
                    return Observable.empty();
                }
            })
            .forEach(
                new Action1<OrdersModel>() {
                    @Override
                    public void call(final OrdersModel o) {
                        Timber.d("Order saved #%d", o.getId());
                        showSnackbar(ItemSaleActivity.this.getString(R.string.item_sale_saved), -1);

                        // Read before reset(), since the check has to see the order as it was when
                        // it was saved.
                        boolean isFromParkLocation = (OrderEngine.getInstance().getOrder().getIdParkLocation() != 0);
                        Timber.d("Order saved B #%d", o.getId());
                        OrderEngine.getInstance().reset();
                        Timber.d("Order saved C #%d", o.getId());

                        // Is Table Map Enabled? Should we continue to Table Map
                        if (FikVersionUtils.getInstance().hasTableMap() && PreferencesUtils.getInstance().isFeatureTableMap()) {
                            final Intent t = new Intent(ItemSaleActivity.this, TableMapActivity.class);
                            t.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            // An order without a table asks the map to assign one; an order
                            // already at a table passes that table id as arg_park_last instead.
                            if (!isFromParkLocation)
                                t.putExtra("arg_assign_to", true);
                            else
                                t.putExtra("arg_park_last", o.getIdParkLocation());

                            // Both cases carry the saved order's id, which the 207 branch of
                            // onActivityResult uses to load the order again.
                            t.putExtra("arg_order_id", o.getId());

                            startActivityForResult(t, 207);
                        }
                        Timber.d("Order saved D #%d", o.getId());
                    }
                });
    }

    /**
     * Asks for a free price and adds one unit with a price matrix built from the entered value.
     */
    public final void showPriceEntryDialog(final ProductsModel p, final double quantity) {
        PriceEntryDialog dialog = PriceEntryDialog.newInstance(R.string.dialog_title_enter_price, false);
        dialog.show(getSupportFragmentManager(), "price-entry");
        dialog.setOnPriceEnteredListener(new PriceEntryDialog.OnPriceEntered() {
            @Override
            public void onPrice(double price) {
                // Products for which isTypePoukazkaCerpani() is true always get a negative price,
                // whatever sign was typed; 30 or -30 both become -30.
                if (p.isTypePoukazkaCerpani()) // negativ
                    price = Math.abs(price) * -1;

                ProductPriceMatrixModel pr = new ProductPriceMatrixModel();
                // The two tax-excluded unit prices are stored as an int scaled by 1000: price 50
                // with getTaxPstRate() of 1.25 gives 1000 * 50 / 1.25 = 40000, while the base
                // prices keep the doubles 50 and 40.
                pr.setUnitPriceRegularTaxExcl((int) (1000 * price / p.getTaxPstRate()));
                pr.setUnitPriceATaxExcl((int) (1000 * price / p.getTaxPstRate()));
                pr.setUnitPriceBaseTaxIncl(price);
                pr.setUnitPriceBaseTaxExcl(price / p.getTaxPstRate());

                // Goes through addProductToOrder, so linked products follow and the items list
                // refreshes.
                addProductToOrder(p, pr, 1);
            }
        });
    }

    /**
     * Shows the options dialog and returns its selection observable; the caller subscribes and
     * handles each product chosen in it.
     */
    public final Observable<ProductsModel> showGroupOptionsDialog(final ProductsModel p) {
        ProductGroupOptionsDialog dialog = ProductGroupOptionsDialog.newInstance(p);
        dialog.show(getSupportFragmentManager(), "group-options-dialog");
        return dialog.getOnSelectedObservable();
    }

    /**
     * Builds a list whose first row is always the new-receipt entry, followed by one row per
     * existing order at the table numbered by serial number. Clicks go to handleMergeItemClick,
     * which relies on the new-receipt row sitting at position 0. Nothing is shown when the
     * activity is finishing or destroyed.
     */
    public final void showMergeDialog(final long parkLocationId, ArrayList<OrdersModel> clones) {

        if (isDestroyed() || isFinishing())
            return;

        final UniversalAdapter<UniversalAdapter.UniversalAdapterRecord> ad = new UniversalAdapter<UniversalAdapter.UniversalAdapterRecord>(this);
        final UniversalAdapter.UniversalAdapterRecord<OrdersModel> newItem = new UniversalAdapter.UniversalAdapterRecord<>();
        newItem.firstLine = getString(R.string.receipt_merge_new_receipt);
        newItem.secondLine = getString(R.string.receipt_merge_new_receipt_dec);
        ad.addItem(newItem);

        for (OrdersModel o : clones) {
            UniversalAdapter.UniversalAdapterRecord r = new UniversalAdapter.UniversalAdapterRecord();
            // Locale.ENGLISH keeps the serial number in ASCII digits whatever the device locale.
            r.firstLine = String.format(Locale.ENGLISH, "#%d", o.getOrderSerialNumber());
            r.secondLine = o.getSummary();
            r.obj = o;
            ad.addItem(r);

        }
        GenericMessageFragmentDialog gim = GenericMessageFragmentDialog.newInstance(R.string.receipt_merge_title);
        gim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posit, long id) {
                handleMergeItemClick(parkLocationId, adapterView, view, posit, id);
            }
        });
        gim.setAdapter(ad);
        gim.show(getSupportFragmentManager(), "table-save-merge-offer");

    }

    /**
     * Must run on the UI thread, which is why the Rx error handlers post to it with runOnUiThread.
     * A PrintException offers three ways on: the payment list for the current order under request
     * 205, another save through saveOrder, or an error report. Any other error gets a plain dialog
     * whose only action is the report button.
     */
    @UiThread
    public final void showError(final Throwable error) {
        if (error instanceof PrintException) {
            final GenericMessageFragmentDialog a = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_print_error);
            a.setMessage("aa: " + error.toString() + error.getMessage());
            a.setButtonNeutral(R.string.repeat_print);
            a.setButtonPositive(R.string.save_without_print);
            a.setButtonNegative(R.string.report_button);
            a.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    a.dismiss();
                    // Going to payment uses the same request code 205 as the pay button, so a
                    // successful payment clears the order in onActivityResult.
                    if (arg1 == DialogInterface.BUTTON_POSITIVE) {
                        final Intent i = new Intent(ItemSaleActivity.this, PaymentListActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        i.putExtra("order_id", OrderEngine.getInstance().getOrder().getId());
                        i.putExtra("arg_activity_source", 101);
                        startActivityForResult(i, 205);
                    } else if (arg1 == DialogInterface.BUTTON_NEUTRAL) {
                        saveOrder();
                    } else if (arg1 == DialogInterface.BUTTON_NEGATIVE) {
                        // The report's only visible result is a toast once its response arrives.
                        PdfEmailUtils.reportLastError(error, ItemSaleActivity.class, null).forEach(new Action1<ApiStatusResponse>() {
                            @Override
                            public void call(ApiStatusResponse apiStatusResponse) {
                                Toast.makeText(ItemSaleActivity.this, "Report sent", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
            a.show(getSupportFragmentManager(), "print-error");
        } else {
            GenericMessageFragmentDialog err = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
            err.setMessage("aa5: " + error.toString() + " " + error.getMessage());
            err.setButtonNegative(R.string.report_button);
            err.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (arg1 == DialogInterface.BUTTON_NEGATIVE) {
                        PdfEmailUtils.reportLastError(error, ItemSaleActivity.class, null).forEach(new Action1<ApiStatusResponse>() {
                            @Override
                            public void call(ApiStatusResponse apiStatusResponse) {
                                Toast.makeText(ItemSaleActivity.this, "Report sent", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

            err.show(getSupportFragmentManager(), "saving-error");
        }
    }

    /**
     * Reuses PriceEntryDialog in weight mode. The entered number becomes the quantity, and the
     * product's own __price_matrix_model supplies the unit price.
     */
    public final void showWeightEntryDialog(final ProductsModel p, final double quantity) {
        PriceEntryDialog dialog = PriceEntryDialog.newInstance(R.string.dialog_title_enter_weight, true);
        dialog.show(getSupportFragmentManager(), "alcoholTax-entry");
        dialog.setOnPriceEnteredListener(new PriceEntryDialog.OnPriceEntered() {
            @Override
            public void onPrice(double price) {
                addProductToOrder(p, p.__price_matrix_model, price);
            }
        });
    }

    /**
     * Redraws all eight function keys from their tags; the drawer branch of onCreate calls this
     * only after setFuncKeyTags.
     */
    public final void updateFuncKeys() {
        ItemSalePanelFragment.updateFuncKey(funcKey1);
        ItemSalePanelFragment.updateFuncKey(funcKey2);
        ItemSalePanelFragment.updateFuncKey(funcKey3);
        ItemSalePanelFragment.updateFuncKey(funcKey4);
        ItemSalePanelFragment.updateFuncKey(funcKey5);
        ItemSalePanelFragment.updateFuncKey(funcKey6);
        ItemSalePanelFragment.updateFuncKey(funcKey7);
        ItemSalePanelFragment.updateFuncKey(funcKey8);
    }

    /**
     * Counts saved orders on the io scheduler and shows the result on the saved-orders menu badge.
     * A failed count is tracked and logged and leaves the badge unchanged. Save, cancel, payment
     * and order-loading paths call this to keep the count current.
     */
    public final void updateSavedOrdersBadge() {
        rx.Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return OrdersModel.getSavedOrdersQueryBuilder(-1).countOf();
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(new Func1<Throwable, rx.Observable<? extends Long>>() {
                @Override
                public rx.Observable<? extends Long> call(Throwable throwable) {
                    EETApp.getInstance().trackException(throwable);
                    Timber.e(throwable, "Unable to perform count");
                    return rx.Observable.empty();
                }
            }).forEach(new Action1<Long>() {
            @Override
            public void call(final Long totalSavedOrders) {
                Timber.d("Total Saved Orders: %d", totalSavedOrders);
                // Relies on savedMenuItem having been set by onPrepareOptionsMenu and on its
                // action view containing badge_text.
                FrameLayout actionView = (FrameLayout) savedMenuItem.getActionView();
                TextView badge = (TextView) actionView.findViewById(R.id.badge_text);

                // There are some saved Orders
                if (totalSavedOrders != null && totalSavedOrders != 0) {

                    // Counts from 1 to 99 show as numbers; 100 or more show 99+ with a looping
                    // fade animation. A null or zero count hides the badge.
                    if (totalSavedOrders < 100) {
                        badge.setVisibility(View.VISIBLE);
                        badge.setText(String.format(Locale.ENGLISH, "%d", totalSavedOrders));
                    } else {
                        badge.setVisibility(View.VISIBLE);
                        badge.setText("99+");
                        Animation anim = AnimationUtils.loadAnimation(ItemSaleActivity.this, R.anim.fade_in_out_infinite);
                        badge.startAnimation(anim);
                    }
                } else {
                    badge.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Takes the maximum, so a longer deadline, such as the doubled one from the warning's cancel
     * button, is never cut short. With 90 seconds, a tap at time T moves the deadline to at least
     * T+90000. Category and product picks and menu creation call this.
     */
    public final void extendSessionTimeout() {
        lastActivityTime = Math.max(lastActivityTime, new Date().getTime() + (1000 * autoLogoutSeconds));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Android Key
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is left entirely to the default handling.
            return super.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Escape acts as back on key-up only, so one press does not trigger onBackPressed
                // twice; the event still goes on to the default handling.
                onBackPressed();
            }
            return super.dispatchKeyEvent(event);
        }

        // Is it from the scanner by HID interface
        if (event.getDeviceId() == KeyCharacterMap.VIRTUAL_KEYBOARD) {
            // Normal UI interaction
            return super.dispatchKeyEvent(event);
        }

        // HID Exposition as 'special keyboard'
        if (this.keyDispatcher != null) {
            // Keys from any non-virtual device are swallowed here; the dispatcher's output strings
            // reach findByBarcode through the subscription made in onResume.
            this.keyDispatcher.dispatch(event);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Looks the code up as a barcode or PLU in the memory search helper for this cash register.
     * When no product matches, the same code is searched among customers.
     */
    public void findByBarcode(final String s) {
        Timber.d("findByBarcode(%s)", s);

        DBMemoryProductSearchHelper.getInstance(this, PreferencesUtils.getInstance().getCashRegisterId()).searchFTS3ByBarcodeOrPlu(s)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .forEach(new Action1<ProductsModel>() {
                @Override
                public void call(ProductsModel p) {
                    // Is Product
                    if (p == null) {
                        // Second Level? Is this customer?
                        findCustomerByBarcode(s);
                    } else {
                        // For a code that SimpleUtils.isEanWeightCode accepts, the five characters
                        // at positions 7 to 11 carry the amount; if they are 01234 the value is
                        // 1234. Unit 2 adds 1234 as the quantity; any other unit adds 1234 / 1000
                        // = 1.234.
                        if (SimpleUtils.isEanWeightCode(s)) {
                            final int barcodeValue = Integer.parseInt(s.substring(7, 12));
                            if (p.getUnit() == 2) {
                                // Add quantity
                                addProductToOrder(p, p.__price_matrix_model, barcodeValue);
                            } else {
                                // Add by Value
                                addProductToOrder(p, p.__price_matrix_model, (barcodeValue / 1000d));
                            }
                        } else {
                            // Ordinary codes take the same route as a tap on the product.
                            onProductSelected(p, null);
                        }
                    }
                }
            });
    }

    public ItemSaleCategorySelectorFragment getCategoryListFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return (ItemSaleCategorySelectorFragment) fm.findFragmentById(R.id.fragmentCategorySelector);
    }

    public boolean isCommissionSelected() {
        return commissionSelected;
    }

    /**
     * Opens the PIN screen with arg_logout; this activity is not finished here.
     */
    public void logout() {
        Intent intent = new Intent(this, PinEntryActivity.class);
        intent.putExtra("arg_logout", true);
        startActivity(intent);
    }

    /**
     * Every result first clears the title and resets the logout deadline to a full interval from
     * now, restarting the loop when auto logout applies, and then dispatches on the request code.
     * Branch order matters: the REQUEST_PRODUCT branch that needs arg_order_id has to be tested
     * before the plain REQUEST_PRODUCT one, or merge results would be handled as editor results.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        ActionBar ab = getSupportActionBar();
        ab.setTitle(null);

        // Plain assignment rather than extendSessionTimeout, so a longer pending deadline is
        // replaced by a full interval from now.
        lastActivityTime = new Date().getTime() + (1000 * autoLogoutSeconds);
        if (PreferencesUtils.getInstance().isFeatureEmployeeManagement() && !PreferencesUtils.getInstance().isSelfServiceView()
            && autoLogoutSeconds > 0) {
            scheduleAutoLogout();
        }

        // Payment back - so clear up
        if (requestCode == 205 && resultCode == RESULT_OK) {
            // Result 205 comes from the payment screens. A new order is started only when the
            // items fragment is present in this layout.
            ItemSaleItemsFragment itemListFrag = (ItemSaleItemsFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentItemSaleItems);
            if (itemListFrag != null) {
                OrderEngine.getInstance().initNewOrder();
                itemListFrag.notifyDataSetChanged();
                updateSavedOrdersBadge();
            }
        }
        // Saved Orders
        else if (requestCode == REQUEST_CODE_SAVED_ORDERS && resultCode == RESULT_OK) {
            // Load order give Order Id
            final long orderId = intent.getLongExtra("arg_order_id", 0);
            // Load errors are only logged. doOnCompleted sits below onErrorResumeNext, so the
            // progress dialog closes after both success and failure.
            final ProgressDialog progress = new ProgressDialog(this);
            progress.show();
            updateSavedOrdersBadge();
            OrderEngine.getInstance().loadOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
                    @Override
                    public Observable<? extends OrdersModel> call(Throwable throwable) {
                        Timber.e(throwable);
                        return Observable.empty();
                    }
                }).doOnCompleted(new Action0() {
                @Override
                public void call() {
                    progress.dismiss();
                }
            }).forEach(new Action1<OrdersModel>() {
                @Override
                public void call(OrdersModel ordersModel) {
                    Timber.d("Saved order loaded %d", ordersModel.getId());
                }
            });
        }
        // Barcode
        else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // A cancelled scan has null contents and is skipped; a real code goes through
            // findByBarcode like a hardware scan.
            IntentResult scanResult =
                IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null) {
                // handle scan result
                {
                    if (scanResult.getContents() != null) {
                        Timber.d("Scan Result %s", scanResult);
                        CharSequence s = scanResult.getContents();
                        if (s != null) {
                            findByBarcode(s.toString());
                        }
                    }
                }
            }

        }
        // Customer select request
        else if (requestCode == REQUEST_CODE_CUSTOMER_SELECTOR) {
            // Customer selected
            if (resultCode == RESULT_OK) {
                // The id comes from the extras of the result intent; the customer is fetched from
                // cache or server on the io scheduler, and failures are only tracked.
                Timber.d("Fetching customer %d", intent.getExtras().getLong("arg_customer_id"));
                CustomersModel.getByIdFromCacheOrServer(intent.getExtras().getLong("arg_customer_id"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new Func1<Throwable, Observable<CustomersModel>>() {
                        @Override
                        public Observable<CustomersModel> call(Throwable throwable) {
                            EETApp.getInstance().trackException(throwable);
                            return Observable.empty();
                        }
                    })
                    .forEach(
                        new Action1<CustomersModel>() {
                            @Override
                            public void call(CustomersModel c) {
                                // The customer's price group is applied before the customer itself
                                // is set on the order.
                                setAndUpdatePriceGroup(c.getPriceGroup());
                                setCustomer(c);

                                showSnackbar(getString(R.string.customer_added_notifications), -1);
                            }
                        }
                    );
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled selector removes the customer and passes price group "A" to
                // setAndUpdatePriceGroup.
                setAndUpdatePriceGroup("A"); // Clear
                setCustomer(null);
            }
        }
        // Park location select request
        else if (requestCode == 207) {
            // Three outcomes: an order id to load and label with its table, a bare park location
            // to assign, or neither, which puts a dash in the title. A null intent leaves the
            // order and title as they were.
            if (intent != null) {
                if (intent.hasExtra("arg_order_id")) {
                    final long orderId = intent.getLongExtra("arg_order_id", 0);
                    final String parkLocationName = intent.getExtras().getString("arg_park_location_name");
                    final ProgressDialog loadOrder = new ProgressDialog(ItemSaleActivity.this);
                    loadOrder.show();
                    updateSavedOrdersBadge();
                    OrderEngine.getInstance().loadOrder(orderId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
                            @Override
                            public Observable<? extends OrdersModel> call(Throwable throwable) {
                                loadOrder.dismiss();
                                // A failed load closes the progress dialog and shows the SQL error
                                // dialog.
                                GenericMessageFragmentDialog.showSQLError(ItemSaleActivity.this, null, throwable);

                                Timber.e(throwable);

                                return Observable.empty();
                            }
                        })
                        .forEach(new Action1<OrdersModel>() {
                            @Override
                            public void call(OrdersModel orderModel) {
                                loadOrder.dismiss();

                                // Only orders that are neither paid nor canceled are taken over. A
                                // paid or canceled one shows an error with its serial number, and
                                // the engine starts a fresh order.
                                if (orderModel.getDatePaid() == null && orderModel.getDateCanceled() == null) {
                                    String str =
                                        String.format(Locale.ENGLISH, "%s: %s (Obj. #%d)", getString(R.string.print_table_name), parkLocationName,
                                                      orderModel.getOrderSerialNumber());
                                    // The title combines the table label, the park location name
                                    // and the order's serial number.
                                    ItemSaleActivity.this.getSupportActionBar().setTitle(str);
                                    Toast.makeText(ItemSaleActivity.this, str, Toast.LENGTH_SHORT).show();
                                    ItemSalePanelFragment p = findPanelFragment();
                                    if (p != null) {
                                        p.updateParkLocationName(parkLocationName);
                                    }
                                } else {
                                    GenericMessageFragmentDialog err = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
                                    err.setMessage(getString(R.string.dialog_paid_already_message, orderModel.getOrderSerialNumber()));
                                    err.show(getSupportFragmentManager(), "order-canceled-error");

                                    OrderEngine.getInstance().initNewOrder();
                                }
                            }
                        });
                } else if (intent.hasExtra("arg_park_location")) {
                    long station_id = intent.getExtras().getLong("arg_park_location");
                    String stationName = intent.getExtras().getString("arg_park_location_name");
                    // Assigning a bare park location does not save the order.
                    OrderEngine.getInstance().setParkLocation(station_id);
                    String str =
                        String.format("%s: %s", getString(R.string.print_table_name), stationName);
                    getSupportActionBar().setTitle(str);
                    Toast.makeText(ItemSaleActivity.this, str, Toast.LENGTH_SHORT).show();
                } else {
                    String str =
                        String.format("%s: %s", getString(R.string.print_table_name), "-");
                    getSupportActionBar().setTitle(str);
                }
            }
        }
        // PIN ENTRY - Settings Show
        else if (requestCode == 208 && resultCode == RESULT_OK) {

            // Result 208 comes from the PIN screen opened by action_settings; only a successful
            // PIN opens the home screen.
            Intent i = new Intent(ItemSaleActivity.this, HomeScreenActivity.class);
            i.putExtra("arg_from_self_service", true);
            startActivity(i);
        }
        // Receipt Split UI
        else if (requestCode == 209 && resultCode == RESULT_OK) {

            // Result 209 comes from the split screen. The engine is reset and then loads the order
            // whose id the split screen returns.
            OrderEngine.getInstance().reset();
            final long orderId = intent.getLongExtra("arg_order_id", 0);
            final ProgressDialog d = new ProgressDialog(this);
            d.show();
            // Update Badge
            updateSavedOrdersBadge();
            OrderEngine.getInstance().loadOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
                    @Override
                    public Observable<? extends OrdersModel> call(Throwable throwable) {
                        d.dismiss();
                        GenericMessageFragmentDialog.showSQLError(ItemSaleActivity.this, null, throwable);
                        Timber.e(throwable);
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<OrdersModel>() {
                    @Override
                    public void call(OrdersModel ordersModel) {
                        d.dismiss();
                    }
                });
        }
        else if (requestCode == REQUEST_PRODUCT && resultCode == RESULT_OK && intent != null && intent.hasExtra("arg_order_id")) {

            // Result of the merge view opened by buttonMergeTable; the engine drops its order and
            // loads the one the merge view returns.
            OrderEngine.getInstance().reset();
            final long orderId = intent.getLongExtra("arg_order_id", 0);
            final ProgressDialog d = new ProgressDialog(this);
            d.show();
            // Update Badge
            updateSavedOrdersBadge();

            OrderEngine.getInstance().loadOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
                    @Override
                    public Observable<? extends OrdersModel> call(Throwable throwable) {
                        d.dismiss();
                        GenericMessageFragmentDialog.showSQLError(ItemSaleActivity.this, null, throwable);
                        Timber.e(throwable);
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<OrdersModel>() {
                    @Override
                    public void call(OrdersModel ordersModel) {
                        d.dismiss();
                    }
                });
        } else if (requestCode == REQUEST_PRODUCT && resultCode == RESULT_OK) {
            // Result from ProductEditorActivity. The category id it reports, or 0 when absent, is
            // passed to the products selector.
            if (intent != null) {
                ItemSaleProductsSelectorFragment frag = findProductsSelectorFragment();
                long categoryId = intent.getLongExtra("arg_category_id", 0);
                frag.setCategorySelected(categoryId);
            }
        } else if (requestCode != REQUEST_CODE_SAVED_ORDERS) {
            // Also reached by REQUEST_PRODUCT and other codes whose result was not RESULT_OK; only
            // the saved-orders code is left out of this log.
            Timber.e("Unhandled response for request_code=%d result_code=%d", requestCode, resultCode);
        }
    }

    /**
     * Inside a subcategory, back returns the category list to root 0; only at the root does the
     * screen close.
     */
    @Override
    public void onBackPressed() {
        if (!isAtRootCategory()) {
            this.getCategoryListFragment().refreshCategories(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the product editor preset to the category on screen; its result returns under
     * REQUEST_PRODUCT.
     */
    public void onButtonAddClicked(View v) {
        final Intent i = new Intent(v.getContext(), ProductEditorActivity.class);
        i.putExtra("arg_category_id", getCurrentCategoryId());
        startActivityForResult(i, REQUEST_PRODUCT);
    }

    /**
     * Click handler for the sale buttons, dispatched by view id.
     */
    public void onButtonClick(View clickedView) {

        // The base class filters repeated clicks on the same view, so a double tap cannot, for
        // example, start two saves.
        if (isDoubleClickIntercepted(clickedView)) {
            return;
        }

        if (clickedView.getId() == R.id.buttonDrawer) {
            showDrawer(true);
        } else if (clickedView.getId() == R.id.buttonPay) {
            // Pay saves first and opens payment only with the saved order's id. Here
            // onErrorResumeNext comes before doOnCompleted, so the progress dialog closes after an
            // error as well.
            final ProgressDialog saveOrderToPay = new ProgressDialog(this);
            saveOrderToPay.setMessage(getString(R.string.saving_data));
            saveOrderToPay.setTitle(R.string.saving_data_title);
            saveOrderToPay.show();

            final Observable<OrdersModel> oModel = OrderEngine.getInstance().save();
            oModel
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
                    @Override
                    public Observable<? extends OrdersModel> call(Throwable throwable) {
                        Timber.e(throwable, "Saving order error (B)");
                        showError(throwable);
                        return Observable.empty();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        saveOrderToPay.dismiss();
                    }
                }).forEach(new Action1<OrdersModel>() {
                @Override
                public void call(OrdersModel order) {

                    // SumUp checkout is prepared ahead only when that payment option is on and the
                    // edition allows turbo mode.
                    if (PreferencesUtils.getInstance().getBoolean("payment_option_sumup", false)
                        && FikVersionUtils.getInstance().hasSumupTurboMode()) {
                        // Prepare
                        SumUpAPI.prepareForCheckout();
                    }

                    // Simulating Payment List Clicked
                    if (PreferencesUtils.getInstance().isQuickPay()) {
                        // Quick pay skips the payment list and goes straight to cash payment
                        // details. Both paths use request 205, so a completed payment starts a new
                        // order.
                        PaymentListActivity.PaymentOption po = new PaymentListActivity.PaymentOption();
                        po.id = TransactionsModel.PAYMENT_TYPE_CASH;
                        final Intent i = new Intent(ItemSaleActivity.this, PaymentDetailActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        i.putExtra("order_id", order.getId());
                        i.putExtra("payment_parc", po);
                        i.putExtra("arg_activity_source", 101);
                        startActivityForResult(i, 205);
                    }
                    // Continue to Payment List Activity
                    else {
                        final Intent i = new Intent(ItemSaleActivity.this, PaymentListActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        i.putExtra("order_id", order.getId());
                        i.putExtra("arg_activity_source", 101);

                        startActivityForResult(i, 205);
                    }
                }
            });
        } else if (clickedView.getId() == R.id.buttonCancel) {
            OrderEngine.getInstance().cancel();
        } else if (clickedView.getId() == R.id.buttonSearch) {
            // Products picked in the search dialog skip onProductSelected and its dialogs: the
            // price is read from the database and one unit is added, or a toast asks for a reindex
            // when no price exists.
            SimpleCalcProductListDialog dialog = new SimpleCalcProductListDialog();
            dialog.setShowSearchAuto(true);
            dialog.setOnProductClickListener(new SimpleCalcProductListDialog.OnProductClickListener() {
                @Override
                public void onProductSelected(final ProductsModel selectedItem) {

                    ProductPriceMatrixModel.getPriceForProductIdFromDB(selectedItem.getId()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<ProductPriceMatrixModel>() {
                        @Override
                        public void call(ProductPriceMatrixModel productPriceMatrixModel) {

                            if (productPriceMatrixModel == null) {
                                Toast.makeText(ItemSaleActivity.this, "Unable to find price for product. Please reindex.", Toast.LENGTH_SHORT)
                                    .show();
                            } else {
                                addProductToOrder(selectedItem, productPriceMatrixModel, 1.0);
                            }
                        }
                    });
                }
            });
            dialog.show(getSupportFragmentManager(), "product-search");
        } else if (clickedView.getId() == R.id.buttonSave) {

            // With the table-map feature on and no table on the order, the user picks a table
            // first and the order is saved there; an order that already has a table, or any order
            // with the feature off, is saved at once.
            if (PreferencesUtils.getInstance().isFeatureTableMap()) {
                // Order not from Park Location? Ask
                if (OrderEngine.getInstance().getOrder().getIdParkLocation() == 0) {
                    // Ask to save bill to station
                    ParkLocationsModel.getAvailableTables()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .forEach(new Action1<List<ParkLocationsModel>>() {
                            @Override
                            public void call(final List<ParkLocationsModel> parkLocationsModels) {
                                // Lists all available tables rather than only those with orders,
                                // as one-line rows.
                                final UniversalAdapter<ParkLocationsModel> ad = new UniversalAdapter<ParkLocationsModel>(ItemSaleActivity.this);
                                Gson g = new GsonBuilder().create();
                                Set<String> sectionsStr = PreferencesUtils.getInstance().getParkLocationSections();
                                final ArrayList<TableMapActivity.ParkSection> sections = new ArrayList<>();
                                for (String sectionStr : sectionsStr) {
                                    sections.add(g.fromJson(sectionStr, TableMapActivity.ParkSection.class));
                                }

                                final int isSectionsVisible = sections.size();
                                short lastGroup = -1;
                                for (ParkLocationsModel city : parkLocationsModels) {

                                    // Same section-header rule as showMoveTableDialog: more than
                                    // one section, a change of area group, and a matching section
                                    // id.
                                    if (city.getAreaGroup() != lastGroup && isSectionsVisible > 1) {
                                        for (TableMapActivity.ParkSection section : sections) {
                                            if (city.getAreaGroup() != section.id) continue;
                                            ad.addSectionHeaderItem(section.name);
                                            break;
                                        }
                                    }

                                    ad.addItemSingleLineItem(city.getName(), city);
                                    lastGroup = city.getAreaGroup();

                                }
                                GenericMessageFragmentDialog gim = GenericMessageFragmentDialog.newInstance(R.string.print_table_name);
                                gim.setAdapter(ad);
                                gim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int posit, long id) {
                                        UniversalAdapter.UniversalAdapterRecord clickedCategory =
                                            (UniversalAdapter.UniversalAdapterRecord) adapterView.getItemAtPosition(posit);
                                        Timber.d("NewsItem click " + ((ParkLocationsModel) clickedCategory.getObj()).getId() + " NewsItem " + clickedCategory.getObj());
                                        // The chosen table is set before saveOrder, so the saved
                                        // order carries it and saveOrder passes it on to the table
                                        // map.
                                        OrderEngine.getInstance().setParkLocation(((ParkLocationsModel) clickedCategory.getObj()).getId());
                                        saveOrder();
                                    }
                                });
                                gim.show(getSupportFragmentManager(), "table-save-offer2");
                            }
                        });

                } else {
                    // Order has it's location information
                    saveOrder();

                }
            } else {

                saveOrder();
            }
        } else if (clickedView.getId() == R.id.buttonCustomer) {
            Intent i = new Intent(this, CustomerActivity.class);
            i.putExtra("arg_view_type", CustomerActivity.VIEW_TYPE_SELECTOR);
            // The current customer id is passed when the order has one; the choice returns under
            // REQUEST_CODE_CUSTOMER_SELECTOR.
            if (OrderEngine.getInstance().getOrder().getIdCustomer() != null) {
                i.putExtra("arg_customer_id", OrderEngine.getInstance().getOrder().getIdCustomer());
            }
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(i, REQUEST_CODE_CUSTOMER_SELECTOR);
        } else if (clickedView.getId() == R.id.buttonPlu) {
            if (keypadLayout != null) {
                // Shows the keypad; the keypad fragment's close listener hides it again.
                keypadLayout.setVisibility(View.VISIBLE);
            }
        } else if (clickedView.getId() == R.id.buttonSplit) {
            // Shared with the split-bill menu action.
            saveAndSplitBill();
        } else if (clickedView.getId() == R.id.buttonMergeTable) {
            // Saves first and passes the saved order's id to the merge view. Its result returns
            // under REQUEST_PRODUCT with arg_order_id and is loaded by the first REQUEST_PRODUCT
            // branch of onActivityResult.
            OrderEngine.getInstance().save()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
                    @Override
                    public Observable<? extends OrdersModel> call(Throwable throwable) {

                        Timber.e(throwable, "Error saving order while Merge");

                        GenericMessageFragmentDialog err = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_print_error);
                        err.setMessage("aa3: " + throwable.toString() + throwable.getMessage());
                        err.show(getSupportFragmentManager(), "print-error");
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<OrdersModel>() {
                    @Override
                    public void call(OrdersModel order) {
                        Intent i = new Intent(ItemSaleActivity.this, SavedOrdersTabActivity.class);
                        i.putExtra("arg_order_id", order.getId());
                        i.putExtra("arg_merge_view", true);
                        startActivityForResult(i, REQUEST_PRODUCT);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                    }
                });
        } else if (clickedView.getId() == R.id.buttonMoveTable) {
            // Shared with the move-bill menu action.
            showMoveTableDialog();
        }
    }

    /**
     * Counts as user activity for the logout timer, then shows the products of the chosen
     * category.
     */
    @Override
    public void onCategorySelected(@NonNull CategoriesModel category, View clickedView) {
        extendSessionTimeout();

        ItemSaleProductsSelectorFragment itemslist = (ItemSaleProductsSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentProductsSelector);
        itemslist.setCategorySelected(category.getId());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            // Pass any configuration change to the drawer toggles
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Sets up the layout, the order engine, the drawer with its function keys, the keypad, the
     * click sounds and the logout timer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The alternate layout is used only when the plus-extra view is on and the device is
        // large.
        if (PreferencesUtils.getInstance().isPlusExtraView() && isLargeDevice()) {
            setContentView(R.layout.activity_item_sale_alt);
        } else {
            setContentView(R.layout.activity_item_sale);
        }

        // Creates the engine singleton when nothing has done so yet; the calls below assume it
        // exists.
        if (OrderEngine.getInstance() == null) {
            OrderEngine.initialize();
        }

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setElevation(0);

        Toolbar t = (Toolbar) this.findViewById(R.id.toolbar);
        // The toolbar takes the color configured for this POS.
        t.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

        if (savedInstanceState != null) {
            // On recreation no new order is started, so the order already in OrderEngine carries
            // over; the saved bundle is only logged.
            Timber.d("Got saved instance %s", (OrdersModel) savedInstanceState.getParcelable("bundle_order"));
        } else {
            OrderEngine.getInstance().initNewOrder();
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Read before the timer check at the end of this method, so that check uses the stored
        // value rather than the default.
        this.autoLogoutSeconds = PreferencesUtils.getInstance().getAutoLogoutSeconds();

        // Function keys exist only in layouts with a drawer, so they are looked up and wired only
        // here.
        if (drawerLayout != null) {
            // ActionBarDrawerToggle ties together the the proper interactions
            // between the sliding drawer and the action bar app icon
            drawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                drawerLayout,         /* DrawerLayout object */
                t,  /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
            ) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    // Rebuilding the menu on open and close keeps the action bar items in step
                    // with the drawer state.
                    supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }
            };
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerLayout.addDrawerListener(drawerToggle);
            // Buttons
            funcKey1 = (Button) findViewById(R.id.f1);
            funcKey2 = (Button) findViewById(R.id.f2);
            funcKey3 = (Button) findViewById(R.id.f3);
            funcKey4 = (Button) findViewById(R.id.f4);
            funcKey5 = (Button) findViewById(R.id.f5);
            funcKey6 = (Button) findViewById(R.id.f6);
            funcKey7 = (Button) findViewById(R.id.f7);
            funcKey8 = (Button) findViewById(R.id.f8);
            setFuncKeyTags();
            // The same click and long-click handlers are attached to all eight keys.
            Button[] btns = new Button[]{funcKey1, funcKey2, funcKey3, funcKey4, funcKey5, funcKey6, funcKey7, funcKey8};

            for (final Button btn : btns) {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click runs the key's action and then closes the right-hand drawer
                        // that action_func_key opens.
                        ItemSalePanelFragment.onFuncClicked(ItemSaleActivity.this, v);
                        // Hide the Drawer
                        ItemSaleActivity.this.drawerLayout.closeDrawer(Gravity.RIGHT);
                    }
                });
                btn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        // A long press goes to the function-key handler for configuration instead
                        // of running the key.
                        ItemSalePanelFragment.onFuncLongClicked(ItemSaleActivity.this, v);
                        // Returning true consumes the long press, so no click follows on release.
                        return true;
                    }
                });
            }
            updateFuncKeys();
        }

        // Keyboard
        keypadLayout = findViewById(R.id.fragmentKeypadLayout);
        // The keypad starts hidden until the PLU button shows it.
        if (keypadLayout != null) {
            keypadLayout.setVisibility(View.GONE);
        }

        ItemSaleKeypadFragment f = (ItemSaleKeypadFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentKeypad);
        if (f != null) {
            // Closing the keypad hides its container; returning true marks the close as handled.
            f.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    keypadLayout.setVisibility(View.GONE);
                    return true;
                }
            });
            // Picks from the keypad take the same path as taps in the product grid.
            f.setOnProductSelected(new IProductSelectListener() {
                @Override
                public void onProductSelected(ProductsModel item, View v) {
                    ItemSaleActivity.this.onProductSelected(item, v);
                }
            });
        }

        // SoundPool
        this.soundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
        // Sound ids are kept for the AudioPlayEvent handler; at most two sounds play at once on
        // the notification stream.
        this.clickSoundId = soundPool.load(this, R.raw.button_click, 1);
        this.clickErrorSoundId = soundPool.load(this, R.raw.button_click_error, 1);

        // Is Auto Log Out configured
        if (PreferencesUtils.getInstance().isFeatureEmployeeManagement()
            && !PreferencesUtils.getInstance().isSelfServiceView() && autoLogoutSeconds > 0) {
            // Auto logout starts only with employee management on, outside self-service view, and
            // with a positive interval; the deadline is set before the loop so its first run has a
            // value to compare.
            lastActivityTime = new Date().getTime() + (1000 * autoLogoutSeconds);
            scheduleAutoLogout();
        }
    }

    /**
     * Hides the actions the current edition, settings, printers and mode cannot serve. In
     * self-service view most order actions are hidden but settings stays; otherwise settings is
     * hidden. Logout is shown only with employee management, and history is hidden while it is on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        extendSessionTimeout();

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item_sale, menu);
        // Hide option
        if (!FikVersionUtils.getInstance().hasTableMap() || !PreferencesUtils.getInstance().isFeatureTableMap()) {
            // Table actions need both the edition's table map and the feature setting.
            hideMenuItem(menu, R.id.action_tables);
            hideMenuItem(menu, R.id.action_move_bill);
        }
        if (PreferencesUtils.getInstance().getAllPrinters().size() == 0) {
            hideMenuItem(menu, R.id.action_print);
        }
        // Function keys need a drawer to live in and the feature setting.
        if (drawerLayout == null || !PreferencesUtils.getInstance().isFeatureFuncKeys()) { // Do not show
            hideMenuItem(menu, R.id.action_func_key);
        }
        // Queue Feature
        if (TextUtils.isEmpty(PreferencesUtils.getInstance().getQueueChannel())) {
            // The queue call action shows only when a queue channel is configured.
            hideMenuItem(menu, R.id.action_queue_call);
        }
        // Self Service Mode
        if (PreferencesUtils.getInstance().isSelfServiceView()) {
            hideMenuItem(menu, R.id.action_print);
            hideMenuItem(menu, R.id.action_tables);
            hideMenuItem(menu, R.id.action_history);
            hideMenuItem(menu, R.id.action_discount);
            hideMenuItem(menu, R.id.action_saved);
            hideMenuItem(menu, R.id.action_queue_call);
            hideMenuItem(menu, R.id.action_split_bill);
            hideMenuItem(menu, R.id.action_move_bill);
        } else {
            hideMenuItem(menu, R.id.action_settings);
        }

        if (!PreferencesUtils.getInstance().isFeatureEmployeeManagement()) {
            hideMenuItem(menu, R.id.action_logout);
        } else {
            hideMenuItem(menu, R.id.action_history);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // EventBus delivery stops in onPause, before this runs, so the sound handler is no longer
        // called once the pool is released.
        soundPool.release();
        this.soundPool = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseAppEvent ev) {
        // Finishes with a forced-close result for the activity that started this one.
        setResult(HomeScreenActivity.RESULT_FORCED_CLOSE);
        finish();
    }

    /**
     * Called by a fragment through the listener interface; it closes the left drawer.
     */
    @Override
    public void onHideDrawer() {
        this.showDrawer(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_func_key:
                // Opens the function-key drawer on the right; the left side is the one used by
                // showDrawer.
                this.drawerLayout.openDrawer(Gravity.RIGHT);
                return true;
            case R.id.action_history:
                openHistoryReceipts();
                return true;
            case R.id.action_queue_call:
                final QueueCallDialog queueCallDialog = QueueCallDialog.newInstance();
                queueCallDialog.show(getSupportFragmentManager(), "queue-call");
                return true;
            case R.id.action_split_bill:
                saveAndSplitBill();
                return true;
            case R.id.action_move_bill:
                showMoveTableDialog();
                return true;
            case R.id.action_tables:
                // With an empty order the table map opens for picking a table; otherwise the save
                // button is clicked so the current order is saved to a table first.
                if (OrderEngine.getInstance().getOrdersAsReference().size() == 0) {
                    final Intent intent = new Intent(this, TableMapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, 207);
                } else {
                    findViewById(R.id.buttonSave).callOnClick();
                }
                return true;
            case R.id.action_settings:
                // Settings need a PIN; a RESULT_OK for request 208 then opens the home screen.
                final Intent intentpin = new Intent(this, PinEntryActivity.class);
                startActivityForResult(intentpin, 208);
                return true;
            case R.id.action_logout:
                logout();
                return true;
            case R.id.action_cancel:
                // The filter shows the permission notice and drops the false value, so the
                // confirmation dialog appears only when the employee may cancel orders.
                EmployeesModel.hasPermission(EmployeesModel.PERM_CANCEL_ORDERS)
                    .filter(new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean has) {
                            if (!has) {
                                PermissionsNoticeDialog.showDialog(ItemSaleActivity.this);
                                return false;
                            }
                            return true;
                        }
                    }).forEach(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean has) {
                        showCancelDialogRequest();
                    }
                });
                return true;
            case R.id.action_print:
                showPrintCopyDialog();
                return true;
            case R.id.action_discount:
                showDiscountPctDialog();
                return true;
            case R.id.action_saved:
                // Simulate SAVE Button
                if (OrderEngine.getInstance().getOrdersAsReference().size() == 0) {
                    // With an empty order the saved-orders list opens; otherwise the save button
                    // is clicked, as with the tables action.
                    Intent saved_button_intent = new Intent(this, SavedOrdersTabActivity.class);
                    saved_button_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(saved_button_intent, REQUEST_CODE_SAVED_ORDERS);
                } else {
                    findViewById(R.id.buttonSave).callOnClick();

                }
                return true;
            case R.id.action_assign_customer:
                Intent i = new Intent(this, CustomerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("arg_view_type", CustomerActivity.VIEW_TYPE_SELECTOR);
                if (OrderEngine.getInstance().getOrder().getIdCustomer() != null) {
                    i.putExtra("arg_customer_id", OrderEngine.getInstance().getOrder().getIdCustomer());
                }
                startActivityForResult(i, REQUEST_CODE_CUSTOMER_SELECTOR);
                return true;
            case android.R.id.home:
                // From a subcategory Up returns to root 0. At the root it finishes only with an
                // empty order, and the event is consumed either way, so an order in progress keeps
                // the screen open.
                long catId = this.getCurrentCategoryId();
                if (catId != 0) {
                    ItemSaleCategorySelectorFragment cats = (ItemSaleCategorySelectorFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentCategorySelector);
                    cats.refreshCategories(0);
                    return true;
                } else {
                    if (OrderEngine.getInstance().getOrdersAsReference().size() == 0) {
                        finish();
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPause() {
        // Clearing this stops the logout loop at its next run; the EventBus unregistration pairs
        // with the registration in onResume.
        this.resumed = false;
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle exists only in layouts with a drawer.
        if (drawerToggle != null) {
            // Sync the toggle state after onRestoreInstanceState has occurred.
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu Item
        savedMenuItem = menu.findItem(R.id.action_saved);
        // Stores the saved-orders item for updateSavedOrdersBadge. Clicks on its custom action
        // view do not reach onOptionsItemSelected on their own, so they are routed there.
        FrameLayout actionView = (FrameLayout) savedMenuItem.getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(savedMenuItem);
            }
        });

        // Runs on every menu rebuild, including those from drawer open and close, so the badge
        // count is refreshed each time.
        updateSavedOrdersBadge();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPlusClicked(View caller) {
    }

    /**
     * Single entry point for adding a product by tap, keypad, barcode or linked PLU. It refuses
     * new lines past 200, loads the full product, then takes one route: variant options, quick
     * notes, free price, weight entry or a plain add of one unit at the database price. Counts as
     * user activity for the logout timer.
     */
    @Override
    public void onProductSelected(@NotNull final ProductsModel p, @Nullable View clickedView) {
        extendSessionTimeout();

        // Check did it overreach 200 Items
        if (OrderEngine.getInstance().getOrdersAsReference().size() > 200) {
            // The check is size > 200, so an order with 200 lines still accepts one more; from 201
            // lines the dialog shows and nothing is added.
            GenericMessageFragmentDialog gim = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_many_items);
            gim.setMessage(R.string.dialog_many_items_message);
            gim.show(getSupportFragmentManager(), "max-items-reached");
            return;
        }

        // Fetch Product from Observable
        final ProductsModel foundProduct = ProductsModel.getByIdFromCacheOrDb(p.getId())
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends ProductsModel>>() {
                @Override
                public Observable<? extends ProductsModel> call(Throwable t) {
                    GenericMessageFragmentDialog.showSQLError(ItemSaleActivity.this, "Getting product error", t);
                    Timber.e(t);
                    return Observable.empty();
                }
            }).toBlocking().singleOrDefault(null);

        // toBlocking waits for the lookup on the calling thread. A lookup error shows the SQL
        // dialog and yields null, and a null product ends in this exception.
        if (foundProduct == null) {
            throw new IllegalArgumentException("Product was not found by is #%d" + p.getId());
        }
        // Later steps work on the clone; setNotesQuick, for example, is called on it rather than
        // on the looked-up product.
        final ProductsModel fullProduct = foundProduct.clone();

        // Variant Group Option
        if (fullProduct.isTypeVariant() && !TextUtils.isEmpty(fullProduct.getNotesQuick())) {
            // A variant with quick notes opens the group options, and each product chosen there
            // runs through this method again.
            final Observable<ProductsModel> oDialog = showGroupOptionsDialog(fullProduct);
            oDialog
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<ProductsModel>() {
                    @Override
                    public void call(ProductsModel p) {
                        ItemSaleActivity.this.onProductSelected(p, null);
                    }
                });
            return;
        }

        // Dialog Options Selector
        if (fullProduct.hasQuickNotes()) {
            // Quick-note products are added straight to OrderEngine with the chosen note and
            // quantity 1, without addLinkedProducts.
            ProductQuickNotesDialog dialog = ProductQuickNotesDialog.newInstance(fullProduct);
            dialog.setButtonPositive(R.string.ok);
            dialog.setOnQuickNoteClosedListener(new ProductQuickNotesDialog.OnQuickNoteSelected() {
                @Override
                public void onSelected(String selected) {
                    fullProduct.setNotesQuick(selected);
                    OrderEngine.getInstance().addProduct(fullProduct, fullProduct.__price_matrix_model, 1);
                    ItemSaleItemsFragment itemsFrag =
                        (ItemSaleItemsFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentItemSaleItems);
                    if (itemsFrag != null) {
                        itemsFrag.notifyDataSetChanged();
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "quick-notes-dialog");
            return;
        }

        // Product is PRICE Entry
        if (fullProduct.isAttributesBitmask(4)) {
            // Attribute bit 4 routes the product to manual price entry.
            showPriceEntryDialog(fullProduct, 1);
            return;
        }

        // Everything Ok!
        ProductPriceMatrixModel.getPriceForProductIdFromDB(fullProduct.getId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .forEach(new Action1<ProductPriceMatrixModel>() {
                @Override
                public void call(ProductPriceMatrixModel productPriceMatrixModel) {
                    // Weighted products ask for a weight; the price looked up here is not passed
                    // on, since the weight dialog uses the product's own __price_matrix_model.
                    if (fullProduct.isAttributesBitmask(ProductsModel.MASK_ATTR_WEIGHTED)) { // Bulk Product , Show Price Entry
                        showWeightEntryDialog(fullProduct, 1);
                    } else {
                        // Plain products add one unit at the database price, followed by their
                        // linked products.
                        addProductToOrder(fullProduct, productPriceMatrixModel, 1);
                    }
                }
            });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (PreferencesUtils.getInstance().isCloudSyncEnabled()) {
            // The order sync service starts only with cloud sync on; the websocket connector
            // additionally needs realtime sync frequency.
            startService(new Intent(this, OrderService.class));
        }

        this.resumed = true;
        if (PreferencesUtils.getInstance().isFeatureEmployeeManagement() && !PreferencesUtils.getInstance().isSelfServiceView()
            && autoLogoutSeconds > 0) {
            // The deadline is extended before the loop restarts, so returning to the screen does
            // not trigger an instant logout.
            extendSessionTimeout();
            scheduleAutoLogout();
        }
        if (PreferencesUtils.getInstance().isSyncFrequencyRealtime() && PreferencesUtils.getInstance().isCloudSyncEnabled()) {
            startService(new Intent(this, WebSocketConnectorService.class));
        }

        final String fltotal = PreferencesUtils.getInstance().getPriceFormatterInstance().format(0.0);
        // Clears the customer display: a blank first line of 20 spaces and a formatted zero total.
        EventBus.getDefault().post(new LineDisplayEvent(String.format("%20s", ""), String.format("%s", fltotal), 0));

        // A fresh dispatcher per resume; every non-empty string it emits is looked up as a
        // barcode.
        keyDispatcher = new KeyDispatcher();
        addSubscription(keyDispatcher.getEvents()
                            .filter(new Func1<String, Boolean>() {
                                @Override
                                public Boolean call(String s) {
                                    return !TextUtils.isEmpty(s);
                                }
                            })
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    Timber.d("Key %s", s);
                                    findByBarcode(s);
                                }
                            })
        );

        // Registered last, after the dispatcher exists; unregistered in onPause.
        EventBus.getDefault().register(this);
        showNotificationIfAvailable(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (OrderEngine.getInstance().getOrder() != null) {
            // Only the order id is stored, under bundle_order_id.
            outState.putLong("bundle_order_id", OrderEngine.getInstance().getOrder().getId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    public void openHistoryReceipts() {
        Intent i = new Intent(this, TransactionListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }

    /**
     * Saves first and passes the saved order's id to the split screen; its result returns as
     * request 209, which reloads the order.
     */
    public void saveAndSplitBill() {
        OrderEngine.getInstance().save()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
                @Override
                public Observable<? extends OrdersModel> call(Throwable throwable) {
                    Timber.e(throwable, "Error saving order while split");
                    GenericMessageFragmentDialog err = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
                    err.setMessage("aa4: " + throwable.toString() + throwable.getMessage());
                    err.show(getSupportFragmentManager(), "print-error");
                    return Observable.empty();
                }
            })
            .forEach(new Action1<OrdersModel>() {
                @Override
                public void call(OrdersModel order) {

                    final Intent i = new Intent(ItemSaleActivity.this, ReceiptSplitActivity.class);
                    i.putExtra("arg_order_id", order.getId());
                    startActivityForResult(i, 209);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
                }
            });
    }

    public void setCommission(boolean newStatus) {
        commissionSelected = newStatus;
    }

    /**
     * Updates the engine first and then the panel when its fragment exists; null removes the
     * customer.
     */
    public void setCustomer(CustomersModel customer) {
        OrderEngine.getInstance().setCustomer(customer);
        ItemSalePanelFragment p = findPanelFragment();
        if (p != null) p.setCustomer(customer);
    }

    /**
     * The negative button is the delete action. After cancel() emits, the progress dialog closes
     * and the badge count is refreshed.
     */
    public void showCancelDialogRequest() {
        GenericMessageFragmentDialog d = GenericMessageFragmentDialog.newInstance(R.string.delete);
        d.setMessage(R.string.dialog_delete_order_message);
        d.setButtonNegative(R.string.delete);
        d.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    final ProgressDialog d = new ProgressDialog(ItemSaleActivity.this);
                    d.show();
                    OrderEngine.getInstance().cancel()
                        .forEach(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean orderModel) {
                                d.dismiss();
                                updateSavedOrdersBadge();
                            }
                        });
                }
            }
        });
        d.show(getSupportFragmentManager(), "delete-confirm");

    }

    public void showDiscountPctDialog() {
        // Without the discount permission only an access-denied snackbar appears.
        EmployeesModel.hasPermission(EmployeesModel.PERM_ALLOW_DISCOUNTS)
            .forEach(new Action1<Boolean>() {
                @Override
                public void call(Boolean has) {
                    if (has) {
                        AlertDialog.Builder b = new AlertDialog.Builder(ItemSaleActivity.this);
                        b.setTitle(R.string.dialog_title_bill_discount);
                        final EditText input = new EditText(ItemSaleActivity.this);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.setMargins(5, 15, 5, 15);
                        input.setLayoutParams(lp);
                        b.setView(input);
                        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The entered value is a percent: 15 becomes 0.15 for
                                // setDiscountTotalPct, and text that cannot be parsed gives the
                                // fallback 0.0.
                                final double pct = SimpleUtils.parseAsDouble(input, 0.0);
                                OrderEngine.getInstance().setDiscountTotalPct((pct / 100));
                                showSnackbar(ItemSaleActivity.this.getString(R.string.discount_set, String.valueOf(pct)), -1);
                                // Called after the rate is set so the propagated update uses the
                                // new value.
                                OrderEngine.getInstance().updateOrderPropagate();
                            }
                        });
                        b.show();
                    } else {
                        showSnackbar(ItemSaleActivity.this.getString(R.string.dialog_title_access_denied), -1);
                    }
                }
            });
    }

    /**
     * Opens or closes the left drawer; layouts without a drawer ignore the call.
     */
    public void showDrawer(boolean show) {
        if (!hasDrawer()) return;
        if (show) {
            this.drawerLayout.openDrawer(Gravity.LEFT);
        } else {
            this.drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Option 0 prints a receipt preview and option 1 a kitchen copy; option 2 starts an external
     * print-copy intent for this cash register, and only in the Slovak edition.
     */
    public void showPrintCopyDialog() {
        final String[] items = getResources().getStringArray(R.array.printer_copy_options);
        final ArrayAdapter ad = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.dialog_title_print_copy_options);
        b.setAdapter(ad, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Receipt Preview Option?
                if (which == 0) {
                    printReceiptPreview();
                }

                // Kitchen Print
                else if (which == 1) {
                    printOrderCopy();
                } else if (which == 2 && FikVersionUtils.getInstance().isSlovakEdition()) {
                    startActivity(PPEKKLauncherHelpers.getPrintCopyIntent(PreferencesUtils.getInstance().getCashRegisterId()));
                }


            }
        });
        b.show();
    }

    /**
     * Anchors the snackbar to the toolbar; a color of -1 keeps the default background.
     */
    public void showSnackbar(String text, int color) {
        Snackbar s = Snackbar.make(findViewById(R.id.toolbar), text, Snackbar.LENGTH_LONG);
        View sbView = s.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
        sbView.setLayoutParams(params);
        if (color != -1) {
            sbView.setBackgroundColor(color);
        }
        s.show();
    }

    /**
     * Same flow as the discount dialog for a surcharge percent, without a permission check: 10
     * becomes 0.10 and unparseable text gives 0.0.
     */
    public void showSurchargePctDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.dialog_title_bill_surcharge);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(5, 15, 5, 15);
        input.setLayoutParams(lp);
        b.setView(input);
        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final double pct = SimpleUtils.parseAsDouble(input, 0.0);
                OrderEngine.getInstance().setSurchargeTotalPct((pct / 100));
                showSnackbar(ItemSaleActivity.this.getString(R.string.surcharge_set, String.valueOf(pct)), -1);
                OrderEngine.getInstance().updateOrderPropagate();

            }
        });
        b.show();
    }

    /**
     * Adds the line, then each linked PLU through onProductSelected, and refreshes the items list
     * when its fragment exists in this layout.
     */
    public final void addProductToOrder(@NotNull ProductsModel p, @NotNull ProductPriceMatrixModel uPrice, double quantity) {
        OrderEngine.getInstance().addProduct(p, uPrice, quantity);
        addLinkedProducts(p);
        ItemSaleItemsFragment itemsFrag = (ItemSaleItemsFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentItemSaleItems);
        if (itemsFrag != null) itemsFrag.notifyDataSetChanged();
    }

    /**
     * Second step of findByBarcode: finds the first customer that is not deleted, is visible and
     * has exactly this barcode.
     */
    public final void findCustomerByBarcode(final String s) {
        Timber.d("findCustomerByBarcode(%s)", s);

        try {
            QueryBuilder<CustomersModel, Long> qb = CustomersModel.getQueryBuilder();
            Where<CustomersModel, Long> where = qb.where();
            where.eq("_deleted", GenericSyncModel.NOT_DELETED);
            where.and();
            where.eq(CustomersBase._Fields.VISIBLE.getFieldName(), true);
            where.and();
            where.eq(CustomersBase._Fields.BARCODE.getFieldName(), s);

            OrmLiteRx.queryForFirst(qb)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<CustomersModel>() {
                    @Override
                    public void call(final CustomersModel c) {
                        // Neither lookup matched: posts AudioPlayEvent with code 2 and shows a red
                        // snackbar whose action offers to create a customer (index 0) or a product
                        // (index 1) with this barcode.
                        if (c == null) {
                            EventBus.getDefault().post(new AudioPlayEvent(2));
                            Snackbar snackbar =
                                Snackbar.make(findViewById(R.id.toolbar), getString(R.string.not_found_barcode, s), Snackbar.LENGTH_LONG);
                            snackbar.setAction(R.string.barcode_add, new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // Add Product or Customer

                                    final List<String> menuItems = Arrays.asList(getResources().getStringArray(R.array.barcode_add_options));
                                    final ArrayAdapter<String> adapter2 = new ArrayAdapter<>(ItemSaleActivity.this, android.R.layout.simple_list_item_1, menuItems);

                                    AlertDialog.Builder b2 = new AlertDialog.Builder(ItemSaleActivity.this);
                                    b2.setTitle(s);
                                    b2.setAdapter(adapter2, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The barcode goes to the chosen editor as
                                            // arg_barcode; these editors are started without a
                                            // result.
                                            if (which == 0) {
                                                // Customer
                                                final Intent intent = new Intent(v.getContext(), CustomerEditorActivity.class);
                                                intent.putExtra("arg_barcode", s);
                                                startActivity(intent);
                                            } else if (which == 1) {
                                                final Intent intent = new Intent(v.getContext(), ProductEditorActivity.class);
                                                intent.putExtra("arg_barcode", s);
                                                startActivity(intent);
                                            }
                                        }
                                    });

                                    b2.show();

                                }
                            });

                            View sbView = snackbar.getView();
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
                            sbView.setLayoutParams(params);
                            sbView.setBackgroundColor(Color.RED);
                            snackbar.show();
                        } else {
                            // A matched customer is applied as in the customer selector result:
                            // price group first, then customer, then the confirmation snackbar.
                            setAndUpdatePriceGroup(c.getPriceGroup());
                            setCustomer(c);
                            showSnackbar(getString(R.string.customer_added_notifications), -1);
                        }
                    }
                });
        } catch (SQLException e) {
            // Reached when building the query throws; errors from running it arrive through the
            // observable instead.
            GenericMessageFragmentDialog.showSQLError(this, "Find customer", e);
            Timber.e(e, "Query error");
        }
    }

    /**
     * 0 stands for the root level, which the back and Up handlers compare against and return to.
     */
    public final long getCurrentCategoryId() {
        FragmentManager fm = getSupportFragmentManager();
        ItemSaleCategorySelectorFragment cats = (ItemSaleCategorySelectorFragment) fm.findFragmentById(R.id.fragmentCategorySelector);
        return cats.getCurrentSelectedCategory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SQLDataEvents.DaoChangeEvent ev) {
        // Any change to a ProductsModel reselects the current category in the products selector;
        // every event is logged by table name.
        if (ev.obj instanceof ProductsModel) {
            ItemSaleProductsSelectorFragment frag = (ItemSaleProductsSelectorFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragmentProductsSelector);
            long categoryId = getCurrentCategoryId();
            frag.setCategorySelected(categoryId);
        }

        Timber.d("Received event %s", ev.obj.getTableName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioPlayEvent ev) {
        // BUTTON_PRESS and BUTTON_PRESS_ERROR play their sounds at volume 0.8 on both channels,
        // priority 1, no loop and normal rate; other codes play nothing.
        int eventCode = ev.eventCode;
        if (eventCode == AudioPlayEvent.BUTTON_PRESS) {
            soundPool.play(clickSoundId, 0.8f, 0.8f, 1, 0, 1);
        } else if (eventCode == AudioPlayEvent.BUTTON_PRESS_ERROR) {
            soundPool.play(clickErrorSoundId, 0.8f, 0.8f, 1, 0, 1);
        }
    }
}
