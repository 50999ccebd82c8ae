package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.StartApp;
import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import backoffice.BackOfficeServer;

/** Switching the cash register, from its home tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanySwitchActivityTest {
    private BackOfficeServer backOffice;

    @Before
    public void setUp() throws Exception {
        backOffice = BackOfficeServer.start();
    }

    @After
    public void tearDown() {
        backOffice.stop();
    }

    @Test
    public void closedTooltipStaysClosedAndTheTappedRegisterStartsAgain() throws Exception {
        Activity home = StartApp.home();
        CompanySwitchActivity registers = (CompanySwitchActivity) StartApp.tapHomeTile(home, R.string.switch_cash_register);
        View register = firstRegister(registers);
        TooltipCardView tooltip = registers.findViewById(R.id.tooltip);
        tooltip.closeButton.performClick();
        assertEquals(View.GONE, tooltip.getVisibility());

        RuntimeEnvironment.setQualifiers("w900dp-h600dp");
        CompanySwitchActivity again = (CompanySwitchActivity) StartApp.tapHomeTile(home, R.string.switch_cash_register);
        assertEquals(View.GONE, again.findViewById(R.id.tooltip).getVisibility());
        register = firstRegister(again);
        register.performClick();
        // the switch starts the app again after 200 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(StartApp.next(10000) instanceof RegistrationActivity);
        assertTrue(StartApp.next(30000) instanceof HomeScreenActivity);
    }

    /** The card of the one register there is, once the list shows it on screen. */
    private static View firstRegister(CompanySwitchActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        SellingFixture.await("the register in the list", () -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.cardView).getHeight() > 0);
        return list.getChildAt(0).findViewById(R.id.cardView);
    }
}
