/*
 * Shows a list of naming and setup suggestions for the product being edited in
 * ProductEditorActivity. The list starts hidden. Pressing the reload button calls
 * loadRecommendations, which shows a progress bar and then, after 300 ms, clears the adapter,
 * reads the current product from the activity and adds one item per matching rule before
 * refreshing the list. The rules check whether a goods-type product has no condition set, whether
 * the name is empty, and whether the lowercased name contains misspellings of several coffee drink
 * names. Clicking an item only logs its position.
 */
package com.valnedex.android.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.adapters.ProductRecommendationRecyclerAdapter;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.activities.ProductEditorActivity;
import com.valnedex.android.utils.RecyclerItemClickListener;
import com.valnedex.pos.R;

import timber.log.Timber;

public class ProductEditorRecommendation extends AbstractTrackableFragment {

	/**
	 * Replaced on every load with the activity's product, so each load uses whatever product the
	 * activity holds at that moment.
	 */
	public ProductsModel product;

	public RecyclerView recyclerView;
	public ProgressBar progressBar;

	public ProductEditorRecommendation() {
		super();
	}

	/**
	 * Works only after onCreateView has created the list and set its adapter.
	 */
	public final ProductRecommendationRecyclerAdapter getRecommendationAdapter() {
		return (ProductRecommendationRecyclerAdapter) recyclerView.getAdapter();
	}

	public final void loadRecommendations() {
		// The progress bar stays visible and the list hidden until the delayed task runs.
		progressBar.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);

		// The Handler binds to the looper of the calling thread. The reload click runs on the main
		// thread, so the task also runs there and may touch views.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Cleared first so that repeated reloads don't stack duplicate suggestions.
				getRecommendationAdapter().removeAll();
				progressBar.setVisibility(View.GONE);

				ProductEditorActivity activity = (ProductEditorActivity) getActivity();
				// If the fragment has no activity by the time the task runs, both the progress bar
				// and the list stay hidden.
				if (activity == null) {
					return;
				}
				product = activity.getProduct();

				recyclerView.setVisibility(View.VISIBLE);

				// A goods-type product whose condition type is 0 gets one suggestion about
				// choosing its condition.
				if (product.isTypeProduct() && product.getConditionType() == 0) {
					ProductRecommendationRecyclerAdapter.RecommendationItem item = new ProductRecommendationRecyclerAdapter.RecommendationItem();
					item.title = "Není zvolený stav položky";
					item.desc = "Je dobré navolit si, jestli se u položky jedná o nové nebo použité zboží. Pokud se jedná o službu, navolte si také u typu položky volbu: `Služba`. Přehledy tržeb pak následně mohou obsahovat tržby rozdělené podle typu služby nebo stavu položky.";
					item.detail = false;
					getRecommendationAdapter().addItem(item);
				}

				// An empty or null name adds a single suggestion and returns, so none of the name
				// checks below run.
				if (TextUtils.isEmpty(product.getName())) {
					ProductRecommendationRecyclerAdapter.RecommendationItem item = new ProductRecommendationRecyclerAdapter.RecommendationItem();
					item.title = "Pojmenujte položku správně";
					item.desc = "Chybí název položky - nelze doporučovat bez uvedení názvu.";
					item.detail = false;
					getRecommendationAdapter().addItem(item);
					return;
				}

				// Set by any of the three spelling checks. When it is true, one stock-deduction
				// suggestion is appended after them, so a name matching two checks gets two
				// spelling items but still only one deduction item.
				boolean noticedCoffee = false;

				if (product.getName().toLowerCase().contains("kapuč") || product.getName().toLowerCase().contains("capuc") || product.getName().toLowerCase().contains("cappuci")) {
					ProductRecommendationRecyclerAdapter.RecommendationItem item = new ProductRecommendationRecyclerAdapter.RecommendationItem();
					item.title = "Pojmenujte položku správně";
					item.desc = "Správně se italsky píše Cappuccino";
					item.detail = false;
					getRecommendationAdapter().addItem(item);
					noticedCoffee = true;
				}

				// The "espresso" exclusion is needed because the correct spelling itself contains
				// "presso". For example, "Espreso" lowercased matches "espreso" and is flagged,
				// while "Espresso" contains "espresso" and is skipped.
				if ((product.getName().toLowerCase().contains("espreso") || product.getName().toLowerCase().contains("preso") || product.getName().toLowerCase().contains("presso")) && !product.getName().toLowerCase().contains("espresso")) {
					ProductRecommendationRecyclerAdapter.RecommendationItem item = new ProductRecommendationRecyclerAdapter.RecommendationItem();
					item.title = "Pojmenujte položku správně";
					item.desc = "Správně se italsky píše Espresso";
					item.detail = false;
					getRecommendationAdapter().addItem(item);
					noticedCoffee = true;
				}

				if (product.getName().toLowerCase().contains("pikolo") || product.getName().toLowerCase().contains("piccolo") || product.getName().toLowerCase().contains("picolo")) {
					ProductRecommendationRecyclerAdapter.RecommendationItem item = new ProductRecommendationRecyclerAdapter.RecommendationItem();
					item.title = "Picollo neexistuje";
					item.desc = "V Itálii Picollo neexistuje. Jmenuje se Ristretto. Jedná se o velice podobné espressu, ale s tím rozdílem, že jeho objem je okolo 20 ml";
					item.detail = false;
					getRecommendationAdapter().addItem(item);
					noticedCoffee = true;
				}

				if (noticedCoffee) {
					ProductRecommendationRecyclerAdapter.RecommendationItem item = new ProductRecommendationRecyclerAdapter.RecommendationItem();
					item.title = "Nastavte si odtěžování na kávu";
					item.desc = "I u kávy lze jednoduše hlídat kolik prodáváte kávy. Nastavte si odtěžování např. na 0.04g kávy při prodeji. Zjednodušíte si tak zásobování a skladový systém Vám bude moci doporučovat jak často a kolik naskladnit.";
					item.detail = false;
					getRecommendationAdapter().addItem(item);
				}

				// One refresh after all items have been added.
				getRecommendationAdapter().notifyDataSetChanged();
			}
		}, 300);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.product_edit_recommendation, container, false);

		recyclerView = v.findViewById(R.id.recommendationView);
		// Both views start hidden, so the page shows neither list nor progress until the first
		// reload.
		recyclerView.setVisibility(View.GONE);

        progressBar = v.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

	    RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
	    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
		// Auto-measure lets the layout manager size the list to its content.
		layoutManager.setAutoMeasureEnabled(true);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setNestedScrollingEnabled(true);
		// The click listener only logs the position; items trigger no action.
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Timber.d("Item clicked on %d", position);
			}
		}));
		recyclerView.setAdapter(new ProductRecommendationRecyclerAdapter());

		Button reloadButton = v.findViewById(R.id.reloadButton);
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadRecommendations();
			}
		});

		return v;
	}

	@Override
	public boolean isTrackedAsScreen() {
		return false;
	}

}
