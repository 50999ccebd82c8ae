package com.valnedex.android.ui.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.utils.PreferencesUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Opens the preferences and databases of cash register 7 as the home screen leaves them, and stocks products as the sync would. */
final class SellingFixture {

    private SellingFixture() {
    }

    static void open() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
        // the home screen starts the order engine before any sale screen opens
        OrderEngine.initialize();
    }

    static void close() {
        OrderEngine.destroy();
        DBHelper.destroy();
        PreferencesUtils.destroy();
    }

    /** A product with a VAT rate and its price (whole currency units, VAT included). */
    static ProductsModel product(long id, String name, double vatRate, double priceTaxIncl) throws Exception {
        ProductsModel product = new ProductsModel();
        product.setId(id);
        product.setName(name);
        product.setTaxPstRate(vatRate);
        product.setIdCategory(1L);
        ProductsModel.getDao().create(product);

        ProductPriceMatrixModel price = new ProductPriceMatrixModel();
        price.setId(id + 1000);
        price.setIdProduct(id);
        price.setCurrency("CZK");
        price.setUnitPriceBaseTaxIncl(priceTaxIncl);
        price.setUnitPriceBaseTaxExcl(priceTaxIncl / vatRate);
        price.setUnitPriceRegularTaxExcl((int) Math.round(priceTaxIncl / vatRate * 1000));
        ProductPriceMatrixModel.getDao().create(price);
        return product;
    }

    /** The next activity this one started for a result, passing over permission requests. */
    static Intent startedFor(Activity from, Class<?> target) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(target.getSimpleName(), () -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && target.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Runs the main looper until the condition holds (the app's work goes through Rx threads),
     * letting the screen's clock run on so delayed posts are delivered too.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
