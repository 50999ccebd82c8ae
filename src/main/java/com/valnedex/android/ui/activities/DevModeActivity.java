package com.valnedex.android.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.WarehousesModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import timber.log.Timber;

/**
 * Developer tools, opened through the dev PIN in the settings.
 */
public class DevModeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_dev_mode);

        findViewById(R.id.settings_dev_reset_sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performResetSync(v.getContext());
            }
        });

        findViewById(R.id.settings_dev_reinit_db).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reInitDB(DevModeActivity.this);
            }
        });
    }

    /**
     * Forgets the last download time of the synced tables, so the next sync fetches them whole.
     */
    public static void performResetSync(Context context) {
        PreferencesUtils prefs = PreferencesUtils.getInstance();
        prefs.setLastSync(CategoriesModel.class, 0L);
        prefs.setLastSync(CustomersModel.class, 0L);
        prefs.setLastSync(EmployeesModel.class, 0L);
        prefs.setLastSync(ParkLocationsModel.class, 0L);
        prefs.setLastSync(ProductPriceMatrixModel.class, 0L);
        prefs.setLastSync(ProductsModel.class, 0L);
        prefs.setLastSync(WarehousesModel.class, 0L);

        Toast.makeText(context, "Sync reset", Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes both database helpers and opens them again for the current cash register.
     */
    public static void reInitDB(Activity activity) {
        DBHelper.destroy();
        DBHelper.initialize(activity.getApplicationContext(),
                PreferencesUtils.getInstance().getCashRegisterId(),
                PreferencesUtils.getInstance().getDBTransactionTableVersion());
    }

    /**
     * Marks every row of the given models as not synced ("_s" = 0), so they are sent again.
     */
    @SuppressWarnings("unchecked")
    public static void performSyncUpdate(Context context, Class[] classes) {
        for (Class cls : classes) {
            try {
                GenericSyncModel model = (GenericSyncModel) cls.newInstance();
                DBHelper helper = model.isTransactional() ? DBHelper.getInstanceTransactional() : DBHelper.getInstance();
                UpdateBuilder updateBuilder = helper.getDaoCached(cls).updateBuilder();
                updateBuilder.updateColumnValue("_s", GenericSyncModel.NOT_SYNCED);
                updateBuilder.update();
            } catch (Exception e) {
                Timber.e(e, "Sync update of %s failed", cls.getSimpleName());
            }
        }
    }
}
