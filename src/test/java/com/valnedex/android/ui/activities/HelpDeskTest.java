package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valnedex.android.StartApp;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.ui.fragments.HelpCenterFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backoffice.BackOfficeServer;

/** Support tickets and the chatbot, against the back-office stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpDeskTest {

    private BackOfficeServer backOffice;

    @Before
    public void setUp() throws Exception {
        backOffice = BackOfficeServer.start();
        // the app's host: Retrofit answers on the main thread, the manifest's providers (Firebase) start
        StartApp.installProviders();
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        PreferencesUtils.getInstance().getEditor().putString(PreferencesUtils._Fields.USER_EMAIL.getKey(), "owner@example.com").apply();
    }

    @After
    public void tearDown() {
        RestClient.destroy();
        PreferencesUtils.destroy();
        backOffice.stop();
    }

    @Test
    public void submittedTicketShowsInMyTickets() throws Exception {
        HelpSubmitTicketActivity submit = Robolectric.buildActivity(HelpSubmitTicketActivity.class).setup().get();
        submit.subjectInput.setText("Printer does not print");
        submit.descriptionInput.setText("The receipt printer stays silent after payment.");
        submit.findViewById(R.id.newTicketButton).performClick();
        SellingFixture.await("the ticket added", () -> submit.getSupportFragmentManager().findFragmentByTag("help-ticket-added") != null);

        HelpMyTicketsActivity mine = Robolectric.buildActivity(HelpMyTicketsActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.listView);
        SellingFixture.await("the ticket list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        UniversalAdapter.UniversalAdapterRecord<?> record = (UniversalAdapter.UniversalAdapterRecord<?>) list.getAdapter().getItem(0);
        assertEquals("Printer does not print", record.firstLine);
    }

    /** The help screen holds the help centre; its device check posts the results. */
    @Test
    public void helpCentreCheckPostsItsResults() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        SellingFixture.await("the upsell answer", () -> help.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertTrue(backOffice.requests.contains("license/upsell"));

        ViewGroup checks = help.findViewById(R.id.checkLayout);
        ((View) help.findViewById(R.id.versionTextView).getParent().getParent()).performClick();
        assertTrue(checks.getChildCount() > 10);
        SellingFixture.await("the check results", () -> !backOffice.checkResults.isEmpty());
    }

    /** The help centre's manual sync that cannot reach the back office closes its dialog. */
    @Test
    public void failedManualSyncOfTheHelpCentreClosesItsDialog() throws Exception {
        SellingFixture.open();
        try {
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
            // a port where nothing answers
            System.setProperty(BackOfficeServer.PROPERTY, "http://127.0.0.1:9/");
            RestClient.destroy();
            ((HelpCenterFragment) help.getSupportFragmentManager().findFragmentByTag(HelpCenterFragment.TAG)).runManualSync();

            SellingFixture.await("the sync error", () -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            SellingFixture.close();
        }
    }

    @Test
    public void emptyChatMessageIsNotSent() throws Exception {
        ChatbotActivity chat = Robolectric.buildActivity(ChatbotActivity.class).setup().get();

        chat.messageInput.setText("");
        chat.sendMessage(chat.messageInput);
        assertEquals(0, chat.adapter.getCount());
        assertFalse(backOffice.requests.contains("helpdesk/chatbot"));

        chat.messageInput.setText("How do I print a copy?");
        chat.sendMessage(chat.messageInput);
        SellingFixture.await("the chatbot answer", () -> chat.adapter.getCount() == 2);
        assertTrue(backOffice.requests.contains("helpdesk/chatbot"));
    }
}
