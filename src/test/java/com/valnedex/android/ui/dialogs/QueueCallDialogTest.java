package com.valnedex.android.ui.dialogs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import backoffice.BackOfficeServer;

/** A queue number called out to the channels set in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class QueueCallDialogTest {

    private BackOfficeServer backOffice;

    @Before
    public void setUp() throws Exception {
        backOffice = BackOfficeServer.start();
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
    }

    @After
    public void tearDown() {
        PreferencesUtils.destroy();
        backOffice.stop();
    }

    @Test
    public void numberIsAnnouncedOnEveryChannel() throws Exception {
        PreferencesUtils.getInstance().getEditor().putString("ext_queue_channel", "screen,sound").commit();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        QueueCallDialog dialog = QueueCallDialog.newInstance();
        dialog.show(host.getSupportFragmentManager(), "queue");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.queueField.setText("42");
        dialog.messageField.setText("Table 3");
        dialog.positiveButton.performClick();

        long end = System.currentTimeMillis() + 15000;
        while (dialog.isAdded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, backOffice.queueCalls.size());
        assertEquals(42, backOffice.queueCalls.get(0).get("order_number").getAsInt());
        assertEquals(2, backOffice.queueCalls.get(0).getAsJsonArray("queue_channel").size());
        assertEquals(7L, backOffice.queueCalls.get(0).get("id_cash_register").getAsLong());
    }
}
