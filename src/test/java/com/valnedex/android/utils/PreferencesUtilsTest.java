package com.valnedex.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.print.PrinterSettingsObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferencesUtilsTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		PreferencesUtils.initialize(context, 7L);
	}

	@After
	public void tearDown() {
		PreferencesUtils.destroy();
	}

	@Test
	public void invoiceNumbersAreHandedOutOnceAndSurviveRestart() {
		final PreferencesUtils prefs = PreferencesUtils.getInstance();
		assertEquals(1, prefs.getNextInvoiceNumberWithoutInc());
		assertEquals(1, prefs.getNextInvoiceNumber());
		assertEquals(2, prefs.getNextInvoiceNumber());

		PreferencesUtils.destroy();
		PreferencesUtils.initialize(context, 7L);
		assertEquals(3, PreferencesUtils.getInstance().getNextInvoiceNumberWithoutInc());

		// The settings screen edits the number as text.
		PreferencesUtils.getInstance().getEditor().putString("invoice_number", "100").commit();
		assertEquals(100, PreferencesUtils.getInstance().getNextInvoiceNumber());
		assertEquals(101, PreferencesUtils.getInstance().getNextInvoiceNumberWithoutInc());
	}

	@Test
	public void certificatePasswordIsStoredEncrypted() {
		final PreferencesUtils prefs = PreferencesUtils.getInstance();
		prefs.setEETCertPassword("tajne-heslo");
		assertNotEquals("tajne-heslo", prefs.getPrefManager().getString(PreferencesUtils._Fields.EET_PASSWORD.getKey(), null));
		assertEquals("tajne-heslo", prefs.getCertPassword(PreferencesUtils._Fields.EET_PASSWORD));
	}

	@Test
	public void regionSetsVatRatesInStoredOrder() {
		final SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
		PreferencesUtils.setVatRatesForRegion(editor, "CZ");
		editor.commit();
		final List<ProductsModel.VAT_RATE> rates = PreferencesUtils.getInstance().getVatRates();
		assertEquals(3, rates.size());
		assertEquals(1.21, rates.get(0).rate, 1e-9);
		assertEquals(1.0, rates.get(2).rate, 1e-9);
	}

	@Test
	public void printersComeInTheOrderOfTheirIds() {
		PreferencesUtils.getInstance().getEditor().putString("gprinter_10", "{\"id\":10}").putString("gprinter_2", "{\"id\":2}").commit();
		final Iterator<PrinterSettingsObject> printers = PreferencesUtils.getInstance().getAllPrinters().iterator();
		assertEquals(2L, (long) printers.next().id);
		assertEquals(10L, (long) printers.next().id);
	}
}
