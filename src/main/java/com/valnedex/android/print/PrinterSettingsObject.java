/*
 * Holds one printer's configuration as fields that Gson reads from and writes to JSON under the
 * SerializedName keys. Because a no-argument constructor exists, Gson runs the field initializers,
 * so keys missing from the JSON keep the defaults shown. The helper methods compare printer_type
 * and print_cutter against the constants, choose the charset for text output and split the tags
 * string. The class implements Serializable, so instances can also be written with Java
 * serialization.
 */
package com.valnedex.android.print;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PrinterSettingsObject implements Serializable
{
	public static final int DEVICE_ID_CP21xx = 0x07D7;
	public static final int VENDOR_ID_CP21xx = 0x10C4;

	public static final int DEVICE_ID_HIT = 0x07D6;
	public static final int VENDOR_ID_HIT = 0x6868;
	public static final int VENDOR_ID_HIT_XL = 0x8866;

	/**
	 * printer_type holds this value until a type is chosen; the PRINTER_ constants below are the
	 * values the type checks compare against.
	 */
	public final static int PRINTER_TYPE_NOT_SET = -1;

	public final static int PRINTER_BT = 0;
	public final static int PRINTER_NET = 1;
	public final static int PRINTER_USB = 2;
	public final static int PRINTER_FISKAL = 3;
	public final static int PRINTER_SERIAL = 4;
	public final static int PRINTER_CUSTOMPRINT_APP = 5;
	public final static int PRINTER_POSPRINTERDRIVER_APP = 6;
	public final static int PRINTER_SUNMI = 7;
	public final static int PRINTER_WPOS2 = 8;
	public final static int PRINTER_PAX_SMARTA920 = 9;
	public final static int PRINTER_CANON_PRINT_SERVICE_APP = 10;
	public final static int PRINTER_GOOGLE_PRINT = 11;
	public final static int PRINTER_SOLITEA_A8 = 12;
	public final static int PRINTER_PPEKK_PRINTERDRIVER_APP = 13;
	public final static int PRINTER_Z91 = 14;
	public final static int PRINTER_SUNMI_SATOMAR_CHDU = 15;
	public final static int PRINTER_M1 = 16;
	public final static int PRINTER_SONET_N910 = 17;

	/**
	 * Values for print_cutter; isCutterEnabled counts every value other than CUTTER_NONE as
	 * enabled, numbers not listed here included.
	 */
	public static final int CUTTER_NONE = 0;
	public static final int CUTTER_ESCPOS = 1;
	public static final int CUTTER_STAR = 2;
	public static final int CUTTER_CITAQ = 3;
	public static final int CUTTER_GS = 4;

	@SerializedName("id")
	public Long id;

	@SerializedName("printer_name")
	public String printer_name;

	@SerializedName("address")
	public String address;

	@SerializedName("address_mac")
	public String address_mac;

	@SerializedName("printer_type")
	public int printer_type = PRINTER_TYPE_NOT_SET;

	/**
	 * Private with a getter and setter, unlike the other fields, but still stored under
	 * print_orders because Gson reads fields directly.
	 */
	@SerializedName("print_orders")
	private boolean printOrders = false;

	@SerializedName("print_z_reports")
	public boolean print_z_reports = true;

	@SerializedName("print_beep")
	public boolean print_beep = false;

	@SerializedName("print_copies")
	public int print_copies = 1;

	@SerializedName("print_cash_drawer")
	public boolean print_cash_drawer = true;

	@SerializedName("printer_enabled")
	public boolean printer_enabled = true;

	@SerializedName("print_receipts")
	public boolean print_receipts = true;

	@SerializedName("print_lines_append")
	public int print_lines_append = 4;

	@SerializedName("print_characters")
	public int print_characters = 32;

	@SerializedName("print_cutter")
	public int print_cutter = CUTTER_ESCPOS;

	/**
	 * The JSON key printer_order_no differs from the field name, and stored settings are read by
	 * the key, so the key must stay as it is.
	 */
	@SerializedName("printer_order_no")
	public boolean print_order_no = false;

	@SerializedName("print_qr")
	public boolean print_qr = true;

	@SerializedName("ascii_only")
	public boolean ascii_only = false;
	@SerializedName("print_as_bitmap")
	public boolean print_as_bitmap = false;
	@SerializedName("print_bitmap_width")
	public int print_bitmap_width = 384;
	@SerializedName("connection_method")
	public int connection_method = 0;
		@SerializedName("copy_delay")
	public int copy_delay = 0;
		@SerializedName("tags")
	public String tags = null;
    @SerializedName("print_eco")
    public boolean print_eco = false;

	public PrinterSettingsObject()
	{
	}

	/**
	 * ascii_only overrides the printer type. Types 5, 6 and 17 use the platform default charset,
	 * and every other type gets IBM852. US-ASCII and IBM852 are looked up by name.
	 */
	public Charset getCharsetNewInstance()
	{
		Charset charset;

		if (this.ascii_only) {
			charset = Charset.forName("US-ASCII");
		} else if (this.printer_type == PRINTER_CUSTOMPRINT_APP || this.printer_type == PRINTER_POSPRINTERDRIVER_APP || this.printer_type == PRINTER_SONET_N910) {
			charset = Charset.defaultCharset();
		} else {
			charset = Charset.forName("IBM852");
		}

		return charset;
	}

	public Set<String> getTagsCollection()
	{
		Set<String> tags = null;

		// A null tags string yields an immutable empty set. Otherwise the string is split on
		// commas without trimming and duplicates collapse, so "a,b,a" gives {a, b} and "a, b"
		// gives {"a", " b"}.
		if (this.tags == null) {
			tags = Collections.emptySet();
		} else {
			tags = new HashSet<>(Arrays.asList(this.tags.split(",")));
		}

		return tags;
	}

	public boolean isCutterCitaq()
	{
		return this.print_cutter == CUTTER_CITAQ;
	}

	public boolean isCutterEnabled()
	{
		return this.print_cutter != CUTTER_NONE;
	}

	public boolean isCutterGS()
	{
		return this.print_cutter == CUTTER_GS;
	}

	public boolean isCutterStar()
	{
		return this.print_cutter == CUTTER_STAR;
	}

	public boolean isNetworkPrinter()
	{
		return this.printer_type == PRINTER_NET;
	}

	public boolean isPaxType()
	{
		return this.printer_type == PRINTER_PAX_SMARTA920;
	}

	public boolean isPrintOrders()
	{
		return printOrders;
	}

    /**
     * Compares against PRINTER_SONET_N910, value 17.
     */
    public boolean isSonetN920Type()
    {
        return this.printer_type == PRINTER_SONET_N910;
    }

	public void setPrintOrders(boolean printOrders)
	{
		this.printOrders = printOrders;
	}


    public boolean isEcoPrint(){
        return print_eco;
    }

	@Override
	public String toString()
	{
		// Lists only the fields up to print_order_no; ascii_only, print_as_bitmap and the settings
		// after them do not appear.
		return "PrinterSettingsObject{" +
				"id=" + id +
				", printer_name='" + printer_name + '\'' +
				", address='" + address + '\'' +
				", address_mac='" + address_mac + '\'' +
				", printer_type=" + printer_type +
				", print_orders=" + printOrders +
				", print_z_reports=" + print_z_reports +
				", print_beep=" + print_beep +
				", print_copies=" + print_copies +
				", print_cash_drawer=" + print_cash_drawer +
				", printer_enabled=" + printer_enabled +
				", print_receipts=" + print_receipts +
				", print_lines_append=" + print_lines_append +
				", print_characters=" + print_characters +
				", print_cutter=" + print_cutter +
				", print_order_no=" + print_order_no +
				'}';
	}
}
