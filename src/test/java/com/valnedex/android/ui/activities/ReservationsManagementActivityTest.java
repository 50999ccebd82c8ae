package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valnedex.android.models.ReservationsModel;
import com.valnedex.pos.R;

import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A reservation added in the edit screen shows in the list on return. */
@RunWith(RobolectricTestRunner.class)
public class ReservationsManagementActivityTest {

    @Before
    public void setUp() throws Exception {
        CatalogueFixture.open();
    }

    @After
    public void tearDown() {
        CatalogueFixture.close();
    }

    private static long reservationCount() {
        try {
            return ReservationsModel.getDao().countOf();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void reservationAddedShowsInTheList() throws Exception {
        ActivityController<ReservationsManagementActivity> controller = Robolectric.buildActivity(ReservationsManagementActivity.class).setup();
        ReservationsManagementActivity list = controller.get();
        CatalogueFixture.await("the empty list", () -> list.getCardListAdapter() != null);
        assertEquals(0, list.getCardListAdapter().getItemCount());

        list.findViewById(R.id.fab).performClick();
        Intent toEditor = shadowOf(list).getNextStartedActivity();
        ReservationsEditActivity editor = Robolectric.buildActivity(ReservationsEditActivity.class, toEditor).setup().get();
        editor.findViewById(R.id.fab).performClick();
        CatalogueFixture.await("the saved reservation", () -> reservationCount() == 1);

        // Back to the list
        controller.pause().stop().restart().start().resume();
        CatalogueFixture.await("the reservation in the list", () -> list.getCardListAdapter().getItemCount() == 1);
    }
}
