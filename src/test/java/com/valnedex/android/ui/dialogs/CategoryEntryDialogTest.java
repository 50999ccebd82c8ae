package com.valnedex.android.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.ui.activities.ItemManagementActivity;
import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A category entered in its dialog is stored with the tags typed into the tag field. */
@RunWith(RobolectricTestRunner.class)
public class CategoryEntryDialogTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
    }

    @After
    public void tearDown() {
        DBHelper.destroy();
        PreferencesUtils.destroy();
    }

    @Test
    public void categoryIsSavedWithTypedTags() throws Exception {
        ItemManagementActivity host = Robolectric.buildActivity(ItemManagementActivity.class).setup().get();
        CategoriesModel category = new CategoriesModel();
        CategoryEntryDialog dialog = CategoryEntryDialog.newInstance(category, new ArrayList<CategoriesModel>());
        dialog.show(host.getSupportFragmentManager(), "category-entry");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.nameField.setText("Lemonades");
        EditText tagInput = (EditText) ((ViewGroup) dialog.tagField).getChildAt(1);
        for (String tag : new String[]{"drinks", "cold"}) {
            tagInput.setText(tag);
            tagInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
        dialog.save();

        long end = System.currentTimeMillis() + 15000;
        List<CategoriesModel> saved;
        while ((saved = CategoriesModel.getDao().queryForEq("name", "Lemonades")).isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the category");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("drinks,cold", saved.get(0).getTags());
    }

    @Test
    public void editedCategoryAndItsChildAreNotOfferedAsItsParent() {
        ItemManagementActivity host = Robolectric.buildActivity(ItemManagementActivity.class).setup().get();
        List<CategoriesModel> all = new ArrayList<>();
        for (long id = 1; id <= 3; id++) {
            CategoriesModel c = new CategoriesModel();
            c.setId(id);
            c.setName("C" + id);
            c.setIdCategoryParent(id - 1);
            all.add(c);
        }
        CategoryEntryDialog dialog = CategoryEntryDialog.newInstance(all.get(1), all);
        dialog.show(host.getSupportFragmentManager(), "category-entry");
        shadowOf(Looper.getMainLooper()).idle();

        // TOP and C1 only: C2 itself and its child C3 would make a parent cycle.
        assertEquals(2, dialog.parentSpinner.getAdapter().getCount());
    }
}
