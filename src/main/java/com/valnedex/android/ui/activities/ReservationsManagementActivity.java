/*
 * Shows the visible, not-deleted reservations in two vertical card lists and lets the user open
 * one for editing, add a new one, open settings or toggle zoom. Each time the screen becomes
 * visible, onStart calls loadReservations, which runs an ORMLite query on an I/O thread and
 * delivers the result list on the main thread. There it builds one ReservationsRecyclerAdapter and
 * attaches it to both lists. onCreate must run first, because the result callback writes into the
 * two RecyclerView fields that it sets.
 */
package com.valnedex.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.adapters.ReservationsRecyclerAdapter;
import com.valnedex.android.models.ReservationsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.ReservationsBase;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.j256.ormlite.stmt.QueryBuilder;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReservationsManagementActivity extends AbstractActivity{

    public static final String TAG = ReservationsManagementActivity.class.getSimpleName();



    // -- VIEWS


    public RecyclerView cardList;

    /**
     * Shares the same adapter instance as cardList, so both lists always show the same
     * reservations.
     */
    public RecyclerView secondCardList;



    // -- ACTIVITY ARGUMENTS


    public static void startActivity(@NonNull Context context){
        context.startActivity(new Intent(context, ReservationsManagementActivity.class));
    }



    // -- LIST


    public final void loadReservations(){

        // Fetches at most 100 reservations that are visible and whose "_deleted" column equals
        // GenericSyncModel.NOT_DELETED; hidden or deleted rows never reach the lists.
        QueryBuilder<ReservationsModel, Long> query = ReservationsModel.getDao().queryBuilder();

        try{
            query.where()
                    .eq(ReservationsBase._Fields.VISIBLE.getFieldName(), true)
                    .and().eq("_deleted", GenericSyncModel.NOT_DELETED);
            query.limit(100L);

            // execute query asynchronously
            OrmLiteRx.query(query)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(new Action1<List<ReservationsModel>>() {
                        @Override
                        public void call(List<ReservationsModel> reservations) {

                            ReservationsRecyclerAdapter adapter = new ReservationsRecyclerAdapter(reservations);
                            adapter.setOnReservationSelectedListener(new ReservationsRecyclerAdapter.IReservationClickListener(){
                                @Override
                                public void onReservationClicked(ReservationsModel reservation, View view){
                                    Log.d(TAG, "Reservation clicked " + reservation);

                                    // Tapping a card opens the edit screen with that reservation's
                                    // id as the intent extra.
                                    ReservationsEditActivity.startActivity(ReservationsManagementActivity.this, reservation);
                                }
                            });
                            cardList.setAdapter(adapter);
                            secondCardList.setAdapter(adapter);
                        }
                    });
        }catch(SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null until the first query result has arrived, because no adapter is set before
     * then.
     */
    public final ReservationsRecyclerAdapter getCardListAdapter(){
        return (ReservationsRecyclerAdapter)cardList.getAdapter();
    }



    // -- LIFECYCLE


    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reservations_management);

        // initialize toolbar
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        // initialize FAB
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReservationsEditActivity.startActivity(ReservationsManagementActivity.this);
            }
        });

        // initialize lists
        cardList = (RecyclerView) findViewById(R.id.cardList);
        cardList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        cardList.setLayoutManager(llm);

        secondCardList = (RecyclerView) findViewById(R.id.cardList2);
        secondCardList.setHasFixedSize(true);
        LinearLayoutManager llm2 = new LinearLayoutManager(this);
        llm2.setOrientation(LinearLayoutManager.VERTICAL);
        secondCardList.setLayoutManager(llm2);
    }




    // -- PAGE MENU


    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        // Each menu icon is mutated before tinting, so the white color filter applies only to this
        // menu's copy and not to other users of the same drawable resource.
        getMenuInflater().inflate(R.menu.reservations_list_menu, menu);

        for(int i = 0; i < menu.size(); ++i){

            final Drawable icon = menu.getItem(i).getIcon();

            if(icon != null){
                icon.mutate();
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        switch(item.getItemId()){

            // home
            case android.R.id.home:
                // The up arrow simply closes this screen and returns to whatever screen started
                // it.
                finish();
                return true;


            case R.id.action_settings:
                ReservationsSettingsActivity.startActivity(this);
                return true;


            // zoom
            case R.id.action_zoom:
                // Does nothing until the list has loaded at least once, because the adapter is
                // only set when the query result arrives.
                ReservationsRecyclerAdapter zoomAdapter = getCardListAdapter();
                if(zoomAdapter != null){
                    zoomAdapter.setZoomToggle();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }




    // -- RESUME LIFECYCLE


    @Override
    public void onStart(){
        super.onStart();
        // Reloading in onStart rather than onCreate refreshes the lists when the user comes back
        // from the edit or settings screen.
        loadReservations();
    }
}
