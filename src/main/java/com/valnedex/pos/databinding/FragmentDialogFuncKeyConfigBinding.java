/*
 * Holds direct references to the views of the fragment_dialog_func_key_config layout, so callers
 * reach them without repeated ID lookups. Callers get an instance through inflate, which inflates
 * the layout, may attach it to a parent and then hands the root to bind, or by calling bind
 * themselves on a root that is already inflated. bind looks up each required view by resource ID
 * in a fixed order and stops at the first one it cannot find, throwing an exception that names
 * that ID. The instance keeps only final fields, set once in the constructor, so it reflects the
 * view tree as bind found it and holds no other state.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.ColorChooser;
import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Keeps 59 final view references: the ScrollView root plus the 58 child views that bind requires.
 * Fields, constructor parameters and lookups all follow the same order, which sorts the names as
 * text rather than by number. So radioButton10 to radioButton19 come before radioButton2, and
 * radioButton50 and radioButton51 come before radioButton6.
 */
public final class FragmentDialogFuncKeyConfigBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot. bind fills it by casting the view it was given to
   * ScrollView, so it holds exactly the object passed to bind.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Found under R.id.colorSpectrum and checked first in bind, so the missing-view message names
   * this ID whenever it is absent, even if other views are missing as well.
   */
  @NonNull
  public final ColorChooser colorSpectrum;

  /**
   * Found under R.id.field_text. The snake_case layout ID becomes a camelCase field name, so
   * searching for the field name in the layout XML will not find it.
   */
  @NonNull
  public final EditText fieldText;

  /**
   * Found under R.id.field_title. Its link to titleLayout, if any, comes from the layout's
   * nesting, not from anything this class sets up.
   */
  @NonNull
  public final EditText fieldTitle;

  /**
   * Found under R.id.pluSearchImageButton, the one ID here where the field name and the layout ID
   * are spelled the same way.
   */
  @NonNull
  public final ImageButton pluSearchImageButton;

  /**
   * First of 52 AppCompatRadioButton fields, radioButton0 through radioButton51. Each is found
   * under the R.id constant that has the same name. A caller that needs to reach the buttons by
   * index must list them in numeric order itself, because the declaration order here sorts them as
   * text.
   */
  @NonNull
  public final AppCompatRadioButton radioButton0;

  @NonNull
  public final AppCompatRadioButton radioButton1;

  @NonNull
  public final AppCompatRadioButton radioButton10;

  @NonNull
  public final AppCompatRadioButton radioButton11;

  @NonNull
  public final AppCompatRadioButton radioButton12;

  @NonNull
  public final AppCompatRadioButton radioButton13;

  @NonNull
  public final AppCompatRadioButton radioButton14;

  @NonNull
  public final AppCompatRadioButton radioButton15;

  @NonNull
  public final AppCompatRadioButton radioButton16;

  @NonNull
  public final AppCompatRadioButton radioButton17;

  @NonNull
  public final AppCompatRadioButton radioButton18;

  @NonNull
  public final AppCompatRadioButton radioButton19;

  @NonNull
  public final AppCompatRadioButton radioButton2;

  @NonNull
  public final AppCompatRadioButton radioButton20;

  @NonNull
  public final AppCompatRadioButton radioButton21;

  @NonNull
  public final AppCompatRadioButton radioButton22;

  @NonNull
  public final AppCompatRadioButton radioButton23;

  @NonNull
  public final AppCompatRadioButton radioButton24;

  @NonNull
  public final AppCompatRadioButton radioButton25;

  @NonNull
  public final AppCompatRadioButton radioButton26;

  @NonNull
  public final AppCompatRadioButton radioButton27;

  @NonNull
  public final AppCompatRadioButton radioButton28;

  @NonNull
  public final AppCompatRadioButton radioButton29;

  @NonNull
  public final AppCompatRadioButton radioButton3;

  @NonNull
  public final AppCompatRadioButton radioButton30;

  @NonNull
  public final AppCompatRadioButton radioButton31;

  @NonNull
  public final AppCompatRadioButton radioButton32;

  @NonNull
  public final AppCompatRadioButton radioButton33;

  @NonNull
  public final AppCompatRadioButton radioButton34;

  @NonNull
  public final AppCompatRadioButton radioButton35;

  @NonNull
  public final AppCompatRadioButton radioButton36;

  @NonNull
  public final AppCompatRadioButton radioButton37;

  @NonNull
  public final AppCompatRadioButton radioButton38;

  @NonNull
  public final AppCompatRadioButton radioButton39;

  @NonNull
  public final AppCompatRadioButton radioButton4;

  @NonNull
  public final AppCompatRadioButton radioButton40;

  @NonNull
  public final AppCompatRadioButton radioButton41;

  @NonNull
  public final AppCompatRadioButton radioButton42;

  @NonNull
  public final AppCompatRadioButton radioButton43;

  @NonNull
  public final AppCompatRadioButton radioButton44;

  @NonNull
  public final AppCompatRadioButton radioButton45;

  @NonNull
  public final AppCompatRadioButton radioButton46;

  @NonNull
  public final AppCompatRadioButton radioButton47;

  @NonNull
  public final AppCompatRadioButton radioButton48;

  @NonNull
  public final AppCompatRadioButton radioButton49;

  @NonNull
  public final AppCompatRadioButton radioButton5;

  @NonNull
  public final AppCompatRadioButton radioButton50;

  @NonNull
  public final AppCompatRadioButton radioButton51;

  @NonNull
  public final AppCompatRadioButton radioButton6;

  @NonNull
  public final AppCompatRadioButton radioButton7;

  @NonNull
  public final AppCompatRadioButton radioButton8;

  @NonNull
  public final AppCompatRadioButton radioButton9;

  /**
   * Found under R.id.radioGroup in a lookup of its own. bind does not check that the radio buttons
   * sit inside this group, so any grouping or exclusive-check behaviour comes from the layout
   * alone.
   */
  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Found under R.id.title_layout, the last lookup in bind. Its absence is reported only when
   * every earlier view was found.
   */
  @NonNull
  public final TextInputLayout titleLayout;

  public FragmentDialogFuncKeyConfigBinding(@NonNull ScrollView rootView,
      @NonNull ColorChooser colorSpectrum, @NonNull EditText fieldText,
      @NonNull EditText fieldTitle, @NonNull ImageButton pluSearchImageButton,
      @NonNull AppCompatRadioButton radioButton0, @NonNull AppCompatRadioButton radioButton1,
      @NonNull AppCompatRadioButton radioButton10, @NonNull AppCompatRadioButton radioButton11,
      @NonNull AppCompatRadioButton radioButton12, @NonNull AppCompatRadioButton radioButton13,
      @NonNull AppCompatRadioButton radioButton14, @NonNull AppCompatRadioButton radioButton15,
      @NonNull AppCompatRadioButton radioButton16, @NonNull AppCompatRadioButton radioButton17,
      @NonNull AppCompatRadioButton radioButton18, @NonNull AppCompatRadioButton radioButton19,
      @NonNull AppCompatRadioButton radioButton2, @NonNull AppCompatRadioButton radioButton20,
      @NonNull AppCompatRadioButton radioButton21, @NonNull AppCompatRadioButton radioButton22,
      @NonNull AppCompatRadioButton radioButton23, @NonNull AppCompatRadioButton radioButton24,
      @NonNull AppCompatRadioButton radioButton25, @NonNull AppCompatRadioButton radioButton26,
      @NonNull AppCompatRadioButton radioButton27, @NonNull AppCompatRadioButton radioButton28,
      @NonNull AppCompatRadioButton radioButton29, @NonNull AppCompatRadioButton radioButton3,
      @NonNull AppCompatRadioButton radioButton30, @NonNull AppCompatRadioButton radioButton31,
      @NonNull AppCompatRadioButton radioButton32, @NonNull AppCompatRadioButton radioButton33,
      @NonNull AppCompatRadioButton radioButton34, @NonNull AppCompatRadioButton radioButton35,
      @NonNull AppCompatRadioButton radioButton36, @NonNull AppCompatRadioButton radioButton37,
      @NonNull AppCompatRadioButton radioButton38, @NonNull AppCompatRadioButton radioButton39,
      @NonNull AppCompatRadioButton radioButton4, @NonNull AppCompatRadioButton radioButton40,
      @NonNull AppCompatRadioButton radioButton41, @NonNull AppCompatRadioButton radioButton42,
      @NonNull AppCompatRadioButton radioButton43, @NonNull AppCompatRadioButton radioButton44,
      @NonNull AppCompatRadioButton radioButton45, @NonNull AppCompatRadioButton radioButton46,
      @NonNull AppCompatRadioButton radioButton47, @NonNull AppCompatRadioButton radioButton48,
      @NonNull AppCompatRadioButton radioButton49, @NonNull AppCompatRadioButton radioButton5,
      @NonNull AppCompatRadioButton radioButton50, @NonNull AppCompatRadioButton radioButton51,
      @NonNull AppCompatRadioButton radioButton6, @NonNull AppCompatRadioButton radioButton7,
      @NonNull AppCompatRadioButton radioButton8, @NonNull AppCompatRadioButton radioButton9,
      @NonNull RadioGroup radioGroup, @NonNull TextInputLayout titleLayout) {
    // Plain assignments with no checks or copies. The binding shares these view objects with the
    // live view tree, so a change made through a field shows on screen.
    this.rootView = rootView;
    this.colorSpectrum = colorSpectrum;
    this.fieldText = fieldText;
    this.fieldTitle = fieldTitle;
    this.pluSearchImageButton = pluSearchImageButton;
    this.radioButton0 = radioButton0;
    this.radioButton1 = radioButton1;
    this.radioButton10 = radioButton10;
    this.radioButton11 = radioButton11;
    this.radioButton12 = radioButton12;
    this.radioButton13 = radioButton13;
    this.radioButton14 = radioButton14;
    this.radioButton15 = radioButton15;
    this.radioButton16 = radioButton16;
    this.radioButton17 = radioButton17;
    this.radioButton18 = radioButton18;
    this.radioButton19 = radioButton19;
    this.radioButton2 = radioButton2;
    this.radioButton20 = radioButton20;
    this.radioButton21 = radioButton21;
    this.radioButton22 = radioButton22;
    this.radioButton23 = radioButton23;
    this.radioButton24 = radioButton24;
    this.radioButton25 = radioButton25;
    this.radioButton26 = radioButton26;
    this.radioButton27 = radioButton27;
    this.radioButton28 = radioButton28;
    this.radioButton29 = radioButton29;
    this.radioButton3 = radioButton3;
    this.radioButton30 = radioButton30;
    this.radioButton31 = radioButton31;
    this.radioButton32 = radioButton32;
    this.radioButton33 = radioButton33;
    this.radioButton34 = radioButton34;
    this.radioButton35 = radioButton35;
    this.radioButton36 = radioButton36;
    this.radioButton37 = radioButton37;
    this.radioButton38 = radioButton38;
    this.radioButton39 = radioButton39;
    this.radioButton4 = radioButton4;
    this.radioButton40 = radioButton40;
    this.radioButton41 = radioButton41;
    this.radioButton42 = radioButton42;
    this.radioButton43 = radioButton43;
    this.radioButton44 = radioButton44;
    this.radioButton45 = radioButton45;
    this.radioButton46 = radioButton46;
    this.radioButton47 = radioButton47;
    this.radioButton48 = radioButton48;
    this.radioButton49 = radioButton49;
    this.radioButton5 = radioButton5;
    this.radioButton50 = radioButton50;
    this.radioButton51 = radioButton51;
    this.radioButton6 = radioButton6;
    this.radioButton7 = radioButton7;
    this.radioButton8 = radioButton8;
    this.radioButton9 = radioButton9;
    this.radioGroup = radioGroup;
    this.titleLayout = titleLayout;
  }

  /**
   * Meets the ViewBinding contract. It returns ScrollView, a narrower type than View, so callers
   * get the concrete root type without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    // The same object that bind received, so getRoot().findViewById would find the same views as
    // the fields.
    return rootView;
  }

  /**
   * A shortcut for a caller that has no parent. The layout is inflated on its own and nothing is
   * attached.
   */
  @NonNull
  public static FragmentDialogFuncKeyConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. LayoutInflater then has no parent to build LayoutParams
    // from, so the layout_* attributes on the XML root are not applied to the returned view.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. The parent may be null only when attachToParent is false;
   * with true and a null parent, the addView call throws a NullPointerException.
   */
  @NonNull
  public static FragmentDialogFuncKeyConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attach, even when attachToParent is true. The parent still lets the
    // inflater build the root's LayoutParams, but the inflater returns the layout root itself
    // instead of the parent. bind needs that layout root.
    View root = inflater.inflate(R.layout.fragment_dialog_func_key_config, parent, false);
    // Attaching by hand after inflating keeps root pointing at the ScrollView. The root is added
    // before bind runs, so if a view is missing, the exception comes after the root has already
    // joined the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding's root comes from this inflation, so inflate always returns a fresh set of view
    // references.
    return bind(root);
  }

  /**
   * Builds a binding from a root that is already inflated. It makes one findViewById call for each
   * required child, 58 in all, and returns a binding only if every call finds a view. Example: if
   * colorSpectrum and field_text are found but field_title is not, control leaves the block with
   * id still set to R.id.field_title, and the exception text ends with that ID's resource name.
   */
  @NonNull
  public static FragmentDialogFuncKeyConfigBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after the block can still read it. It always
    // holds the ID of the last lookup tried, which is the one that failed.
    int id;
    // A labeled block, so any failed lookup can jump past the return to the shared error code with
    // break, instead of each check throwing on its own.
    missingId: {
      // id is set before each lookup, so at every break it names the view that could not be found.
      id = R.id.colorSpectrum;
      // findViewById searches rootView and its descendants. If the view with this ID has a
      // different class, the assignment throws ClassCastException instead of returning null, so
      // that case never reaches the missing-ID message.
      ColorChooser colorSpectrum = rootView.findViewById(id);
      if (colorSpectrum == null) {
        break missingId;
      }

      id = R.id.field_text;
      EditText fieldText = rootView.findViewById(id);
      if (fieldText == null) {
        break missingId;
      }

      id = R.id.field_title;
      EditText fieldTitle = rootView.findViewById(id);
      if (fieldTitle == null) {
        break missingId;
      }

      id = R.id.pluSearchImageButton;
      ImageButton pluSearchImageButton = rootView.findViewById(id);
      if (pluSearchImageButton == null) {
        break missingId;
      }

      // The radio button lookups follow text order, so when several buttons are missing, the first
      // one reported is the first by that order. For example, radioButton10 is reported ahead of
      // radioButton2.
      id = R.id.radioButton0;
      AppCompatRadioButton radioButton0 = rootView.findViewById(id);
      if (radioButton0 == null) {
        break missingId;
      }

      id = R.id.radioButton1;
      AppCompatRadioButton radioButton1 = rootView.findViewById(id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.radioButton10;
      AppCompatRadioButton radioButton10 = rootView.findViewById(id);
      if (radioButton10 == null) {
        break missingId;
      }

      id = R.id.radioButton11;
      AppCompatRadioButton radioButton11 = rootView.findViewById(id);
      if (radioButton11 == null) {
        break missingId;
      }

      id = R.id.radioButton12;
      AppCompatRadioButton radioButton12 = rootView.findViewById(id);
      if (radioButton12 == null) {
        break missingId;
      }

      id = R.id.radioButton13;
      AppCompatRadioButton radioButton13 = rootView.findViewById(id);
      if (radioButton13 == null) {
        break missingId;
      }

      id = R.id.radioButton14;
      AppCompatRadioButton radioButton14 = rootView.findViewById(id);
      if (radioButton14 == null) {
        break missingId;
      }

      id = R.id.radioButton15;
      AppCompatRadioButton radioButton15 = rootView.findViewById(id);
      if (radioButton15 == null) {
        break missingId;
      }

      id = R.id.radioButton16;
      AppCompatRadioButton radioButton16 = rootView.findViewById(id);
      if (radioButton16 == null) {
        break missingId;
      }

      id = R.id.radioButton17;
      AppCompatRadioButton radioButton17 = rootView.findViewById(id);
      if (radioButton17 == null) {
        break missingId;
      }

      id = R.id.radioButton18;
      AppCompatRadioButton radioButton18 = rootView.findViewById(id);
      if (radioButton18 == null) {
        break missingId;
      }

      id = R.id.radioButton19;
      AppCompatRadioButton radioButton19 = rootView.findViewById(id);
      if (radioButton19 == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      AppCompatRadioButton radioButton2 = rootView.findViewById(id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.radioButton20;
      AppCompatRadioButton radioButton20 = rootView.findViewById(id);
      if (radioButton20 == null) {
        break missingId;
      }

      id = R.id.radioButton21;
      AppCompatRadioButton radioButton21 = rootView.findViewById(id);
      if (radioButton21 == null) {
        break missingId;
      }

      id = R.id.radioButton22;
      AppCompatRadioButton radioButton22 = rootView.findViewById(id);
      if (radioButton22 == null) {
        break missingId;
      }

      id = R.id.radioButton23;
      AppCompatRadioButton radioButton23 = rootView.findViewById(id);
      if (radioButton23 == null) {
        break missingId;
      }

      id = R.id.radioButton24;
      AppCompatRadioButton radioButton24 = rootView.findViewById(id);
      if (radioButton24 == null) {
        break missingId;
      }

      id = R.id.radioButton25;
      AppCompatRadioButton radioButton25 = rootView.findViewById(id);
      if (radioButton25 == null) {
        break missingId;
      }

      id = R.id.radioButton26;
      AppCompatRadioButton radioButton26 = rootView.findViewById(id);
      if (radioButton26 == null) {
        break missingId;
      }

      id = R.id.radioButton27;
      AppCompatRadioButton radioButton27 = rootView.findViewById(id);
      if (radioButton27 == null) {
        break missingId;
      }

      id = R.id.radioButton28;
      AppCompatRadioButton radioButton28 = rootView.findViewById(id);
      if (radioButton28 == null) {
        break missingId;
      }

      id = R.id.radioButton29;
      AppCompatRadioButton radioButton29 = rootView.findViewById(id);
      if (radioButton29 == null) {
        break missingId;
      }

      id = R.id.radioButton3;
      AppCompatRadioButton radioButton3 = rootView.findViewById(id);
      if (radioButton3 == null) {
        break missingId;
      }

      id = R.id.radioButton30;
      AppCompatRadioButton radioButton30 = rootView.findViewById(id);
      if (radioButton30 == null) {
        break missingId;
      }

      id = R.id.radioButton31;
      AppCompatRadioButton radioButton31 = rootView.findViewById(id);
      if (radioButton31 == null) {
        break missingId;
      }

      id = R.id.radioButton32;
      AppCompatRadioButton radioButton32 = rootView.findViewById(id);
      if (radioButton32 == null) {
        break missingId;
      }

      id = R.id.radioButton33;
      AppCompatRadioButton radioButton33 = rootView.findViewById(id);
      if (radioButton33 == null) {
        break missingId;
      }

      id = R.id.radioButton34;
      AppCompatRadioButton radioButton34 = rootView.findViewById(id);
      if (radioButton34 == null) {
        break missingId;
      }

      id = R.id.radioButton35;
      AppCompatRadioButton radioButton35 = rootView.findViewById(id);
      if (radioButton35 == null) {
        break missingId;
      }

      id = R.id.radioButton36;
      AppCompatRadioButton radioButton36 = rootView.findViewById(id);
      if (radioButton36 == null) {
        break missingId;
      }

      id = R.id.radioButton37;
      AppCompatRadioButton radioButton37 = rootView.findViewById(id);
      if (radioButton37 == null) {
        break missingId;
      }

      id = R.id.radioButton38;
      AppCompatRadioButton radioButton38 = rootView.findViewById(id);
      if (radioButton38 == null) {
        break missingId;
      }

      id = R.id.radioButton39;
      AppCompatRadioButton radioButton39 = rootView.findViewById(id);
      if (radioButton39 == null) {
        break missingId;
      }

      id = R.id.radioButton4;
      AppCompatRadioButton radioButton4 = rootView.findViewById(id);
      if (radioButton4 == null) {
        break missingId;
      }

      id = R.id.radioButton40;
      AppCompatRadioButton radioButton40 = rootView.findViewById(id);
      if (radioButton40 == null) {
        break missingId;
      }

      id = R.id.radioButton41;
      AppCompatRadioButton radioButton41 = rootView.findViewById(id);
      if (radioButton41 == null) {
        break missingId;
      }

      id = R.id.radioButton42;
      AppCompatRadioButton radioButton42 = rootView.findViewById(id);
      if (radioButton42 == null) {
        break missingId;
      }

      id = R.id.radioButton43;
      AppCompatRadioButton radioButton43 = rootView.findViewById(id);
      if (radioButton43 == null) {
        break missingId;
      }

      id = R.id.radioButton44;
      AppCompatRadioButton radioButton44 = rootView.findViewById(id);
      if (radioButton44 == null) {
        break missingId;
      }

      id = R.id.radioButton45;
      AppCompatRadioButton radioButton45 = rootView.findViewById(id);
      if (radioButton45 == null) {
        break missingId;
      }

      id = R.id.radioButton46;
      AppCompatRadioButton radioButton46 = rootView.findViewById(id);
      if (radioButton46 == null) {
        break missingId;
      }

      id = R.id.radioButton47;
      AppCompatRadioButton radioButton47 = rootView.findViewById(id);
      if (radioButton47 == null) {
        break missingId;
      }

      id = R.id.radioButton48;
      AppCompatRadioButton radioButton48 = rootView.findViewById(id);
      if (radioButton48 == null) {
        break missingId;
      }

      id = R.id.radioButton49;
      AppCompatRadioButton radioButton49 = rootView.findViewById(id);
      if (radioButton49 == null) {
        break missingId;
      }

      id = R.id.radioButton5;
      AppCompatRadioButton radioButton5 = rootView.findViewById(id);
      if (radioButton5 == null) {
        break missingId;
      }

      id = R.id.radioButton50;
      AppCompatRadioButton radioButton50 = rootView.findViewById(id);
      if (radioButton50 == null) {
        break missingId;
      }

      id = R.id.radioButton51;
      AppCompatRadioButton radioButton51 = rootView.findViewById(id);
      if (radioButton51 == null) {
        break missingId;
      }

      id = R.id.radioButton6;
      AppCompatRadioButton radioButton6 = rootView.findViewById(id);
      if (radioButton6 == null) {
        break missingId;
      }

      id = R.id.radioButton7;
      AppCompatRadioButton radioButton7 = rootView.findViewById(id);
      if (radioButton7 == null) {
        break missingId;
      }

      id = R.id.radioButton8;
      AppCompatRadioButton radioButton8 = rootView.findViewById(id);
      if (radioButton8 == null) {
        break missingId;
      }

      id = R.id.radioButton9;
      AppCompatRadioButton radioButton9 = rootView.findViewById(id);
      if (radioButton9 == null) {
        break missingId;
      }

      // The group is found after all 52 buttons, so a layout with no buttons at all is reported as
      // missing radioButton0, never radioGroup.
      id = R.id.radioGroup;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      // The last required view. Once it is found, every local variable used in the constructor
      // call below holds a non-null view.
      id = R.id.title_layout;
      TextInputLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when all 58 lookups succeed. The cast requires the root itself to be a
      // ScrollView. A root of any other type gets past every lookup and then throws
      // ClassCastException here.
      return new FragmentDialogFuncKeyConfigBinding((ScrollView) rootView, colorSpectrum, fieldText,
          fieldTitle, pluSearchImageButton, radioButton0, radioButton1, radioButton10, radioButton11,
          radioButton12, radioButton13, radioButton14, radioButton15, radioButton16, radioButton17,
          radioButton18, radioButton19, radioButton2, radioButton20, radioButton21, radioButton22,
          radioButton23, radioButton24, radioButton25, radioButton26, radioButton27, radioButton28,
          radioButton29, radioButton3, radioButton30, radioButton31, radioButton32, radioButton33,
          radioButton34, radioButton35, radioButton36, radioButton37, radioButton38, radioButton39,
          radioButton4, radioButton40, radioButton41, radioButton42, radioButton43, radioButton44,
          radioButton45, radioButton46, radioButton47, radioButton48, radioButton49, radioButton5,
          radioButton50, radioButton51, radioButton6, radioButton7, radioButton8, radioButton9,
          radioGroup, titleLayout);
    }
    // Reached only through a break, so id holds a real resource ID from R.id. getResourceName
    // turns it into the package:type/entry form, such as a name ending in id/field_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a missing view as a NullPointerException carrying the resource name. Callers that
    // catch it can tell which view was absent, but they get no binding for the views that were
    // found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
