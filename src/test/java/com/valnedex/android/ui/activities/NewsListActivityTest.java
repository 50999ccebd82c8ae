package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiServicesOnline;
import com.valnedex.android.rest.models.ApiServicesOnlineField;
import com.valnedex.android.rest.models.ApiServicesOnlineVendor;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backoffice.BackOfficeServer;

/**
 * The news feed's unread count, which drops once an item is opened. An online service form posts
 * the values entered.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    private BackOfficeServer backOffice;

    @Before
    public void setUp() throws Exception {
        backOffice = BackOfficeServer.start();
        RestClient.destroy();
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
    }

    @After
    public void tearDown() {
        RestClient.destroy();
        PreferencesUtils.destroy();
        backOffice.stop();
    }

    @Test
    public void openedItemIsNoLongerUnread() throws Exception {
        assertEquals(2, (int) NewsListActivity.fetchNewsListUnread().toBlocking().single());

        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        SellingFixture.await("the news items", () -> news.listLayout.getChildCount() == 2);
        news.listLayout.getChildAt(1).performClick();

        assertEquals(1, (int) NewsListActivity.fetchNewsListUnread().toBlocking().single());
    }

    @Test
    public void onlineServiceFormPostsTheValuesEntered() throws Exception {
        ApiServicesOnlineVendor vendor = new ApiServicesOnlineVendor();
        vendor.name = "Phone operator";
        ApiServicesOnlineField phone = new ApiServicesOnlineField();
        phone.name = "phone";
        phone.title = "Phone";
        phone.type = "phone";
        phone.required = true;
        ApiServicesOnlineField amount = new ApiServicesOnlineField();
        amount.name = "amount";
        amount.title = "Amount";
        amount.type = "money";
        ApiServicesOnline service = new ApiServicesOnline();
        service.service_id = 7;
        service.name = "Top-up";
        service.fields = new ApiServicesOnlineField[] { phone, amount };

        Context context = RuntimeEnvironment.getApplication();
        ServiceProductEntryActivity.startActivity(context, vendor, service);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ServiceProductEntryActivity form = Robolectric.buildActivity(ServiceProductEntryActivity.class, started).setup().get();
        LinearLayout fields = form.findViewById(R.id.fieldLinearLayout);
        ((EditText) fields.getChildAt(0).findViewById(R.id.textField)).setText("777123456");
        ((EditText) fields.getChildAt(1).findViewById(R.id.textField)).setText("200");
        form.findViewById(R.id.fab).performClick();

        SellingFixture.await("the posted form", () -> !backOffice.servicesProcessed.isEmpty());
        JsonObject posted = JsonParser.parseString(backOffice.servicesProcessed.get(0).getAsString()).getAsJsonObject();
        assertEquals("777123456", posted.get("phone").getAsString());
        assertEquals("200", posted.get("amount").getAsString());
    }
}
