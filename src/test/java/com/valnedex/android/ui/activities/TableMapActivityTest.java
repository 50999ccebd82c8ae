package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A table's open order moved to another table on the table map. */
@RunWith(RobolectricTestRunner.class)
public class TableMapActivityTest {

    @Before
    public void setUp() {
        SellingFixture.open();
    }

    @After
    public void tearDown() {
        SellingFixture.close();
    }

    @Test
    public void orderMovesToTheTableTapped() throws Exception {
        long window = table(801L, "Window");
        long terrace = table(802L, "Terrace");
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(90000, 1, 1.21d, 0);
        engine.setParkLocation(window);
        OrdersModel order = engine.save().toBlocking().first();

        Intent move = new Intent()
                .putExtra(TableMapActivity.ARG_ASSIGN_TABLE, true)
                .putExtra(TableMapActivity.ARG_ORDER_ID, order.getId());
        TableMapActivity map = Robolectric.buildActivity(TableMapActivity.class, move).setup().get();
        View[] target = new View[1];
        SellingFixture.await("the terrace table", () -> (target[0] = tableView(map.getWindow().getDecorView(), terrace)) != null);
        map.onClick(target[0]);

        SellingFixture.await("the moved order", () -> {
            try {
                return OrdersModel.getDao().queryForId(order.getId()).getIdParkLocation() == terrace;
            } catch (java.sql.SQLException e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(terrace, (long) OrdersModel.getDao().queryForId(order.getId()).getIdParkLocation());
    }

    private static long table(long id, String name) throws Exception {
        ParkLocationsModel table = new ParkLocationsModel();
        table.setId(id);
        table.setName(name);
        table.setVisible(true);
        ParkLocationsModel.getDao().create(table);
        return id;
    }

    private static View tableView(View view, long tableId) {
        Object tag = view.getTag(R.id.TAG_PARK_LOCATION_ID);
        if (tag instanceof ParkLocationsModel && ((ParkLocationsModel) tag).getId() == tableId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tableView(((ViewGroup) view).getChildAt(i), tableId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
