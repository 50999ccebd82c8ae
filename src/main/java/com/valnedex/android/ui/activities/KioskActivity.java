package com.valnedex.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.j256.ormlite.stmt.QueryBuilder;
import com.valnedex.android.OrderEngine;
import com.valnedex.android.adapters.KioskProductItemAdapter;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.modelsbase.ProductsBase;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.views.CustomCarousel;
import com.valnedex.pos.databinding.ActivityKioskBinding;
import com.valnedex.pos.databinding.FragmentKioskBinding;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import de.cbruegg.ormliterx.OrmLiteRx;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Self-service sale (kiosk mode of the home screen): the customer picks a category in the
 * carousel, taps products to add them to the order and pays; cancel drops the order.
 */
public class KioskActivity extends AbstractActivity {

    public ActivityKioskBinding binding;
    public final List<CategoriesModel> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityKioskBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.payButton.setOnClickListener(v -> pay());
        binding.cancelButton.setOnClickListener(v -> OrderEngine.getInstance().cancel()
                .subscribe(done -> updateTotal(), Timber::e));

        CategoriesModel.findCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCategories, Timber::e);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTotal();
    }

    public final void showCategories(List<CategoriesModel> found) {
        categories.clear();
        categories.addAll(found);

        List<CustomCarousel.PickerItem> items = new ArrayList<>();
        for (CategoriesModel category : categories) {
            items.add(new CustomCarousel.DrawableItem(0, category.getName(), category.getId()));
        }
        CustomCarousel.CarouselViewAdapter carouselAdapter = new CustomCarousel.CarouselViewAdapter(this, items);
        carouselAdapter.setOnClickListener((view, position, item) -> binding.container.setCurrentItem(position));
        binding.carousel.setAdapter(carouselAdapter);

        binding.container.setAdapter(new CategoryPagesAdapter());
        binding.container.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                binding.carousel.setCurrentItem(position);
            }
        });
    }

    /** One page a category: its visible products, tapped to add one piece to the order. */
    public class CategoryPagesAdapter extends PagerAdapter {
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            CategoriesModel category = categories.get(position);
            FragmentKioskBinding page = FragmentKioskBinding.inflate(getLayoutInflater(), container, false);
            page.titleText.setText(category.getName());
            KioskProductItemAdapter adapter = new KioskProductItemAdapter();
            adapter.setOnItemClickListener((view, product, pos) -> addProduct(product));
            page.kioskRecyclerView.setAdapter(adapter);
            loadProducts(category.getId(), adapter);
            container.addView(page.getRoot());
            return page.getRoot();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    public final void loadProducts(long categoryId, KioskProductItemAdapter adapter) {
        QueryBuilder<ProductsModel, Long> queryBuilder = ProductsModel.getDao().queryBuilder();
        try {
            queryBuilder.where()
                    .eq(ProductsBase._Fields.ID_CATEGORY.getFieldName(), categoryId)
                    .and()
                    .eq("visible", true);
            queryBuilder.orderBy(ProductsBase._Fields.NAME.getFieldName(), true);
        } catch (SQLException e) {
            Timber.e(e);
        }
        OrmLiteRx.query(queryBuilder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(products -> {
                    adapter.addItemAll(products);
                    adapter.notifyDataSetChanged();
                }, Timber::e);
    }

    public final void addProduct(ProductsModel product) {
        ProductPriceMatrixModel.getPriceForProductIdFromDB(product.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(price -> {
                    OrderEngine.getInstance().addProduct(product, price, 1);
                    updateTotal();
                }, Timber::e);
    }

    public final void updateTotal() {
        int total = OrderEngine.getInstance().getTotalValueTaxIncl(true);
        binding.payButton.setText(PreferencesUtils.getInstance().getPriceFormatterInstance().format(total / 1000.0));
        binding.payButton.setEnabled(!OrderEngine.getInstance().getOrdersAsReference().isEmpty());
    }

    /** Saves the order and opens the payment list for it, as the sale screens do. */
    public final void pay() {
        if (OrderEngine.getInstance().getOrdersAsReference().isEmpty()) {
            return;
        }
        OrderEngine.getInstance().save()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> {
                    Intent i = new Intent(KioskActivity.this, PaymentListActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("order_id", order.getId());
                    i.putExtra("arg_activity_source", 101);
                    startActivityForResult(i, 205);
                }, Timber::e);
    }
}
