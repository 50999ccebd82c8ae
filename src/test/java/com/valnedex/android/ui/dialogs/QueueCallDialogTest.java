package com.valnedex.android.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

import backoffice.BackOfficeServer;

/** A queue number called out to the channels set in the preferences; an answer that comes after the screen is closed is dropped. */
@RunWith(RobolectricTestRunner.class)
public class QueueCallDialogTest {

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

    @Test
    public void answerAfterTheScreenIsClosedIsDropped() throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        QueueCallDialog dialog = QueueCallDialog.newInstance();
        dialog.show(host.get().getSupportFragmentManager(), "queue");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.queueField.setText("43");
        dialog.positiveButton.performClick();
        // the screen is closed before the back office answers
        host.pause().stop().destroy();

        // time for an answer to come back
        Thread.sleep(2000);
        // an error the answer raises on the main thread would end the app
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }
}
