package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.StartApp;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.modelsbase.EmployeesBase;
import com.valnedex.android.ui.dialogs.QueueCallDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** An employee added with a PIN and permissions logs in with that PIN. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeEditorActivityTest {

    private static final int[] DIGITS = {R.id.digit0, R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4,
            R.id.digit5, R.id.digit6, R.id.digit7, R.id.digit8, R.id.digit9};

    @Before
    public void setUp() throws Exception {
        CatalogueFixture.open();
    }

    @After
    public void tearDown() {
        CatalogueFixture.close();
    }

    static EmployeeEditorActivity openEditor() {
        EmployeeActivity list = Robolectric.buildActivity(EmployeeActivity.class).setup().get();
        list.findViewById(R.id.fab).performClick();
        Intent toEditor = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EmployeeEditorActivity.class, toEditor).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void employeeWithPinAndPermissionsLogsInWithThatPin() throws Exception {
        EmployeeEditorActivity editor = openEditor();
        type(editor, R.id.field_name, "Eva");
        type(editor, R.id.field_pin, "4826");
        ((CheckBox) editor.findViewById(R.id.perm_product_changes)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.perm_cancel_receipts)).setChecked(true);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the saved employee", editor::isFinishing);

        List<EmployeesModel> saved = EmployeesModel.getDao().queryForEq(EmployeesBase._Fields.NAME.getFieldName(), "Eva");
        assertEquals(1, saved.size());
        EmployeesModel eva = saved.get(0);
        assertTrue(eva.isPermissionBitmask(2));
        assertTrue(eva.isPermissionBitmask(16));
        assertFalse(eva.isPermissionBitmask(1));
        assertFalse(eva.isPermissionBitmask(32));

        assertEquals(Activity.RESULT_OK, logIn("4826"));
        assertEquals(eva.getId(), PreferencesUtils.getInstance().getCurrentEmployeeId());
    }

    static int logIn(String code) throws InterruptedException {
        PinEntryActivity pin = Robolectric.buildActivity(PinEntryActivity.class).setup().get();
        // Typed again until the screen has loaded the employees' PINs.
        CatalogueFixture.await("the login", () -> {
            pin.findViewById(R.id.dot).performClick();
            for (char digit : code.toCharArray()) {
                pin.findViewById(DIGITS[digit - '0']).performClick();
            }
            return pin.isFinishing();
        });
        return shadowOf(pin).getResultCode();
    }

    /** The home tile with the given tag, tapped; returns the screen it started. */
    private static Intent tapTile(HomeScreenActivity home, int tag) {
        RecyclerView tiles = home.findViewById(R.id.recyclerView);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 1080, 8000);
        View tile = tiles.findViewWithTag(tag);
        assertTrue(home.getString(R.string.app_name) + " has no tile " + tag, tile != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tile.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The home tiles that the settings and the employee's permission call up open their screens. */
    @Test
    public void homeTilesOpenQueueCallVoiceEntryCustomIntegrationAndPrintTest() throws Exception {
        // a fresh process: the manifest's content providers, Firebase's among them, start first
        CatalogueFixture.close();
        StartApp.installProviders();
        CatalogueFixture.open();
        EmployeeEditorActivity editor = openEditor();
        type(editor, R.id.field_name, "Tom");
        type(editor, R.id.field_pin, "7391");
        ((CheckBox) editor.findViewById(R.id.perm_test_user)).setChecked(true);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the saved employee", editor::isFinishing);
        logIn("7391");
        // the licence that carries the custom button, set by the test
        PreferencesUtils.getInstance().getEditor().putString(PreferencesUtils._Fields.LICENSE_TYPE.getKey(), "PREMIUM").commit();
        // the queue channel typed on the settings' dev screen, the custom button on the features screen
        SellingFixture.typeSetting(SellingFixture.openSettings("dev"), "ext_queue_channel", "bar-1");
        SellingFixture.typeSetting(SellingFixture.openSettings("features"), "custom_button_text", "Loyalty");
        SellingFixture.typeSetting(SellingFixture.openSettings("features"), "custom_button_url", "http://127.0.0.1:1/loyalty");

        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        assertNull(tapTile(home, R.string.home_queue_call));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("queue-call") instanceof QueueCallDialog);
        assertEquals(VoiceEnterActivity.class.getName(), tapTile(home, R.string.home_voice_entry).getComponent().getClassName());
        Intent integration = tapTile(home, R.drawable.ic_baseline_extension_48);
        assertEquals(CustomIntegrationActivity.class.getName(), integration.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/loyalty", integration.getStringExtra("arg_url"));
        assertEquals(PrintTestSunmiActivity.class.getName(), tapTile(home, R.string.permission_test_user).getComponent().getClassName());
    }

    @Test
    public void shortOrTakenPinIsRefused() throws Exception {
        EmployeesModel taken = new EmployeesModel();
        taken.setId(77L);
        taken.setName("Adam");
        taken.setVisible(true);
        taken.setPinUnhashed("5555");
        EmployeesModel.getDao().create(taken);

        EmployeeEditorActivity editor = openEditor();
        type(editor, R.id.field_name, "Eva");
        type(editor, R.id.field_pin, "123");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        type(editor, R.id.field_pin, "5555");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the idle editor", () -> true);

        assertFalse(editor.isFinishing());
        assertEquals(1, EmployeesModel.getDao().countOf());
    }

    @Test
    public void pinRefusedAsTakenIsNotKeptWhenSavedWithoutPin() throws Exception {
        EmployeesModel taken = new EmployeesModel();
        taken.setId(77L);
        taken.setName("Adam");
        taken.setVisible(true);
        taken.setPinUnhashed("5555");
        EmployeesModel.getDao().create(taken);

        EmployeeEditorActivity editor = openEditor();
        type(editor, R.id.field_name, "Eva");
        type(editor, R.id.field_pin, "5555");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        type(editor, R.id.field_pin, "");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the saved employee", editor::isFinishing);

        EmployeesModel eva = EmployeesModel.getDao().queryForEq(EmployeesBase._Fields.NAME.getFieldName(), "Eva").get(0);
        assertNotEquals(taken.getPinHash(), eva.getPinHash());
    }

    @Test
    public void newEmployeeTypedBeforeLeavingTheAppIsSavedOnReturn() throws Exception {
        EmployeeActivity list = Robolectric.buildActivity(EmployeeActivity.class).setup().get();
        list.findViewById(R.id.fab).performClick();
        ActivityController<EmployeeEditorActivity> screen = Robolectric.buildActivity(EmployeeEditorActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup();
        EmployeeEditorActivity editor = screen.get();
        type(editor, R.id.field_name, "Eva");
        screen.pause().stop().restart().start().resume();
        CatalogueFixture.await("the idle editor", () -> true);

        shadowOf(editor).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the saved employee", editor::isFinishing);
        assertEquals(1, EmployeesModel.getDao().queryForEq(EmployeesBase._Fields.NAME.getFieldName(), "Eva").size());
    }
}
