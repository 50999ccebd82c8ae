package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.modelsbase.CustomersBase;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Customers are added through the editor or from the company registry, found by
 * search, and limited on FREE.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {

    @Before
    public void setUp() throws Exception {
        CatalogueFixture.open();
    }

    @After
    public void tearDown() {
        CatalogueFixture.close();
    }

    private static CustomerActivity openList() {
        Intent intent = new Intent().setClassName("com.valnedex.pos", CustomerActivity.class.getName())
                .putExtra(CustomerActivity.ARG_VIEW_TYPE, CustomerActivity.VIEW_TYPE_VIEWER);
        return Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
    }

    @Test
    public void customerAddedInTheEditorIsFoundBySearch() throws Exception {
        CustomerActivity list = openList();
        list.fab.performClick();
        Intent toEditor = shadowOf(list).getNextStartedActivityForResult().intent;

        CustomerEditorActivity editor = Robolectric.buildActivity(CustomerEditorActivity.class, toEditor).setup().get();
        editor.firstNameField.setText("Jana");
        editor.lastNameField.setText("Novakova");
        editor.emailField.setText("jana@example.com");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the saved customer", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        List<CustomersModel> saved = CustomersModel.getDao().queryForEq(CustomersBase._Fields.LASTNAME.getFieldName(), "Novakova");
        assertEquals(1, saved.size());
        assertEquals("jana@example.com", saved.get(0).getEmail());

        list.queryCustomers("Nov").subscribe();
        CatalogueFixture.await("the search hit", () -> list.adapter.getItemCount() == 1);
        list.queryCustomers("Svoboda").subscribe();
        CatalogueFixture.await("no hit", () -> list.adapter.getItemCount() == 0);
    }

    @Test
    public void freeEditionRefusesAnotherCustomerOverItsLimit() throws Exception {
        for (long id = 1; id <= 4; id++) {
            CustomersModel customer = new CustomersModel();
            customer.setId(900L + id);
            customer.setLastname("Customer " + id);
            customer.setCountryCode("CZ");
            customer.setVisible(true);
            CustomersModel.getDao().create(customer);
        }
        CustomerActivity list = openList();
        list.queryCustomers(null).subscribe();
        CatalogueFixture.await("the customers", () -> list.customerCount == 4);

        // The upgrade notice is shown instead of the editor.
        list.fab.performClick();
        assertNull(shadowOf(list).getNextStartedActivityForResult());
    }

    @Test
    public void companyFoundInTheRegistryIsAddedAsCustomer() throws Exception {
        JsonObject summary = new JsonObject();
        summary.addProperty("ico", "27074358");
        summary.addProperty("obchodni_firma", "Pekarna Novak s.r.o.");
        summary.addProperty("addr_city", "Brno");
        summary.addProperty("addr_street", "Hlavni");
        summary.addProperty("addr_street_num", "12");
        summary.addProperty("addr_zip", "60200");
        CatalogueFixture.backOffice().putCompany("27074358", summary);

        CustomerActivity list = openList();
        list.runAresLookup("27074358");
        CatalogueFixture.await("the company customer", () -> list.customerCount == 1);
        List<CustomersModel> saved = CustomersModel.getDao().queryForEq(CustomersBase._Fields.COMPANY_ICO.getFieldName(), "27074358");
        assertEquals(1, saved.size());
        assertEquals("Pekarna Novak s.r.o.", saved.get(0).getCompany());
        assertEquals("Brno", saved.get(0).getCity());

        // A number the registry does not know adds nobody.
        list.runAresLookup("12345679");
        CatalogueFixture.await("the lookup", () -> CatalogueFixture.backOffice().requests.contains("private/ares-lookup/12345679"));
        CatalogueFixture.await("the idle list", () -> true);
        assertEquals(1, CustomersModel.getDao().countOf());
    }

    @Test
    public void editingACustomerKeepsItsPriceGroupWhilePriceGroupsAreOff() throws Exception {
        CustomersModel customer = new CustomersModel();
        customer.setId(901L);
        customer.setLastname("Dvorak");
        customer.setCountryCode("CZ");
        customer.setVisible(true);
        customer.setPriceGroup("B");
        CustomersModel.getDao().create(customer);

        Intent intent = new Intent().setClassName("com.valnedex.pos", CustomerEditorActivity.class.getName())
                .putExtra(CustomerEditorActivity.ARG_CUSTOMER_ID, 901L);
        CustomerEditorActivity editor = Robolectric.buildActivity(CustomerEditorActivity.class, intent).setup().get();
        CatalogueFixture.await("the customer", () -> "Dvorak".equals(editor.lastNameField.getText().toString()));
        editor.emailField.setText("dvorak@example.com");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the saved customer", editor::isFinishing);

        CustomersModel saved = CustomersModel.getDao().queryForId(901L);
        assertEquals("dvorak@example.com", saved.getEmail());
        assertEquals("B", saved.getPriceGroup());
    }

    @Test
    public void customerListShowsItsRowsAgainAfterThePause() throws Exception {
        CustomersModel customer = new CustomersModel();
        customer.setId(901L);
        customer.setLastname("Dvorak");
        customer.setCountryCode("CZ");
        customer.setVisible(true);
        CustomersModel.getDao().create(customer);
        Intent intent = new Intent().setClassName("com.valnedex.pos", CustomerActivity.class.getName())
                .putExtra(CustomerActivity.ARG_VIEW_TYPE, CustomerActivity.VIEW_TYPE_VIEWER);
        ActivityController<CustomerActivity> screen = Robolectric.buildActivity(CustomerActivity.class, intent).setup();
        CustomerActivity list = screen.get();
        list.queryCustomers(null).subscribe();
        CatalogueFixture.await("the customers", () -> list.customerCount == 1);

        screen.pause().resume();
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals(1, list.recyclerView.getChildCount());
    }
}
