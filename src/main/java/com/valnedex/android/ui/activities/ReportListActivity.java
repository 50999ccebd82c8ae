package com.valnedex.android.ui.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.models.ShiftsModel;
import com.valnedex.android.ui.dialogs.MonthYearPickerDialog;
import com.valnedex.android.ui.fragments.ReportDetailFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.valnedex.pos.databinding.ReportListContentBinding;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The list of reports: daily, shift, month and custom period. Each opens ReportDetailActivity
 * with the extras it reads (item_id for a shift, arg_dt_start/arg_dt_end for a period).
 */
public class ReportListActivity extends AbstractActivity implements DatePickerDialog.OnDateSetListener {

    public static final int REPORT_DAILY = 0;
    public static final int REPORT_SHIFT = 1;
    public static final int REPORT_MONTH = 2;
    public static final int REPORT_CUSTOM = 3;

    public static final int[] REPORT_TITLES = {R.string.aftersale_report_daily, R.string.aftersale_report_shift,
            R.string.aftersale_report_month, R.string.aftersale_report_custom};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));
        toolbar.setTitle(R.string.aftersale_report_list_title);

        RecyclerView list = findViewById(R.id.report_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ReportListContentBinding binding = ReportListContentBinding.inflate(getLayoutInflater(), parent, false);
                return new RecyclerView.ViewHolder(binding.getRoot()) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                ReportListContentBinding binding = ReportListContentBinding.bind(holder.itemView);
                binding.content.setText(REPORT_TITLES[position]);
                binding.id.setText(String.valueOf(position + 1));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openReport(position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return REPORT_TITLES.length;
            }
        });
    }

    public void openReport(int report) {
        if (report == REPORT_DAILY) {
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, 1);
            end.add(Calendar.SECOND, -1);
            startActivity(rangeIntent(start.getTimeInMillis(), end.getTimeInMillis(), ReportDetailFragment.ARG_DATE_TYPE_DAY));
        } else if (report == REPORT_SHIFT) {
            ShiftsModel.findLastShift()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(new Action1<ShiftsModel>() {
                        @Override
                        public void call(ShiftsModel shift) {
                            if (shift == null) {
                                return;
                            }
                            Intent intent = new Intent(ReportListActivity.this, ReportDetailActivity.class);
                            intent.putExtra(ReportDetailFragment.ARG_SHIFT_ID, shift.getId().longValue());
                            startActivity(intent);
                        }
                    });
        } else if (report == REPORT_MONTH) {
            MonthYearPickerDialog dialog = new MonthYearPickerDialog();
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager(), "MonthYearPickerDialog");
        } else {
            Calendar calendar = Calendar.getInstance();
            com.borax12.materialdaterangepicker.date.DatePickerDialog datePickerDialog = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(
                    new com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
                            Calendar start = Calendar.getInstance();
                            start.clear();
                            start.set(year, monthOfYear, dayOfMonth);
                            Calendar end = Calendar.getInstance();
                            end.clear();
                            end.set(yearEnd, monthOfYearEnd, dayOfMonthEnd);
                            end.add(Calendar.DAY_OF_MONTH, 1);
                            end.add(Calendar.SECOND, -1);
                            startActivity(rangeIntent(start.getTimeInMillis(), end.getTimeInMillis(), 2));
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setMaxDate(Calendar.getInstance());
            datePickerDialog.show(getFragmentManager(), "datepicker-dialog");
        }
    }

    /**
     * MonthYearPickerDialog result: month 1..12, the whole month.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(year, month - 1, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.SECOND, -1);
        startActivity(rangeIntent(start.getTimeInMillis(), end.getTimeInMillis(), 2));
    }

    public Intent rangeIntent(long start, long end, int dateType) {
        Intent intent = new Intent(this, ReportDetailActivity.class);
        intent.putExtra(ReportDetailFragment.ARG_DATE_START, start);
        intent.putExtra(ReportDetailFragment.ARG_DATE_END, end);
        intent.putExtra(ReportDetailFragment.ARG_DATE_TYPE, dateType);
        return intent;
    }
}
