package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backoffice.BackOfficeServer;

/** The news feed's unread count, which drops once an item is opened. */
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
}
