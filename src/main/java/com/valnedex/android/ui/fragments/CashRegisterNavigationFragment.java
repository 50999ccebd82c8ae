/*
 * Cash-register menu screen that builds its list of action cards from the shift state and device
 * settings, and shows the current shift's cash balance and a total of saved open orders.
 * onCreateView decides which cards appear: open shift when there is no shift id, or cash in, cash
 * out and close shift otherwise, plus terminal balancing and open drawer when configured.
 * onViewCreated then either loads the balance section or marks the register closed. Balance and
 * order queries run on the IO scheduler and deliver results on the main thread, and card taps are
 * passed to the hosting CashRegisterActivity through onPageSelected.
 */
package com.valnedex.android.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.adapters.CardViewNavigationAdapter;
import com.valnedex.android.adapters.SpacesItemDecoration;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.Loader;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ShiftsModel;
import com.valnedex.android.ui.activities.CashRegisterActivity;
import com.valnedex.android.ui.activities.SavedOrdersActivity;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CashRegisterNavigationFragment extends AbstractTrackableFragment implements CardViewNavigationAdapter.onCardViewClicked
{
    public static final String TAG = CashRegisterNavigationFragment.class.getSimpleName();

    /**
     * Card identifiers stored as each adapter record's object and passed unchanged to
     * CashRegisterActivity.onPageSelected when the card is tapped.
     */
    public final static int VIEW_TYPE_CASH_IN            = 1;
    public final static int VIEW_TYPE_CASH_OUT           = 2;
    public final static int VIEW_TYPE_OPEN_DRAWER        = 3;
    public final static int VIEW_TYPE_CLOSE_SHIFT        = 4;
    public final static int VIEW_TYPE_OPEN_SHIFT         = 5;
    public final static int VIEW_TYPE_TERMINAL_BALANCING = 6;

    /**
     * Display density taken in onCreateView, used to turn the 8dp item spacing into pixels.
     */
    public float                      density;
    public TextView                   primaryBalanceView;
    public TextView                   alternativeBalanceView;
    public RecyclerView               recyclerView;
    public CardViewNavigationAdapter  navigationAdapter;
    public CardView                   openOrdersCardView;
    public CashRegisterActivity       activity;

    public CashRegisterNavigationFragment()
    {
    }


    public static CashRegisterNavigationFragment newInstance()
    {
        CashRegisterNavigationFragment fragment = new CashRegisterNavigationFragment();

        return fragment;
    }

    @Override public void onAttach(Context context)
    {
        super.onAttach(context);

        // The cast below needs a CashRegisterActivity host, so any other host fails at attach time
        // rather than on the first card tap.
        if (!(context instanceof CashRegisterActivity)) {
            throw new RuntimeException("Parent activity must be CashRegisterActivity");
        }

        activity = (CashRegisterActivity) context;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.content_cash_register, container, false);

        final Resources r = getResources();
        density = r.getDisplayMetrics().density;

        primaryBalanceView = view.findViewById(R.id.cash_balance_1);
        alternativeBalanceView = view.findViewById(R.id.cash_balance_2);
        openOrdersCardView = view.findViewById(R.id.open_orders_card_view);

        // The second balance label stays hidden until showBalanceAmounts finds an entry in the
        // alternative currency.
        alternativeBalanceView.setVisibility(View.GONE);
        openOrdersCardView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                SavedOrdersActivity.startActivity(getContext());
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        navigationAdapter = new CardViewNavigationAdapter();

        // Shift id 0 means no shift is open, so only the open-shift card is offered, and not in
        // SQL client mode. With that mode and no open shift, no shift card is added at all.
        if (PreferencesUtils.getInstance().getCurrentShiftId() == 0) {
            if (!PreferencesUtils.getInstance().isSQLClientMode()) {
                navigationAdapter.addItem(
                        getString(R.string.cash_register_open), getString(R.string.cash_register_open_desc),
                        R.drawable.ic_cash_register_open_black_48,
                        VIEW_TYPE_OPEN_SHIFT
                );
            }
        } else {
            // With an open shift, cash in and cash out are always offered, while closing the shift
            // is withheld in SQL client mode.
            navigationAdapter.addItem(getString(R.string.cash_register_cash_in), null, R.drawable.ic_cashout_cash_cash_in_money_black_48,
                                      VIEW_TYPE_CASH_IN
            );
            navigationAdapter.addItem(getString(R.string.cash_register_cash_out), null, R.drawable.ic_cashout_cash_cash_out_money_black_48,
                                      VIEW_TYPE_CASH_OUT
            );
            if (!PreferencesUtils.getInstance().isSQLClientMode()) {
                navigationAdapter.addItem(
                        getString(R.string.cash_register_close), getString(R.string.cash_register_close_desc), R.drawable.ic_task_complete_black_48,
                        VIEW_TYPE_CLOSE_SHIFT
                );
            }
        }

        // Terminal balancing is added whenever Loader.isN910() or either terminal setting is true,
        // whatever the shift state.
        if (Loader.isN910() || PreferencesUtils.getInstance().isIngenicoConfigured() || PreferencesUtils.getInstance().isPaymentTerminalEnabled()) {
            navigationAdapter.addItem(
                    getString(R.string.cash_register_payment_balancing), null,
                    R.drawable.ic_card_payment_acquiring,
                    VIEW_TYPE_TERMINAL_BALANCING
            );
        }

        if (PreferencesUtils.getInstance().isPrinterConfigured()) {
            navigationAdapter.addItem(
                    getString(R.string.cash_register_open_drawer), null,
                    R.drawable.ic_cashout_cash_cash_open_black_48,
                    VIEW_TYPE_OPEN_DRAWER
            );
        }

        navigationAdapter.setOnItemClickListener(this);

        recyclerView.setAdapter(navigationAdapter);
        // The 8dp gap is converted to whole pixels; for example, density 2.0 gives 16 px and 1.5
        // gives 12 px.
        recyclerView.addItemDecoration(new SpacesItemDecoration((int) (8 * density)));

        // Other screens get a single-column list, while large and extra-large screens get a
        // two-column grid.
        if (!isLargeDevice()) {
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(llm);
        } else {
            GridLayoutManager llm = new GridLayoutManager(getContext(), 2);
            llm.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(llm);
        }

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // This uses the same shift-id rule as onCreateView: a closed register shows a grey closed
        // label and hides the open-orders card without running any query.
        if (PreferencesUtils.getInstance().getCurrentShiftId() != 0) {
            primaryBalanceView.setTextColor(Color.BLACK);
            loadBalanceSection();
        } else {
            primaryBalanceView.setText(R.string.cash_register_is_closed_short);
            primaryBalanceView.setTextColor(Color.GRAY);
            openOrdersCardView.setVisibility(View.GONE);
        }
    }

    public static CardView getOpenOrdersCardView(CashRegisterNavigationFragment instance)
    {
        return instance.openOrdersCardView;
    }

    /**
     * Balance and open orders are shown when the employee has the current-cash permission or fewer
     * than two employees are counted. Otherwise both cards are hidden and neither query runs.
     */
    public final void loadBalanceSection()
    {
        // check permission and show/hide card view
        EmployeesModel.hasPermission(EmployeesModel.PERM_VIEW_CURRENT_CASH).forEach(new Action1<Boolean>()
        {
            @Override public void call(Boolean hasPermission)
            {
                // The view may no longer exist when the permission result arrives, and then
                // nothing is changed.
                if (getView() == null) {
                    return;
                }

                if (hasPermission || PreferencesUtils.getInstance().getEmployeeCount() < 2) {
                    getView().findViewById(R.id.cash_balance_card_view).setVisibility(View.VISIBLE);

                    // show open orders card view
                    getOpenOrdersCardView(CashRegisterNavigationFragment.this).setVisibility(View.VISIBLE);

                    updateCashBalance();

                    // update open orders
                    updateOpenOrders();

                } else {
                    // hide balance card view
                    getView().findViewById(R.id.cash_balance_card_view).setVisibility(View.GONE);

                    // hide open orders card view
                    getOpenOrdersCardView(CashRegisterNavigationFragment.this).setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * These static helpers call straight through. The balance update writes to labels assigned in
     * onCreateView, so the view must already have been created.
     */
    public static void refreshCashBalance(CashRegisterNavigationFragment instance)
    {
        instance.updateCashBalance();
    }

    public static void refreshOpenOrders(CashRegisterNavigationFragment instance)
    {
        instance.updateOpenOrders();
    }

    public final void updateCashBalance()
    {
        // Query errors are reported and logged, then swapped for an empty stream, so no item
        // reaches showBalanceAmounts and the labels keep their previous text.
        ShiftsModel.getCashBalanceForShift(PreferencesUtils.getInstance().getCurrentShiftId())
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .onErrorResumeNext(e -> {
                       EETApp.getInstance().trackException(e);
                       Timber.e(e, "Unable to run updateBalance query");

                       return Observable.empty();
                   })
                   .forEach(balanceStatusEntities -> showBalanceAmounts(balanceStatusEntities));
    }

    public final void updateOpenOrders()
    {
        // update open orders
        OrmLiteRx.query(OrdersModel.getSavedOrdersQueryBuilder(-1))
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .onErrorResumeNext(e -> {
                     EETApp.getInstance().trackException(e);
                     Timber.e(e, "Unable to run updateOpenOrders query");

                     return Observable.empty();
                 })
                 .forEach(new Action1<List<OrdersModel>>()
                 {
                     @Override public void call(List<OrdersModel> orders)
                     {
                         // Order amounts are summed as stored and divided by 1000 for display. For
                         // example, orders of 12500 and 7500 sum to 20000, which is formatted from
                         // 20.0 and followed by "(2)".
                         int totalValue = 0;
                         for (OrdersModel order : orders) {
                             totalValue += order.getTotalPaidTaxIncl();
                         }

                         // Nothing is written unless the fragment is currently visible.
                         // Locale.ENGLISH below keeps the count in ASCII digits on any device
                         // locale.
                         if (!isVisible()) {
                             return;
                         }

                         ((TextView) getView().findViewById(R.id.tvOpenOrders)).setText(
                                 String.format(
                                         Locale.ENGLISH,
                                         "%s (%d)",
                                         PreferencesUtils.getInstance().getPriceFormatterInstance().format(totalValue / 1000d),
                                         orders.size()
                                 )
                         );
                     }
                 });
    }

    @SuppressWarnings("ConstantConditions")
    private void showBalanceAmounts(List<ShiftsModel.BalanceStatusEntity> balanceStatusEntities)
    {
        // Each entry is matched by currency code. The main currency fills the primary label, the
        // configured alternative currency fills and reveals the second label, and any other
        // currency is skipped. Amounts are divided by 1000 before SimpleUtils.round to 2 places,
        // so a stored 123456 enters rounding as 123.456.
        for (ShiftsModel.BalanceStatusEntity shiftsModel : balanceStatusEntities) {
            NumberFormat numberInstance = PreferencesUtils.getInstance().getPriceFormatterInstance();
            numberInstance.setMinimumFractionDigits(2);

            if (PreferencesUtils.getInstance().getCurrencyCode().equals(shiftsModel.getCurrency())) {
                numberInstance.setCurrency(PreferencesUtils.getInstance().getCurrency());
                primaryBalanceView.setText(numberInstance.format(SimpleUtils.round(shiftsModel.getTotalAmt() / 1000d, 2)));
            } else if (PreferencesUtils.getInstance().getAlternativeCurrency().equals(shiftsModel.getCurrency())) {
                // this is alternative currency but is not the currently selected currency - always show as alternative currency
                numberInstance.setCurrency(Currency.getInstance(PreferencesUtils.getInstance().getAlternativeCurrency()));
                alternativeBalanceView.setText(numberInstance.format(SimpleUtils.round(shiftsModel.getTotalAmt() / 1000d, 2)));
                alternativeBalanceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This screen is not reported as a screen view.
     */
    @Override public boolean isTrackedAsScreen()
    {
        return false;
    }

    @Override public void onCardViewClick(View view, UniversalAdapter.UniversalAdapterRecord<Integer> record, int itemPosition)
    {
        // record.obj holds the VIEW_TYPE constant that was given when the card was added.
        final int target = record.obj;
        activity.onPageSelected(target);
    }
}
