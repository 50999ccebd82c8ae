/*
 * Loads the support tickets of the stored user email from the REST API and lists them. loadTickets
 * sends an asynchronous Retrofit call and shows a progress bar; the response is handed to
 * showTickets, which builds one adapter record per ticket. Tapping a row opens the ticket's public
 * page in a browser, and the floating button opens the screen for submitting a new ticket.
 */
package com.valnedex.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.widget.NestedScrollView;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiTicketGetAllRequest;
import com.valnedex.android.rest.models.ApiTicketGetAllResponse;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity listing the user's support tickets
 */
public class HelpMyTicketsActivity extends AbstractActivity {

    public static final String TAG = HelpMyTicketsActivity.class.getSimpleName();

    /**
     * Used as the log tag in the callbacks and while building the list.
     */
    public static String getTag() {
        return TAG;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HelpMyTicketsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Load current user tickets
     */
    public final void loadTickets() {
        // The request carries only the user email read from preferences; enqueue below runs it off
        // the main thread.
        final Call<List<ApiTicketGetAllResponse>> call = RestClient.get().getApiService().getTickets(new ApiTicketGetAllRequest(PreferencesUtils.getInstance().getUserEmail()));

        // The empty view is hidden while loading so it does not show with the progress bar.
        this.findViewById(android.R.id.empty).setVisibility(View.GONE);
        this.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        call.enqueue(new Callback<List<ApiTicketGetAllResponse>>() {
            @Override
            public void onFailure(Call<List<ApiTicketGetAllResponse>> call, Throwable t) {
                // Failures are logged, the progress bar is hidden and the empty view is shown.
                Log.e(getTag(), "Error", t);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<List<ApiTicketGetAllResponse>> call, Response<List<ApiTicketGetAllResponse>> response) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                Log.d(getTag(), "Fetch done " + response.body());
                // A response without a body only hides the progress bar and leaves the list as it
                // was.
                if (response.body() != null) {
                    showTicketsOf(HelpMyTicketsActivity.this, response.body());
                }
            }
        });
    }

    public static void showTicketsOf(HelpMyTicketsActivity helpMyTicketActivity, List<ApiTicketGetAllResponse> list) {
        helpMyTicketActivity.showTickets(list);
    }

    public final void showTickets(List<ApiTicketGetAllResponse> ticketGetAllResponses) {
        // setEmptyView makes the list show android.R.id.empty whenever the adapter has no rows,
        // such as an empty ticket list.
        final ListView listView = (ListView) this.findViewById(R.id.listView);
        listView.setEmptyView(this.findViewById(android.R.id.empty));

        UniversalAdapter<ApiTicketGetAllResponse> data = new UniversalAdapter<ApiTicketGetAllResponse>(this);
        for (ApiTicketGetAllResponse ticket : ticketGetAllResponses) {
            Log.d(getTag(), ticket.owneremail);
            UniversalAdapter.UniversalAdapterRecord<ApiTicketGetAllResponse> record = new UniversalAdapter.UniversalAdapterRecord<ApiTicketGetAllResponse>();
            record.obj = ticket;
            record.firstLine = ticket.subject;
            // The second line joins code and change time; code "K42" with change value v gives
            // "K42 (v)".
            record.secondLine = ticket.code + " (" + ticket.datechanged + ")";
            data.addItem(record);
        }
        data.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // The adapter returns the whole record, whose obj is the ticket behind the row.
                final UniversalAdapter.UniversalAdapterRecord<ApiTicketGetAllResponse> ticketRecord = (UniversalAdapter.UniversalAdapterRecord) parent.getAdapter().getItem(position);
                final ApiTicketGetAllResponse ticketGetAllResponse = ticketRecord.obj;
                // The page address is the support page with the ticket's public code appended as
                // the ticket query parameter; ACTION_VIEW leaves the choice of app to the system.
                final String ticketUrl = "https://www.pos-cz.example/podpora/?ticket=" + ticketGetAllResponse.publicurlcode;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ticketUrl));
                startActivity(intent);
            }
        });


        // Set the adapter
        listView.setAdapter(data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_my_tickets);

        // Requires an action bar from the theme or AbstractActivity, or these calls throw.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.help_my_tickets);


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpSubmitTicketActivity.startActivity(HelpMyTicketsActivity.this);
            }
        });

        NestedScrollView scrollView = (NestedScrollView) this.findViewById(R.id.nastedScrollView);

        // Tickets are fetched once per creation; returning from the submit screen does not reload
        // them here.
        loadTickets();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes this screen; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                this.finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


}
