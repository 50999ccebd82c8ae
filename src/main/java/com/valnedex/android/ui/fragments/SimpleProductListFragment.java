/*
 * Shows every product as a sorted list inside the calculator activity and passes a tapped product
 * to that activity. onAttach stores the host, onCreateView builds the comparator chain from the
 * sort preference and creates the adapter, and onViewCreated then calls loadProducts. loadProducts
 * fetches products on the IO thread, then sorts them and fills the adapter on the main thread. A
 * tap reloads the product with its price, caches it and hands it to SimpleCalcActivity. A long
 * click opens the product editor, but only after a permission check succeeds. When scrolling
 * stops, the list snaps to the nearest item edge.
 */
package com.valnedex.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.valnedex.android.adapters.SimpleProductListAdapter;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.activities.ProductEditorActivity;
import com.valnedex.android.ui.activities.SimpleCalcActivity;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SimpleProductListFragment extends AbstractTrackableFragment {
	public static final String TAG = SimpleProductListFragment.class.getSimpleName();

	/**
	 * Sort keys that loadProducts tries in order. onCreateView rebuilds the list, so it always
	 * starts with FavouriteComparator and ends with NameComparator.
	 */
	public List<Comparator<ProductsModel>> comparators;

	/**
	 * Set in onAttach, which rejects any other host, so item clicks always have an activity to
	 * hand the selected product to.
	 */
	public SimpleCalcActivity calcActivity;
	public ListView            listView;
	public SimpleProductListAdapter adapter;

	public SimpleProductListFragment() {
		super();
		comparators = new ArrayList<>();
	}

	// View
	// ====

	@Override
	public boolean isTrackedAsScreen() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_simple_product_list, container, false);

		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows wrap a product, and this copy is used only for its id. The full record with
				// its price is reloaded off the main thread before it is cached and passed to the
				// activity.
				ProductsModel product = (ProductsModel) ((UniversalAdapter.IRecordListable) parent.getItemAtPosition(position)).getObj();

				ProductsModel.getByIdFromDbInclPrice(product.getId())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.forEach(new Action1<ProductsModel>() {
						@Override
						public void call(ProductsModel product) {
							CacheUtil.getInstance().put(product);

							calcActivity.onProductSelected(product);
						}
					});
			}
		});

		String prefProductSorting = PreferencesUtils.getInstance().getProductOrderSort();

		// The list is cleared because onCreateView runs again whenever the view is recreated;
		// without this, keys would pile up. A preference value other than the five known ones
		// leaves plain favourite-then-name order.
		comparators.clear();
		comparators.add(new FavouriteComparator());
		if ("color".equals(prefProductSorting)) {
			comparators.add(new ColorComparator());
		} else if ("id".equals(prefProductSorting)) {
			comparators.add(new IdComparator());
		} else if ("plu".equals(prefProductSorting)) {
			comparators.add(new PluComparator());
		} else if ("ean".equals(prefProductSorting)) {
			comparators.add(new EanComparator());
		} else if ("node".equals(prefProductSorting)) {
			comparators.add(new NodeComparator());
		}

		comparators.add(new NameComparator());

		// The filter drops a false result, so the long-click listener is set only when the
		// permission check emits true; otherwise long clicks do nothing.
		EmployeesModel.hasPermission(EmployeesModel.PERM_CHANGE_PRODUCTS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.filter(new Func1<Boolean, Boolean>() {
				@Override
				public Boolean call(Boolean allowed) {
					return allowed;
				}
			})
			.forEach(new Action1<Boolean>() {
				@Override
				public void call(Boolean hasProductEditPermission) {
					// Open editor on Long Click
					listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
							ProductsModel prod = (ProductsModel) ((UniversalAdapter.IRecordListable) parent.getItemAtPosition(position)).getObj();

							Intent intent = new Intent(getActivity(), ProductEditorActivity.class);
							intent.putExtra(ProductEditorActivity.ARG_PRODUCT_ID, prod.getId());
							startActivity(intent);

							return true;
						}
					});
				}
			});
		adapter = new SimpleProductListAdapter(getActivity());
		listView.setAdapter(adapter);

		// Snap to the nearest item edge when scrolling stops
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: if the top child spans -30 to 70, 30 < 70 gives -30, which scrolls back
				// to show it fully. If it spans -80 to 20, the list scrolls 20 and shows the next
				// item. A child that is already aligned gives 0, and nothing happens.
				if (scrollState == SCROLL_STATE_IDLE) {
					View topItem = view.getChildAt(0);
					int distanceToTop = Math.abs(topItem.getTop());
					int distanceToBottom = Math.abs(topItem.getBottom());

					int scrollBy = distanceToTop < distanceToBottom ? -distanceToTop : distanceToBottom;
					if (scrollBy == 0) {
						return;
					}
					scrollBy(scrollBy, (ListView) view);
				}
			}

			private void scrollBy(final int scrollHere, final ListView lv) {
				// Posting defers the 200 ms smooth scroll until the current scroll-state callback
				// has returned.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						lv.smoothScrollBy(scrollHere, 200);
					}
				});
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading starts here because onCreateView has already created the adapter that
		// loadProducts needs.
		loadProducts();
	}


	public final void loadProducts() {
		// Without an adapter there is nowhere to show results, so a call made before onCreateView
		// does nothing.
		if (adapter == null) {
			return;
		}
		DBMemoryProductSearchHelper.getInstance(getContext(), PreferencesUtils.getInstance().getCashRegisterId()).searchFTS3ByCategoryObservable(-1L)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.forEach(new Action1<List<ProductsModel>>() {
				@Override
				public void call(List<ProductsModel> products) {
					// Sorts on the main thread after the load. The first non-zero result in
					// comparators wins, so later keys only break ties. For example, two
					// non-favourites with the same colour fall through to name order.
					Collections.sort(products, new Comparator<ProductsModel>() {
						@Override
						public int compare(ProductsModel o1, ProductsModel o2) {
							for (Comparator<ProductsModel> comp : comparators) {
								final int cmp = comp.compare(o1, o2);
								if (cmp != 0) {
									return cmp;
								}
							}
							return 0;
						}
					});
					adapter.setItems(products);
					// Invalidating makes the ListView rebuild all rows from the new item list.
					adapter.notifyDataSetInvalidated();
				}
			});
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof SimpleCalcActivity) {
			calcActivity = (SimpleCalcActivity) context;
		} else {
			throw new IllegalAccessError("Must be attached to SimpleCalcActivity");
		}
	}

	/**
	 * SORTING
	 */

	public class FavouriteComparator implements Comparator<ProductsModel> {
		private FavouriteComparator() {}

		@Override
		public int compare(ProductsModel o1, ProductsModel o2) {
			// Favourites sort first: if only o2 is a favourite the result is 1, which places o2
			// before o1.
			return o1.isFavoriteItem() == o2.isFavoriteItem() ? 0 : o2.isFavoriteItem() ? 1 : -1;
		}
	}

	public class ColorComparator implements Comparator<ProductsModel> {
		private ColorComparator() {}

		@Override
		public int compare(ProductsModel o1, ProductsModel o2) {
			return Integer.compare(o1.getColor(), o2.getColor());
		}
	}

	public class NodeComparator implements Comparator<ProductsModel> {
		private NodeComparator() {}

		@Override
		public int compare(ProductsModel o1, ProductsModel o2) {
			return Long.compare(o1.getNodeSort(), o2.getNodeSort());
		}
	}

	public class NameComparator implements Comparator<ProductsModel> {
		private NameComparator() {}

		@Override
		public int compare(ProductsModel o1, ProductsModel o2) {
			// Case-insensitive, so "apple" and "Apple" tie, and Collections.sort keeps their
			// existing order.
			return o1.getName().compareToIgnoreCase(o2.getName());
		}
	}

	public class IdComparator implements Comparator<ProductsModel> {
		private IdComparator() {}

		@Override
		public int compare(ProductsModel o1, ProductsModel o2) {
			return Long.compare(o1.getId(), o2.getId());
		}
	}

	public class PluComparator implements Comparator<ProductsModel> {
		private PluComparator() {}

		@Override
		public int compare(ProductsModel o1, ProductsModel o2) {
			// Products without a barcode sort before those with one, and two missing barcodes tie.
			if (o1.getBarcode() == null && o2.getBarcode() == null) {
				return 0;
			} else if (o1.getBarcode() == null) {
				return -1;
			} else if (o2.getBarcode() == null) {
				return 1;
			}
			return o1.getBarcode().compareToIgnoreCase(o2.getBarcode());
		}
	}

	public class EanComparator implements Comparator<ProductsModel> {
		private EanComparator() {}

		@Override
		public int compare(ProductsModel o1, ProductsModel o2) {
			// Uses the same null-first rule as PluComparator, applied to the EAN-13 value.
			if (o1.getEan13() == null && o2.getEan13() == null) {
				return 0;
			} else if (o1.getEan13() == null) {
				return -1;
			} else if (o2.getEan13() == null) {
				return 1;
			}
			return o1.getEan13().compareToIgnoreCase(o2.getEan13());
		}
	}
}
