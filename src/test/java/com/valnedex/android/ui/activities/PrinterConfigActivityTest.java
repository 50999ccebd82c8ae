package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.print.NetworkPrinter;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrinterConfigActivityTest {

    @Before
    public void setUp() {
        PreferencesUtils.initialize(RuntimeEnvironment.getApplication(), 1L);
    }

    @After
    public void tearDown() {
        PreferencesUtils.destroy();
    }

    private static List<PrinterSettingsObject> printers() {
        return new ArrayList<>(PreferencesUtils.getInstance().getAllPrinters());
    }

    @Test
    public void networkPrinterSavedInTheEditorIsTheDriverPrintTaskPicks() {
        PrinterConfigActivity activity = Robolectric.buildActivity(PrinterConfigActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.settings_printer_name)).setText("Kitchen");
        ((Spinner) activity.findViewById(R.id.settings_printer_type)).setSelection(PrinterSettingsObject.PRINTER_NET);
        ((EditText) activity.findViewById(R.id.settings_printer_address)).setText("127.0.0.1");
        activity.findViewById(R.id.settings_printer_save).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(1, printers().size());
        assertEquals(1, PreferencesUtils.getInstance().getOrderPrinters().size());
        PrinterSettingsObject printer = printers().get(0);
        assertEquals("127.0.0.1", printer.address);
        assertTrue(new PrintTask(activity, printer).createDriver() instanceof NetworkPrinter);
    }

    @Test
    public void editingAStoredPrinterReplacesItAndDeleteRemovesIt() {
        PrinterConfigActivity.autoconfigureWintecIDT800();
        long id = printers().get(0).id;

        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PrinterConfigActivity.class)
                .putExtra(PrinterConfigActivity.EXTRA_PRINTER_ID, id);
        PrinterConfigActivity activity = Robolectric.buildActivity(PrinterConfigActivity.class, edit).setup().get();
        assertEquals("/dev/ttySAC1", ((EditText) activity.findViewById(R.id.settings_printer_address)).getText().toString());
        ((EditText) activity.findViewById(R.id.settings_printer_copies)).setText("2");
        activity.findViewById(R.id.settings_printer_save).performClick();

        assertEquals(1, printers().size());
        assertEquals(2, printers().get(0).print_copies);
        assertEquals(PrinterSettingsObject.PRINTER_SERIAL, printers().get(0).printer_type);

        activity = Robolectric.buildActivity(PrinterConfigActivity.class, edit).setup().get();
        activity.findViewById(R.id.settings_printer_delete).performClick();
        assertEquals(0, printers().size());
        assertTrue(!PreferencesUtils.getInstance().isPrinterConfigured());
    }
}
