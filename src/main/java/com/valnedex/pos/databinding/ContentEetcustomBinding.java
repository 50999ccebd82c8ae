/*
 * Holds direct references to the ScrollView root of the content_eetcustom layout and to its
 * twenty-one child views: two image buttons, two buttons and seventeen text fields. Both inflate
 * overloads end in bind, which finds each child by its resource ID once, so callers reach views
 * through the fields instead of repeating lookups. bind also works on a view tree inflated
 * elsewhere, as long as its root is a ScrollView and all twenty-one IDs are present below it;
 * otherwise it throws rather than returning a partly filled binding. All fields are final, so a
 * binding never changes once built.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentEetcustomBinding implements ViewBinding {
  /**
   * Filled by casting the view that bind receives, not by an ID lookup; getRoot returns this same
   * object.
   */
  @NonNull
  public final ScrollView rootScrollView;

  /**
   * From here on the fields follow the alphabetical order of their layout IDs, which is also the
   * order of the constructor parameters and of the lookups in bind.
   */
  @NonNull
  public final ImageButton buttonDateSend;

  @NonNull
  public final ImageButton buttonDateTrzba;

  @NonNull
  public final Button eetSendButton;

  @NonNull
  public final Button eetValidateButton;

  @NonNull
  public final EditText fieldCelkTrzba;

  @NonNull
  public final EditText fieldDan1;

  @NonNull
  public final EditText fieldDan2;

  @NonNull
  public final EditText fieldDan3;

  @NonNull
  public final EditText fieldDateSend;

  @NonNull
  public final EditText fieldDateTrzby;

  @NonNull
  public final EditText fieldDic;

  @NonNull
  public final EditText fieldDicDeputy;

  @NonNull
  public final EditText fieldIdPokl;

  @NonNull
  public final EditText fieldIdProvoz;

  @NonNull
  public final EditText fieldNepodlehaDph;

  @NonNull
  public final EditText fieldPoradoveCislo;

  @NonNull
  public final EditText fieldPouzite1;

  @NonNull
  public final EditText fieldPouzite2;

  @NonNull
  public final EditText fieldZaklDan1;

  @NonNull
  public final EditText fieldZaklDan2;

  @NonNull
  public final EditText fieldZaklDan3;

  public ContentEetcustomBinding(@NonNull ScrollView rootScrollView,
      @NonNull ImageButton buttonDateSend, @NonNull ImageButton buttonDateTrzba,
      @NonNull Button eetSendButton, @NonNull Button eetValidateButton,
      @NonNull EditText fieldCelkTrzba, @NonNull EditText fieldDan1, @NonNull EditText fieldDan2,
      @NonNull EditText fieldDan3, @NonNull EditText fieldDateSend, @NonNull EditText fieldDateTrzby,
      @NonNull EditText fieldDic, @NonNull EditText fieldDicDeputy, @NonNull EditText fieldIdPokl,
      @NonNull EditText fieldIdProvoz, @NonNull EditText fieldNepodlehaDph,
      @NonNull EditText fieldPoradoveCislo, @NonNull EditText fieldPouzite1,
      @NonNull EditText fieldPouzite2, @NonNull EditText fieldZaklDan1,
      @NonNull EditText fieldZaklDan2, @NonNull EditText fieldZaklDan3) {
    this.rootScrollView = rootScrollView;
    this.buttonDateSend = buttonDateSend;
    this.buttonDateTrzba = buttonDateTrzba;
    this.eetSendButton = eetSendButton;
    this.eetValidateButton = eetValidateButton;
    this.fieldCelkTrzba = fieldCelkTrzba;
    this.fieldDan1 = fieldDan1;
    this.fieldDan2 = fieldDan2;
    this.fieldDan3 = fieldDan3;
    this.fieldDateSend = fieldDateSend;
    this.fieldDateTrzby = fieldDateTrzby;
    this.fieldDic = fieldDic;
    this.fieldDicDeputy = fieldDicDeputy;
    this.fieldIdPokl = fieldIdPokl;
    this.fieldIdProvoz = fieldIdProvoz;
    this.fieldNepodlehaDph = fieldNepodlehaDph;
    this.fieldPoradoveCislo = fieldPoradoveCislo;
    this.fieldPouzite1 = fieldPouzite1;
    this.fieldPouzite2 = fieldPouzite2;
    this.fieldZaklDan1 = fieldZaklDan1;
    this.fieldZaklDan2 = fieldZaklDan2;
    this.fieldZaklDan3 = fieldZaklDan3;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootScrollView;
  }

  @NonNull
  public static ContentEetcustomBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params for the root from the
    // layout's attributes, so the caller must supply them when adding the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentEetcustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here so that inflate returns the layout root itself, which bind
    // needs, rather than the parent; the parent is still passed so the root gets layout params
    // that suit it.
    View root = inflater.inflate(R.layout.content_eetcustom, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true, parent must not be null
    // or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEetcustomBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when a lookup fails, it still holds the ID of the view that
    // was missing.
    int id;
    // Labeled block: any failed lookup breaks out to the throw below, and only a run in which
    // every lookup succeeds reaches the return inside it.
    missingId: {
      id = R.id.button_date_send;
      // findViewById searches rootView and all of its descendants and returns null when no view
      // has the ID.
      ImageButton buttonDateSend = rootView.findViewById(id);
      if (buttonDateSend == null) {
        break missingId;
      }

      id = R.id.button_date_trzba;
      ImageButton buttonDateTrzba = rootView.findViewById(id);
      if (buttonDateTrzba == null) {
        break missingId;
      }

      id = R.id.eet_send_button;
      Button eetSendButton = rootView.findViewById(id);
      if (eetSendButton == null) {
        break missingId;
      }

      id = R.id.eet_validate_button;
      Button eetValidateButton = rootView.findViewById(id);
      if (eetValidateButton == null) {
        break missingId;
      }

      id = R.id.field_celk_trzba;
      EditText fieldCelkTrzba = rootView.findViewById(id);
      if (fieldCelkTrzba == null) {
        break missingId;
      }

      id = R.id.field_dan1;
      EditText fieldDan1 = rootView.findViewById(id);
      if (fieldDan1 == null) {
        break missingId;
      }

      id = R.id.field_dan2;
      EditText fieldDan2 = rootView.findViewById(id);
      if (fieldDan2 == null) {
        break missingId;
      }

      id = R.id.field_dan3;
      EditText fieldDan3 = rootView.findViewById(id);
      if (fieldDan3 == null) {
        break missingId;
      }

      id = R.id.field_date_send;
      EditText fieldDateSend = rootView.findViewById(id);
      if (fieldDateSend == null) {
        break missingId;
      }

      id = R.id.field_date_trzby;
      EditText fieldDateTrzby = rootView.findViewById(id);
      if (fieldDateTrzby == null) {
        break missingId;
      }

      id = R.id.field_dic;
      EditText fieldDic = rootView.findViewById(id);
      if (fieldDic == null) {
        break missingId;
      }

      id = R.id.field_dic_deputy;
      EditText fieldDicDeputy = rootView.findViewById(id);
      if (fieldDicDeputy == null) {
        break missingId;
      }

      id = R.id.field_id_pokl;
      EditText fieldIdPokl = rootView.findViewById(id);
      if (fieldIdPokl == null) {
        break missingId;
      }

      id = R.id.field_id_provoz;
      EditText fieldIdProvoz = rootView.findViewById(id);
      if (fieldIdProvoz == null) {
        break missingId;
      }

      id = R.id.field_nepodleha_dph;
      EditText fieldNepodlehaDph = rootView.findViewById(id);
      if (fieldNepodlehaDph == null) {
        break missingId;
      }

      id = R.id.field_poradove_cislo;
      EditText fieldPoradoveCislo = rootView.findViewById(id);
      if (fieldPoradoveCislo == null) {
        break missingId;
      }

      id = R.id.field_pouzite1;
      EditText fieldPouzite1 = rootView.findViewById(id);
      if (fieldPouzite1 == null) {
        break missingId;
      }

      id = R.id.field_pouzite2;
      EditText fieldPouzite2 = rootView.findViewById(id);
      if (fieldPouzite2 == null) {
        break missingId;
      }

      id = R.id.field_zakl_dan1;
      EditText fieldZaklDan1 = rootView.findViewById(id);
      if (fieldZaklDan1 == null) {
        break missingId;
      }

      id = R.id.field_zakl_dan2;
      EditText fieldZaklDan2 = rootView.findViewById(id);
      if (fieldZaklDan2 == null) {
        break missingId;
      }

      id = R.id.field_zakl_dan3;
      EditText fieldZaklDan3 = rootView.findViewById(id);
      if (fieldZaklDan3 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a ScrollView; none of
      // the lookups above check the root's type.
      return new ContentEetcustomBinding((ScrollView) rootView, buttonDateSend, buttonDateTrzba,
          eetSendButton, eetValidateButton, fieldCelkTrzba, fieldDan1, fieldDan2, fieldDan3,
          fieldDateSend, fieldDateTrzby, fieldDic, fieldDicDeputy, fieldIdPokl, fieldIdProvoz,
          fieldNepodlehaDph, fieldPoradoveCislo, fieldPouzite1, fieldPouzite2, fieldZaklDan1,
          fieldZaklDan2, fieldZaklDan3);
    }
    // Example: if only eet_send_button is absent, the two image-button lookups succeed, the third
    // fails with id still set to R.id.eet_send_button, and getResourceName turns that integer into
    // its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, so code that wants to handle a bad
    // layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
