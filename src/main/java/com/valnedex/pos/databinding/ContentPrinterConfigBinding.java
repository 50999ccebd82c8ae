/*
 * Binds the printer settings layout, content_printer_config, to one final field per control:
 * address entry and spinners, connection and cutter spinners, numeric text fields, a tag editor, a
 * filter table and ten switches. inflate builds the tree under a ScrollView root and passes it to
 * bind. bind looks up 28 children by id in a fixed order, casts each to its declared class, and
 * throws a NullPointerException naming the first id it cannot find. The root is exposed twice, as
 * rootView and scrollView, and the two always hold the same object.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

import me.originqiu.library.EditTag;

public final class ContentPrinterConfigBinding implements ViewBinding {
  /**
   * The ScrollView that getRoot returns; bind stores this same instance in scrollView.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * The five address views are of five different classes (EditText, FrameLayout, TableRow,
   * Spinner, TextView); the view under each id must be of that class or a subclass, or the cast in
   * bind throws ClassCastException.
   */
  @NonNull
  public final EditText addressEntry;

  @NonNull
  public final FrameLayout addressLayout;

  @NonNull
  public final TableRow addressParentLayout;

  @NonNull
  public final Spinner addressSpinner;

  @NonNull
  public final TextView addressSubEntry;

  /**
   * charactersSpinner, connectionMethodSpinner and cutterSpinner all have type Spinner, so the
   * compiler cannot catch a mix-up among them in the constructor call.
   */
  @NonNull
  public final Spinner charactersSpinner;

  @NonNull
  public final Button checkButton;

  @NonNull
  public final Button checkIPScan;

  @NonNull
  public final TableRow connectionMethodRow;

  @NonNull
  public final Spinner connectionMethodSpinner;

  @NonNull
  public final Spinner cutterSpinner;

  @NonNull
  public final EditText fieldAppendLines;

  @NonNull
  public final EditText fieldCopiesDelay;

  /**
   * EditTag is not a platform widget; the layout must declare this class for field_filter_tags, or
   * bind fails on the cast rather than on the null check.
   */
  @NonNull
  public final EditTag fieldFilterTags;

  @NonNull
  public final EditText fieldNumberCopies;

  @NonNull
  public final EditText fieldPixelWidth;

  @NonNull
  public final EditText fieldPrinterName;

  /**
   * Looked up last among the non-switch views, just before the root is taken as scrollView.
   */
  @NonNull
  public final TableLayout printConfigFilterTable;

  /**
   * Not found by id: it is rootView under a second name, so there is no separate null check for
   * it.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * The ten Switch fields, switchAscii through switchZRepots, are checked by bind in this order
   * after all other lookups.
   */
  @NonNull
  public final Switch switchAscii;

  @NonNull
  public final Switch switchBeep;

  @NonNull
  public final Switch switchBitmap;

  @NonNull
  public final Switch switchEconomyPrint;

  @NonNull
  public final Switch switchPrintOrders;

  @NonNull
  public final Switch switchPrintReceiptNumber;

  @NonNull
  public final Switch switchPrintReceipts;

  @NonNull
  public final Switch switchUseCashDrawer;

  @NonNull
  public final Switch switchUsePrinter;

  @NonNull
  public final Switch switchZRepots;

  /**
   * Parameters follow the field order, and bind passes the root twice, as rootView and as
   * scrollView. Adding a view means keeping the field, the parameter, the assignment and the bind
   * call in step. Neighbouring parameters of the same type, such as the ten Switch ones or the six
   * EditText ones, would compile if swapped and silently wire the wrong controls.
   */
  public ContentPrinterConfigBinding(@NonNull ScrollView rootView, @NonNull EditText addressEntry,
      @NonNull FrameLayout addressLayout, @NonNull TableRow addressParentLayout,
      @NonNull Spinner addressSpinner, @NonNull TextView addressSubEntry,
      @NonNull Spinner charactersSpinner, @NonNull Button checkButton, @NonNull Button checkIPScan,
      @NonNull TableRow connectionMethodRow, @NonNull Spinner connectionMethodSpinner,
      @NonNull Spinner cutterSpinner, @NonNull EditText fieldAppendLines,
      @NonNull EditText fieldCopiesDelay, @NonNull EditTag fieldFilterTags,
      @NonNull EditText fieldNumberCopies, @NonNull EditText fieldPixelWidth,
      @NonNull EditText fieldPrinterName, @NonNull TableLayout printConfigFilterTable,
      @NonNull ScrollView scrollView, @NonNull Switch switchAscii, @NonNull Switch switchBeep,
      @NonNull Switch switchBitmap, @NonNull Switch switchEconomyPrint,
      @NonNull Switch switchPrintOrders, @NonNull Switch switchPrintReceiptNumber,
      @NonNull Switch switchPrintReceipts, @NonNull Switch switchUseCashDrawer,
      @NonNull Switch switchUsePrinter, @NonNull Switch switchZRepots) {
    this.rootView = rootView;
    this.addressEntry = addressEntry;
    this.addressLayout = addressLayout;
    this.addressParentLayout = addressParentLayout;
    this.addressSpinner = addressSpinner;
    this.addressSubEntry = addressSubEntry;
    this.charactersSpinner = charactersSpinner;
    this.checkButton = checkButton;
    this.checkIPScan = checkIPScan;
    this.connectionMethodRow = connectionMethodRow;
    this.connectionMethodSpinner = connectionMethodSpinner;
    this.cutterSpinner = cutterSpinner;
    this.fieldAppendLines = fieldAppendLines;
    this.fieldCopiesDelay = fieldCopiesDelay;
    this.fieldFilterTags = fieldFilterTags;
    this.fieldNumberCopies = fieldNumberCopies;
    this.fieldPixelWidth = fieldPixelWidth;
    this.fieldPrinterName = fieldPrinterName;
    this.printConfigFilterTable = printConfigFilterTable;
    this.scrollView = scrollView;
    this.switchAscii = switchAscii;
    this.switchBeep = switchBeep;
    this.switchBitmap = switchBitmap;
    this.switchEconomyPrint = switchEconomyPrint;
    this.switchPrintOrders = switchPrintOrders;
    this.switchPrintReceiptNumber = switchPrintReceiptNumber;
    this.switchPrintReceipts = switchPrintReceipts;
    this.switchUseCashDrawer = switchUseCashDrawer;
    this.switchUsePrinter = switchUsePrinter;
    this.switchZRepots = switchZRepots;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the caller must place getRoot() into a hierarchy.
   */
  @NonNull
  public static ContentPrinterConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, since addView is then
   * called on it.
   */
  @NonNull
  public static ContentPrinterConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own ScrollView rather
    // than parent, which the casts in bind require.
    View root = inflater.inflate(R.layout.content_printer_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each findViewById searches the root's subtree, so this does 28 searches on success and stops
   * at the first failure; none of the found views is cached anywhere but the new binding.
   */
  @NonNull
  public static ContentPrinterConfigBinding bind(@NonNull View rootView) {
    int id;
    // Every step sets id before its lookup, so a break leaves id on the failing view. For example,
    // if switchBeep is absent, 19 lookups succeed (18 non-switch views plus switchAscii), id
    // becomes R.id.switchBeep, and the block exits to the throw.
    missingId: {
      id = R.id.address_entry;
      EditText addressEntry = (EditText) rootView.findViewById(id);
      if (addressEntry == null) {
        break missingId;
      }

      id = R.id.address_layout;
      FrameLayout addressLayout = (FrameLayout) rootView.findViewById(id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.address_parent_layout;
      TableRow addressParentLayout = (TableRow) rootView.findViewById(id);
      if (addressParentLayout == null) {
        break missingId;
      }

      id = R.id.address_spinner;
      Spinner addressSpinner = (Spinner) rootView.findViewById(id);
      if (addressSpinner == null) {
        break missingId;
      }

      id = R.id.address_sub_entry;
      TextView addressSubEntry = (TextView) rootView.findViewById(id);
      if (addressSubEntry == null) {
        break missingId;
      }

      id = R.id.characters_spinner;
      Spinner charactersSpinner = (Spinner) rootView.findViewById(id);
      if (charactersSpinner == null) {
        break missingId;
      }

      id = R.id.checkButton;
      Button checkButton = (Button) rootView.findViewById(id);
      if (checkButton == null) {
        break missingId;
      }

      id = R.id.checkIPScan;
      Button checkIPScan = (Button) rootView.findViewById(id);
      if (checkIPScan == null) {
        break missingId;
      }

      id = R.id.connection_method_row;
      TableRow connectionMethodRow = (TableRow) rootView.findViewById(id);
      if (connectionMethodRow == null) {
        break missingId;
      }

      id = R.id.connection_method_spinner;
      Spinner connectionMethodSpinner = (Spinner) rootView.findViewById(id);
      if (connectionMethodSpinner == null) {
        break missingId;
      }

      id = R.id.cutter_spinner;
      Spinner cutterSpinner = (Spinner) rootView.findViewById(id);
      if (cutterSpinner == null) {
        break missingId;
      }

      id = R.id.field_append_lines;
      EditText fieldAppendLines = (EditText) rootView.findViewById(id);
      if (fieldAppendLines == null) {
        break missingId;
      }

      id = R.id.field_copies_delay;
      EditText fieldCopiesDelay = (EditText) rootView.findViewById(id);
      if (fieldCopiesDelay == null) {
        break missingId;
      }

      id = R.id.field_filter_tags;
      EditTag fieldFilterTags = (EditTag) rootView.findViewById(id);
      if (fieldFilterTags == null) {
        break missingId;
      }

      id = R.id.field_number_copies;
      EditText fieldNumberCopies = (EditText) rootView.findViewById(id);
      if (fieldNumberCopies == null) {
        break missingId;
      }

      id = R.id.field_pixel_width;
      EditText fieldPixelWidth = (EditText) rootView.findViewById(id);
      if (fieldPixelWidth == null) {
        break missingId;
      }

      id = R.id.field_printer_name;
      EditText fieldPrinterName = (EditText) rootView.findViewById(id);
      if (fieldPrinterName == null) {
        break missingId;
      }

      id = R.id.print_config_filter_table;
      TableLayout printConfigFilterTable = (TableLayout) rootView.findViewById(id);
      if (printConfigFilterTable == null) {
        break missingId;
      }

      // The cast needs no lookup and cannot yield null, but a root of any other type throws
      // ClassCastException here, before the switch lookups run.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.switchAscii;
      Switch switchAscii = (Switch) rootView.findViewById(id);
      if (switchAscii == null) {
        break missingId;
      }

      id = R.id.switchBeep;
      Switch switchBeep = (Switch) rootView.findViewById(id);
      if (switchBeep == null) {
        break missingId;
      }

      id = R.id.switchBitmap;
      Switch switchBitmap = (Switch) rootView.findViewById(id);
      if (switchBitmap == null) {
        break missingId;
      }

      id = R.id.switchEconomyPrint;
      Switch switchEconomyPrint = (Switch) rootView.findViewById(id);
      if (switchEconomyPrint == null) {
        break missingId;
      }

      id = R.id.switchPrintOrders;
      Switch switchPrintOrders = (Switch) rootView.findViewById(id);
      if (switchPrintOrders == null) {
        break missingId;
      }

      id = R.id.switchPrintReceiptNumber;
      Switch switchPrintReceiptNumber = (Switch) rootView.findViewById(id);
      if (switchPrintReceiptNumber == null) {
        break missingId;
      }

      id = R.id.switchPrintReceipts;
      Switch switchPrintReceipts = (Switch) rootView.findViewById(id);
      if (switchPrintReceipts == null) {
        break missingId;
      }

      id = R.id.switchUseCashDrawer;
      Switch switchUseCashDrawer = (Switch) rootView.findViewById(id);
      if (switchUseCashDrawer == null) {
        break missingId;
      }

      id = R.id.switchUsePrinter;
      Switch switchUsePrinter = (Switch) rootView.findViewById(id);
      if (switchUsePrinter == null) {
        break missingId;
      }

      id = R.id.switchZRepots;
      Switch switchZRepots = (Switch) rootView.findViewById(id);
      if (switchZRepots == null) {
        break missingId;
      }

      // The root is passed both as rootView and, through the earlier cast, as scrollView; both
      // arguments are the same object.
      return new ContentPrinterConfigBinding((ScrollView) rootView, addressEntry, addressLayout,
          addressParentLayout, addressSpinner, addressSubEntry, charactersSpinner, checkButton,
          checkIPScan, connectionMethodRow, connectionMethodSpinner, cutterSpinner,
          fieldAppendLines, fieldCopiesDelay, fieldFilterTags, fieldNumberCopies, fieldPixelWidth,
          fieldPrinterName, printConfigFilterTable, scrollView, switchAscii, switchBeep,
          switchBitmap, switchEconomyPrint, switchPrintOrders, switchPrintReceiptNumber,
          switchPrintReceipts, switchUseCashDrawer, switchUsePrinter, switchZRepots);
    }
    // Reached only through a break, so id is the first missing view's id; getResourceName turns
    // that int into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
