/*
 * Shows one report inside a ReportDetailFragment placed in report_detail_container, and acts on it
 * from the options menu. onCreate builds the first fragment from intent extras: either an item id
 * or a start/end range, plus auto flags. The print, CSV share and e-mail actions each look up the
 * current fragment and read its text, file or HTML from it. Date choices go one of two ways: the
 * custom range picker starts a new instance of this activity with range extras, while the month
 * picker calls back onDateSet, which swaps the fragment in place. The isDayMode field decides how
 * onDateSet reads the date it receives.
 */
package com.valnedex.android.ui.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.print.PrintException;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.ui.dialogs.EmailShareDialog;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.MonthYearPickerDialog;
import com.valnedex.android.ui.dialogs.UpgradeNoticeDialog;
import com.valnedex.android.ui.fragments.ReportDetailFragment;
import com.valnedex.android.utils.PdfEmailUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * An activity showing the detail of a single report, with options to print,
 * export and e-mail it.
 */
public class ReportDetailActivity extends AbstractActivity implements DatePickerDialog.OnDateSetListener {
    public static final String TAG = ReportDetailActivity.class.getSimpleName();

    /**
     * When true, onDateSet reads the callback as a calendar day; when false, it reads monthOfYear
     * as a 1-based month and builds a whole-month range. Both picker menu branches reset it to
     * false before showing their dialog.
     */
    public boolean isDayMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_detail);

        hideIcon(true);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.report_shift_report_title);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Tints the toolbar with the colour stored for this cash register.
        toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

        // savedInstanceState is non-null when the fragment is restored from saved state
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();

            // An item id takes precedence, and the range extras are copied only when no id is
            // present. A range intent that lacks arg_dt_end or arg_date_type passes 0 for the
            // missing value.
            if (getIntent().hasExtra("item_id")) {
                arguments.putLong("item_id",
                        getIntent().getLongExtra("item_id", 0));
            } else if (getIntent().hasExtra("arg_dt_start")) {
                arguments.putLong("arg_dt_start",
                        getIntent().getLongExtra("arg_dt_start", 0));
                arguments.putLong("arg_dt_end",
                        getIntent().getLongExtra("arg_dt_end", 0));
                arguments.putInt("arg_date_type",
                        getIntent().getIntExtra("arg_date_type", 0));
            }

            // The auto flags are copied whichever branch ran above, and each defaults to false
            // when the intent lacks it.
            arguments.putBoolean("arg_auto_print",
                    getIntent().getBooleanExtra("arg_auto_print", false));

            arguments.putBoolean("arg_auto_email",
                    getIntent().getBooleanExtra("arg_auto_email", false));
            arguments.putBoolean("arg_auto_close",
                    getIntent().getBooleanExtra("arg_auto_close", false));

            arguments.putBoolean("arg_sync_all",
                    getIntent().getBooleanExtra("arg_sync_all", false));

            Fragment fragment = new ReportDetailFragment();
            fragment.setArguments(arguments);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.report_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);

        // Print is offered only once a printer has been configured.
        if (!PreferencesUtils.getInstance().isPrinterConfigured()) {
            hideMenuItem(menu, R.id.action_print);
        }
        if (FikVersionUtils.getInstance().isFree() && !FikVersionUtils.getInstance().isFreeTrial()) {
            FikVersionUtils.getInstance().isDemo();
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sends the fragment's export file to any app that accepts text/csv via ACTION_SEND. When no
     * app can take it, a short toast is shown instead of a crash.
     */
    public final void shareCsv() {

        ReportDetailFragment reportDetailFragment = ((ReportDetailFragment) getSupportFragmentManager().findFragmentById(R.id.report_detail_container));

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri fileUri = Uri.fromFile(reportDetailFragment.getFileToShare());
        shareIntent.setType("text/csv");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Export dat");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Nenalezena aplikace", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The request is made only when all three permissions are denied, because the checks are
     * joined with &&; if any single one is granted the method returns true. After a request it
     * returns false at once, since the user's answer arrives asynchronously under request code
     * 301.
     */
    public final boolean checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 301);
            return false;
        }
        return true;
    }

    /**
     * Last address picked in the e-mail dialog; it is written inside the send step just before the
     * message goes out.
     */
    public String emailAddress;

    /**
     * Pulls the report HTML and start date from the current fragment, then subscribes an Rx chain
     * that waits for an address and sends the e-mail. The picker is shown only when existing_email
     * is null.
     */
    public void exportPdf(String existing_email) {

        ReportDetailFragment reportDetailFragment = ((ReportDetailFragment) getSupportFragmentManager().findFragmentById(R.id.report_detail_container));

        String report_html = reportDetailFragment.getReportAsHtml();
        Date dt = reportDetailFragment.getDateStart();
        reportDetailFragment.getFileToShare();
        // Country CZ or SK gets a day-first date pattern; every other locale gets month-first.
        // Both patterns keep the weekday and 24-hour time.
        SimpleDateFormat sdf = Locale.getDefault().getCountry().equals("CZ") || Locale.getDefault().getCountry().equals("SK") ?
                new SimpleDateFormat("EEE dd/MM/yyyy HH:mm", Locale.getDefault()) :
                new SimpleDateFormat("EEE MM/dd/yyyy HH:mm", Locale.getDefault());
        String dateStr = sdf.format(dt);

        final EmailShareDialog dialog = EmailShareDialog.newInstance();
        // The chain is subscribed by forEach before the dialog is shown, so a picked address flows
        // straight through. A dialog error is logged and ends the chain empty, so nothing is sent.
        // A send error shows the network error dialog. Each successful response shows a Snackbar.
        dialog.getOnEmailSelectedObservable(existing_email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(Throwable throwable) {
                        Timber.e(throwable, "Got error");
                        return Observable.empty();
                    }
                })
                .flatMap(new Func1<String, Observable<ApiStatusResponse>>() {
                    @Override
                    public Observable<ApiStatusResponse> call(String emailAddress) {

                        ReportDetailActivity.this.emailAddress = emailAddress;

                        // The body heading is the report content string followed by the register
                        // name, and the subject appends the formatted start date in parentheses.
                        String head = getString(R.string.email_report_content) + " " + PreferencesUtils.getInstance().getCashRegisterName();

                        return PdfEmailUtils.sendEmail(ReportDetailActivity.this.emailAddress,
                                String.format("%s (%s)", getString(R.string.email_report_subject), dateStr),
                                "<body><h3>" + head + "</h3>" + report_html + "</body>", null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiStatusResponse>>() {
                    @Override
                    public Observable<? extends ApiStatusResponse> call(Throwable throwable) {
                        GenericMessageFragmentDialog.showNetworkErrorDialog(ReportDetailActivity.this, throwable);
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<ApiStatusResponse>() {
                    @Override
                    public void call(ApiStatusResponse apiStatusResponse) {

                        // The Snackbar is anchored to the first child of the window's content
                        // frame, which is the root of the inflated activity layout.
                        ViewGroup v = (ViewGroup) findViewById(android.R.id.content);
                        v = (ViewGroup) v.getChildAt(0);
                        Snackbar.make(v, getString(R.string.email_has_been_sent), Snackbar.LENGTH_SHORT).show();
                    }
                });

        if (existing_email == null) {
            dialog.show(getSupportFragmentManager(), "email-reports-dialog");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up navigation always returns to ReportListActivity rather than to whatever screen
            // launched this one.
            navigateUpTo(new Intent(this, ReportListActivity.class));
            return true;

        } else if (id == R.id.action_print) {
            // Only free users who are neither on a trial nor in demo mode get the upgrade notice;
            // everyone else prints directly.
            if (FikVersionUtils.getInstance().isFree() && !FikVersionUtils.getInstance().isFreeTrial() && !FikVersionUtils.getInstance().isDemo()) {
                UpgradeNoticeDialog.showDialog(this, "history-print");
            } else {
                printReport();
            }
            Timber.d("print");
            return true;
        } else if (id == R.id.action_export) {
            shareCsv();
            return true;
        } else if (id == R.id.action_email) {
            // If permissions are still missing, the e-mail is not sent; a toast is shown, and the
            // user must choose the action again after granting them.
            if (checkPermissions()) {
                exportPdf(null);
            } else {
                Toast.makeText(this, "Missing Application Permissions", Toast.LENGTH_SHORT).show();
            }
            return true;  // return true if the item has been processed

        } else if (id == R.id.action_export) {

            GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_export_options);
            UniversalAdapter adapter = new UniversalAdapter<>(this);

            adapter.addItemSingleLineItem("Stormware Pohoda", 1L);
            adapter.addItemSingleLineItem(getString(R.string.action_email), 4L);

            dialog.setAdapter(adapter);
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (id == 4L) {
                        exportPdf(null);
                        return;
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "export-dialog");
            return true;  // return true if the item has been processed

        } else if (id == R.id.action_calendar_custom) {

            isDayMode = false;

            // The range picker opens on today, and setMaxDate below stops the user from choosing a
            // future day.
            Calendar calendar = Calendar.getInstance();
            com.borax12.materialdaterangepicker.date.DatePickerDialog datePickerDialog = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(
                    new com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

                            // Start is midnight at the beginning of the chosen first day, with
                            // seconds and milliseconds cleared so the range edge is exact.
                            Calendar calendar_start = Calendar.getInstance();
                            calendar_start.set(Calendar.YEAR, year);
                            calendar_start.set(Calendar.MONTH, monthOfYear);
                            calendar_start.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            calendar_start.set(Calendar.HOUR_OF_DAY, 0);
                            calendar_start.set(Calendar.MINUTE, 0);
                            calendar_start.set(Calendar.SECOND, 0);
                            calendar_start.set(Calendar.MILLISECOND, 0);
                            long start = calendar_start.getTime().getTime();

                            // the end date reuses the start calendar, so its time of day is already midnight
                            Calendar calendar_end = calendar_start;
                            calendar_end.set(Calendar.YEAR, yearEnd);
                            calendar_end.set(Calendar.MONTH, monthOfYearEnd);
                            calendar_end.set(Calendar.DAY_OF_MONTH, dayOfMonthEnd);
                            // End day 00:00:00.000 plus one day minus 1 second gives 23:59:59.000
                            // on that day; milliseconds stay 0 from the start setup.
                            calendar_end.add(Calendar.DAY_OF_MONTH, 1);
                            calendar_end.add(Calendar.SECOND, -1);
                            long end = calendar_end.getTime().getTime();


                            // A custom range opens a fresh ReportDetailActivity rather than
                            // replacing the fragment. Since no arg_date_type is sent, onCreate of
                            // the new instance passes 0 for it.
                            Intent detailIntent = new Intent(ReportDetailActivity.this, ReportDetailActivity.class);
                            detailIntent.putExtra("arg_dt_start", start);
                            detailIntent.putExtra("arg_dt_end", end);
                            startActivity(detailIntent);
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setMaxDate(Calendar.getInstance());

            // This picker class is shown with getFragmentManager, the platform manager, unlike the
            // support manager used for the other dialogs.
            datePickerDialog.show(getFragmentManager(), "datepicker-dialog");

        } else if (id == R.id.action_calendar_month) {

            isDayMode = false;

            // The month picker reports back through this activity's onDateSet, which replaces the
            // fragment in place.
            MonthYearPickerDialog yearPickerDialog = new MonthYearPickerDialog();
            yearPickerDialog.setListener(this);
            yearPickerDialog.show(getSupportFragmentManager(), "MonthYearPickerDialog");

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns a picker result into a start/end range and replaces the displayed fragment with one
     * covering that range.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        Calendar calendar_start = Calendar.getInstance();

        calendar_start.set(Calendar.YEAR, year);

        if (isDayMode) {
            calendar_start.set(Calendar.MONTH, monthOfYear);
            calendar_start.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        } else {
            // Month mode treats monthOfYear as 1-based: an input of 3 becomes Calendar index 2,
            // and the day is forced to the 1st.
            calendar_start.set(Calendar.MONTH, monthOfYear - 1);
            calendar_start.set(Calendar.DAY_OF_MONTH, 1);
        }
        calendar_start.set(Calendar.HOUR_OF_DAY, 0);
        calendar_start.set(Calendar.MINUTE, 0);
        calendar_start.set(Calendar.SECOND, 0);
        calendar_start.set(Calendar.MILLISECOND, 0);
        long start = calendar_start.getTime().getTime();

        // Day mode ends at the next midnight exactly. Month mode adds one month and subtracts one
        // second, so an input of 3 ends at 23:59:59.000 on the last day of that month.
        if (isDayMode) {
            calendar_start.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            calendar_start.add(Calendar.MONTH, 1);
            calendar_start.add(Calendar.SECOND, -1);
        }

        long end = calendar_start.getTime().getTime();

        // The replacement fragment gets only the range: no date type and no auto print, e-mail,
        // close or sync flags.
        Bundle arguments = new Bundle();
        arguments.putLong("arg_dt_start", start);
        arguments.putLong("arg_dt_end", end);

        Fragment fragment = new ReportDetailFragment();
        fragment.setArguments(arguments);

        // replace, not add, so the new range's fragment takes the place of the one shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.report_detail_container, fragment)
                .commit();
    }

    /**
     * Sends the register name plus the report text to every eligible printer, under one shared
     * progress dialog.
     */
    public void printReport() {

        Timber.i("Printing Report");

        ReportDetailFragment reportDetailFragment = ((ReportDetailFragment) getSupportFragmentManager().findFragmentById(R.id.report_detail_container));

        String text = PreferencesUtils.getInstance().getCashRegisterName() + "\n" + reportDetailFragment.getReportAsText();
        reportDetailFragment.getDateStart();

        // The dialog is shown before the loop so it covers every print job started below.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();

        boolean printStarted = false;
        for (PrinterSettingsObject printerSettingsObject : PreferencesUtils.getInstance().getAllPrinters()) {

            // A printer without an id is reported as a tracked exception and skipped instead of
            // stopping the loop.
            if (printerSettingsObject.id == null) {
                EETApp.getInstance().trackException(new PrintException(PrintException.PRINTER_NULL_ID));
                continue;
            }

            if (!printerSettingsObject.printer_enabled) {
                continue;
            }

            // printer type 13 prints even when receipt printing is off
            if (!printerSettingsObject.print_receipts && printerSettingsObject.printer_type != PrinterSettingsObject.PRINTER_PPEKK_PRINTERDRIVER_APP) {
                continue;
            }

            printStarted = true;
            // Each printer gets its own chain. A print error is logged and turned into an empty
            // completion, so doOnCompleted still runs. The first job to complete dismisses the
            // dialog, and later jobs find it no longer showing.
            PrintTask.printText(this, printerSettingsObject, false, text + "\n")
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
                        @Override
                        public Observable<? extends Boolean> call(Throwable throwable) {
                            Timber.e(throwable, "Print error");
                            return Observable.empty();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // Dismissal is skipped when the activity is finishing.
                            if (!ReportDetailActivity.this.isFinishing()) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    })
                    .forEach(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                        }
                    });

        }

        // When no printer passed the filters, no job exists to dismiss the dialog, so it is closed
        // here.
        if (!printStarted) {
            progressDialog.dismiss();
        }

    }
}
