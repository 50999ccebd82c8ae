package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valnedex.android.StartApp;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;

import backoffice.BackOfficeServer;
import standin.printers.PrinterPaper;

/**
 * The printer services of the device (Sunmi, printer type 7) and of the fiscal app
 * (PPEKK, type 13) that the app binds, played by their stand-ins that StartApp binds: a cash sale
 * prints its receipt on them, and the print-test tile's screen prints on the Sunmi one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicePrinterServicesTest {
    private BackOfficeServer backOffice;

    @Before
    public void setUp() throws Exception {
        backOffice = BackOfficeServer.start();
    }

    @After
    public void tearDown() {
        backOffice.stop();
    }

    /** A Sunmi V1 as the device reports itself; its home screen sets up its built-in printer. */
    private static void sunmiV1() {
        ShadowBuild.setBrand("SUNMI");
        ShadowBuild.setDevice("V1-B18");
        ShadowBuild.setModel("V1-B18");
    }

    /** The receipt's text, its spaces dropped (PrintStringBuilder.writeText spaces out every character). */
    private static String printed(PrinterPaper paper) throws InterruptedException {
        SellingFixture.await("the receipt", () -> paper.lines().stream().anyMatch(line -> line.replace(" ", "").contains("Tea")));
        return String.join("\n", paper.lines()).replace(" ", "");
    }

    @Test
    public void saleOnASunmiDevicePrintsItsReceiptOnTheBuiltInPrinter() throws Exception {
        sunmiV1();
        StartApp.home();
        SellingFixture.soldInCash(SellingFixture.product(601L, "Tea", 1.21d, 30d), R.id.print_button);
        String receipt = printed(StartApp.sunmiPrinter.paper);
        assertTrue(receipt, receipt.contains("Tea30.00"));
    }

    @Test
    @Config(qualifiers = "sk")
    public void saleWithTheFiscalAppInstalledPrintsItsReceiptThroughTheFiscalAppsService() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addServiceIfNotPresent(new ComponentName("cz.jalrato.ppekk", "cz.jalrato.ppekk.services.PPEKKService"));
        StartApp.home();
        SellingFixture.soldInCash(SellingFixture.product(601L, "Tea", 1.21d, 30d), R.id.print_button);
        String receipt = printed(StartApp.ppekkPrinter.paper);
        // the Slovak phone writes the decimal comma
        assertTrue(receipt, receipt.contains("Tea30,00"));
    }

    @Test
    public void printTestTileOpensTheScreenWhoseButtonsPrintOnTheSunmiPrinter() throws Exception {
        sunmiV1();
        StartApp.home();
        EmployeeEditorActivity editor = EmployeeEditorActivityTest.openEditor();
        EmployeeEditorActivityTest.type(editor, R.id.field_name, "Tom");
        EmployeeEditorActivityTest.type(editor, R.id.field_pin, "7391");
        ((CheckBox) editor.findViewById(R.id.perm_test_user)).setChecked(true);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        SellingFixture.await("the saved employee", editor::isFinishing);
        EmployeeEditorActivityTest.logIn("7391");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();

        PrintTestSunmiActivity screen = (PrintTestSunmiActivity) StartApp.tapHomeTile(home, R.string.permission_test_user);
        TextView status = screen.findViewById(R.id.textSubTitle);
        SellingFixture.await("the printer service", () -> screen.printerService != null);
        StartApp.show(screen);
        tap(screen, "Init printer");
        assertEquals("onRunResult true", status.getText().toString());
        tap(screen, "Print hello");
        tap(screen, "Print original");
        tap(screen, "Printer version");
        assertTrue(status.getText().toString().startsWith("Printer serial: "));
        assertEquals(Arrays.asList("HELLO", "ABCDEFGH"), StartApp.sunmiPrinter.paper.lines());
    }

    private static void tap(PrintTestSunmiActivity screen, String button) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
