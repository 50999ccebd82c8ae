package com.valnedex.android;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.valnedex.android.sync.FikAuthenticator;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** §Q push messages: a data-sync request asks the sync adapter to run, only with cloud sync on. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private Context context;
    private Account account;
    private String authority;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        account = FikAuthenticator.createSyncAccountForCashRegister(7L, context);
        authority = context.getString(R.string.auth_authority);
    }

    @After
    public void tearDown() {
        PreferencesUtils.destroy();
    }

    private void deliverSyncRequest() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").addData("x-type", "data-sync-request").build());
    }

    @Test
    public void dataSyncMessageRequestsSync() {
        deliverSyncRequest();
        assertEquals(0, ShadowContentResolver.getStatus(account, authority, true).syncRequests);

        PreferencesUtils.getInstance().getEditor().putBoolean(PreferencesUtils._Fields.CLOUD_SYNC.getKey(), true).apply();
        deliverSyncRequest();
        assertEquals(1, ShadowContentResolver.getStatus(account, authority).syncRequests);
    }
}
