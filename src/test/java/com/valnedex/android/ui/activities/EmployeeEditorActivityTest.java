package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.modelsbase.EmployeesBase;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 76: an employee added with a PIN and permissions logs in with that PIN. */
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

    private static EmployeeEditorActivity openEditor() {
        EmployeeActivity list = Robolectric.buildActivity(EmployeeActivity.class).setup().get();
        list.findViewById(R.id.fab).performClick();
        Intent toEditor = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EmployeeEditorActivity.class, toEditor).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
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

        PinEntryActivity pin = Robolectric.buildActivity(PinEntryActivity.class).setup().get();
        // Typed again until the screen has loaded the employees' PINs.
        CatalogueFixture.await("the login", () -> {
            pin.findViewById(R.id.dot).performClick();
            for (char digit : "4826".toCharArray()) {
                pin.findViewById(DIGITS[digit - '0']).performClick();
            }
            return pin.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertEquals(eva.getId(), PreferencesUtils.getInstance().getCurrentEmployeeId());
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
}
