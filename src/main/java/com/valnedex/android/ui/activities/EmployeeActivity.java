/*
 * Lists the employees whose visible flag is true and that are not marked deleted, and opens the
 * editor screen to add or edit one. onStart calls loadEmployees. That method runs an ORMLite query
 * on an io thread, wraps the raw cursor in a CursorHolder, and on the main thread hands it to the
 * adapter while storing the row count in employeeCount and in preferences. onStop closes that
 * cursor, so every start opens a new one. The floating button checks employeeCount against a user
 * limit before opening a blank editor, and it hides while the list scrolls.
 */
package com.valnedex.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.adapters.AbstractCursorRecyclerViewAdapter;
import com.valnedex.android.adapters.EmployeesRecyclerAdapter;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.modelsbase.EmployeesBase;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.ui.dialogs.UpgradeNoticeDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EmployeeActivity extends AbstractActivity implements EmployeesRecyclerAdapter.OnEmployeeItemClickListener {

    public static final String TAG = EmployeeActivity.class.getSimpleName();
    public static final int VIEW_TYPE_EDITOR = 1;
    public static final String ARG_VIEW_TYPE = "arg_view_type";
    /**
     * Request code for both editor launches in this class: the add button and openEditor.
     */
    public static final int REQUEST_EMPLOYEE_EDITOR = 209;

    private EmployeesRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    /**
     * Row count of the most recent cursor. It stays 0 until the first load delivers, and the add
     * button compares it against the user limit.
     */
    private int employeeCount = 0;

    /**
     * Passes the employee's id as an extra, so the editor loads that row. Without the extra, the
     * editor builds a new employee instead.
     */
    private void openEditor(EmployeesModel model) {


        Intent intent = new Intent(this, EmployeeEditorActivity.class);
        intent.putExtra(EmployeeEditorActivity.ARG_EMPLOYEE_ID, model.getId());
        startActivityForResult(intent, REQUEST_EMPLOYEE_EDITOR);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_management);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_user_management);
        getSupportActionBar().setLogo(R.drawable.ic_perm_identity_white_48dp);


        fab = findViewById(R.id.fab);

        recyclerView = findViewById(R.id.recyclerView);
        // Starts with no cursor. The list fills only once loadEmployees delivers on the main
        // thread.
        adapter = new EmployeesRecyclerAdapter(this, null);
        adapter.setEmptyView(findViewById(R.id.empty));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Small devices get one column. Large devices get a two-column grid, which fits the same
        // variable because GridLayoutManager extends LinearLayoutManager.
        if (!isLargeDevice()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            LinearLayoutManager employeeLayoutManager = new GridLayoutManager(this, 2);
            employeeLayoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(employeeLayoutManager);
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit includes equality. If getMaxUsers returned 5, a count of 5 still opens
                // the editor, while a count of 6 shows the upgrade dialog.
                if (employeeCount <= FikVersionUtils.getInstance().getMaxUsers()) {
                    Intent intent = new Intent(view.getContext(), EmployeeEditorActivity.class);
                    EmployeeActivity.this.startActivityForResult(intent, REQUEST_EMPLOYEE_EDITOR);
                } else UpgradeNoticeDialog.showDialog(EmployeeActivity.this, "emplpoyee-add");


            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button comes back only when scrolling settles, not while the list still
                // moves.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fab.show();

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Downward movement always hides the button, and upward movement hides it when it
                // is showing. A dy of 0 leaves it alone.
                if (dy > 0 ||
                        dy < 0 && fab.isShown())
                    fab.hide();


            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cursor is closed whenever the screen is stopped. loadEmployees() in
        // onStart() opens a fresh one.
        if (adapter != null && adapter.getCursor() != null && !adapter.getCursor().isClosed())
            adapter.getCursor().close();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadEmployees();
    }

    @Override
    public void onEmployeeEditClick(EmployeesModel selectedEmployee) {
        openEditor(selectedEmployee);

    }

    @Override
    public void onEmployeeClick(EmployeesModel selectedEmployee) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Up navigation closes the list with RESULT_CANCELED.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            // Save is consumed here with no action, and delete only closes the screen.
            case R.id.action_save:
                return true;
            case R.id.action_delete:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The query keeps rows with visible true and _deleted equal to NOT_DELETED, sorted by name
     * ascending. orderBy changes qb itself, so the second qb.prepare() for the holder carries the
     * same filter and order as the statement that produced the cursor.
     */
    private void loadEmployees() {
        Observable.fromCallable(new Callable<AbstractCursorRecyclerViewAdapter.CursorHolder>() {
            @Override
            public AbstractCursorRecyclerViewAdapter.CursorHolder call() throws Exception {
                QueryBuilder<EmployeesModel, Long> qb = EmployeesModel.getQueryBuilder();
                Where<EmployeesModel, Long> where = qb.where();
                where.and(where.eq(EmployeesBase._Fields.VISIBLE.getFieldName(), true), where.eq("_deleted", GenericSyncModel.NOT_DELETED));
                AndroidDatabaseResults results = (AndroidDatabaseResults) EmployeesModel.getDao().iterator(qb.orderBy(EmployeesBase._Fields.NAME.getFieldName(), true).prepare()).getRawResults();
                return new AbstractCursorRecyclerViewAdapter.CursorHolder(qb.prepare(), results.getRawCursor());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<AbstractCursorRecyclerViewAdapter.CursorHolder>() {
                    @Override
                    public void call(AbstractCursorRecyclerViewAdapter.CursorHolder cursorHolder) {
                        // Counts the rows before the adapter takes the cursor, then saves the same
                        // count to preferences for use outside this screen.
                        employeeCount = cursorHolder.cursor.getCount();
                        adapter.changeCursor(cursorHolder.prepare, cursorHolder.cursor);

                        PreferencesUtils.getInstance().setEmployeeCount(employeeCount);
                    }
                });
    }
}
