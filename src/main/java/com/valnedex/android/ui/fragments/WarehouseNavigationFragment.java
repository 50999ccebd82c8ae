/*
 * Builds a list of warehouse action cards and opens the matching activity when a card is tapped.
 * onCreateView inflates the layout and creates the adapter. It adds one card right away, adds two
 * more only when the stock-up permission check emits true, and adds three more when the current
 * warehouse arrives on the main thread. Each card carries an integer tag, and onCardViewClick
 * reads that tag back to choose the activity and its extras. The warehouse subscription is kept so
 * onDestroyView can cancel it, and the list shows one column, or two on large devices.
 */
package com.valnedex.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.adapters.CardViewNavigationAdapter;
import com.valnedex.android.adapters.SpacesItemDecoration;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.WarehousesModel;
import com.valnedex.android.ui.activities.WarehouseAddToStockActivity;
import com.valnedex.android.ui.activities.WarehouseDespatchAdviceActivity;
import com.valnedex.android.ui.activities.WarehouseLogActivity;
import com.valnedex.android.ui.activities.WarehouseStatusActivity;
import com.valnedex.pos.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WarehouseNavigationFragment extends AbstractTrackableFragment implements CardViewNavigationAdapter.onCardViewClicked {
  /**
   * Set from the current-warehouse emission, so it stays null until that callback has run.
   */
  public WarehousesModel warehouse;
  /**
   * Card tags: each addItem passes one as the record object and onCardViewClick compares against
   * it, so a new card needs a value distinct from these and from the literal tags 5, 6 and 10.
   */
  public static final int VIEW_TYPE_STOCK_TAKING = 0x1;
  public static final int VIEW_TYPE_STOCK_STATUS = 0x7;
  public static final int VIEW_TYPE_DESPATCH_ADVICE = 0x8;
  public static final int VIEW_TYPE_STOCKUP_HISTORY = 0x9;
  public CardViewNavigationAdapter adapter;
  public RecyclerView recyclerView;
  /**
   * Pixels per dp, read in onCreateView and used to turn the 8 dp item spacing into pixels.
   */
  public float density;
  /**
   * Kept so onDestroyView can unsubscribe; it is null before onCreateView and after onDestroyView.
   */
  private Subscription warehouseSubscription;

  public static WarehouseNavigationFragment newInstance() {
    return new WarehouseNavigationFragment();
  }


  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.content_inventory, container, false);
    density = getResources().getDisplayMetrics().density;

    recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
    adapter = new CardViewNavigationAdapter();

    // The warehouse is loaded on the IO scheduler and delivered on the main thread, so the adapter
    // is only changed on the UI thread. Because delivery is posted, these cards come after the
    // ones added synchronously below, and notifyDataSetChanged is needed because the adapter is
    // already attached by then.
    warehouseSubscription = WarehousesModel.getCurrentWarehouse()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<WarehousesModel>() {
          @Override public void call(WarehousesModel warehousesModel) {
            warehouse = warehousesModel;
            // addItem appends without clearing, so each emission from getCurrentWarehouse adds
            // these three cards again.
            adapter.addItem(getString(R.string.inventory_status), getString(R.string.inventory_status_desc), R.drawable.ic_playlist_add_check_black_24dp, VIEW_TYPE_STOCK_STATUS);
            adapter.addItem(getString(R.string.inventory_stockup_history), null, R.drawable.ic_history_black_24dp, VIEW_TYPE_STOCKUP_HISTORY);
            // Tag 10 matches the last branch of onCardViewClick, which opens the status activity
            // with arg_mirror_print set to true.
            adapter.addItem(getString(R.string.inventory_mirror_print), null, R.drawable.ic_print_white, 10);
            adapter.notifyDataSetChanged();
          }
        });

    // Added synchronously before any callback, so this card is first in the list; tag 5 opens
    // WarehouseLogActivity with no extras.
    adapter.addItem(getString(R.string.inventory_stock_log), null, R.drawable.ic_cashout_cash_cash_out_money_black_48, 5);

    // The filter drops false, so the despatch and stock-add cards are added only when the check
    // emits true. Whether they appear before or after the warehouse cards depends on when
    // hasPermission emits.
    EmployeesModel.hasPermission(EmployeesModel.PERM_STOCK_UP)
        .filter(new Func1<Boolean, Boolean>() {
          @Override public Boolean call(Boolean aBoolean) {
            return aBoolean;
          }
        } )
        .forEach(new Action1<Boolean>() {
          @Override public void call(Boolean aBoolean) {

            // Both branches use the same tag and differ only in description and icon;
            // onCardViewClick repeats the edition check, so on other editions the card shows but a
            // tap does nothing.
            if (!FikVersionUtils.getInstance().is2019Edition()) {
              adapter.addItem(getString(R.string.inventory_despatch_advice),
                  getString(R.string.feature_available_edition, 2019),
                  R.drawable.upgrade,
                  VIEW_TYPE_DESPATCH_ADVICE);
            } else {
              adapter.addItem(getString(R.string.inventory_despatch_advice),
                  getString(R.string.inventory_stock_cloud_load_desc),
                  R.drawable.ic_cloud_download_black_24dp,
                  VIEW_TYPE_DESPATCH_ADVICE);
            }

            // Tag 6 opens WarehouseAddToStockActivity.
            adapter.addItem(getString(R.string.inventory_stock_add), null, R.drawable.ic_cashout_cash_cash_in_money_black_48, 6);
          }
        });


    adapter.setOnItemClickListener(this);
    recyclerView.setAdapter(adapter);

    // The spacing is cast to int, which truncates: at density 2.0 it is 16 px, and at 1.75 it is
    // 14 px.
    recyclerView.addItemDecoration(new SpacesItemDecoration((int) (8 * density)));
    if (!isLargeDevice()) {
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
      linearLayoutManager.setSmoothScrollbarEnabled(true);
      recyclerView.setLayoutManager(linearLayoutManager);
    } else {
      GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 2);
      linearLayoutManager.setSmoothScrollbarEnabled(true);
      recyclerView.setLayoutManager(linearLayoutManager);
    }
    recyclerView.setItemAnimator(new DefaultItemAnimator());


    return root;
  }


  @Override public void onDestroyView() {
    // The null check and reset make a repeated call harmless and let the fragment unsubscribe only
    // the subscription created by the latest onCreateView.
    if (warehouseSubscription != null) {
      warehouseSubscription.unsubscribe();
      warehouseSubscription = null;
    }
    super.onDestroyView();
  }


  @Override public boolean isTrackedAsScreen() {
    return false;
  }


  /**
   * The record object is a boxed Integer, so equals with an int literal autoboxes it and compares
   * by value; a tag with no branch does nothing. Both tag 5 and tag 9 open WarehouseLogActivity,
   * and only tag 9 passes arg_view_type.
   */
  @Override public void onCardViewClick(View v, UniversalAdapter.UniversalAdapterRecord<Integer> cardViewRecord, int position) {
    if (cardViewRecord.getObj().equals(5)) {
      Intent intent = new Intent(v.getContext(), WarehouseLogActivity.class);
      startActivity(intent);
    } else if (cardViewRecord.getObj().equals(6)) {
      Intent intent = new Intent(v.getContext(), WarehouseAddToStockActivity.class);
      startActivity(intent);
    } else if (cardViewRecord.getObj().equals(VIEW_TYPE_STOCK_STATUS)) {
      Intent intent = new Intent(v.getContext(), WarehouseStatusActivity.class);
      startActivity(intent);
    } else if (cardViewRecord.getObj().equals(VIEW_TYPE_DESPATCH_ADVICE)) {
      if (FikVersionUtils.getInstance().is2019Edition()) {
        Intent intent = new Intent(v.getContext(), WarehouseDespatchAdviceActivity.class);
        startActivity(intent);
      }
    } else if (cardViewRecord.getObj().equals(VIEW_TYPE_STOCKUP_HISTORY)) {
      Intent intent = new Intent(v.getContext(), WarehouseLogActivity.class);
      // Passes the card's own tag, 9, which is what separates this view from the plain stock log
      // opened for tag 5.
      intent.putExtra("arg_view_type", cardViewRecord.getObj());
      startActivity(intent);
    } else if (cardViewRecord.getObj().equals(10)) {
      Intent intent = new Intent(v.getContext(), WarehouseStatusActivity.class);
      intent.putExtra("arg_mirror_print", true);
      startActivity(intent);
    }
  }
}
