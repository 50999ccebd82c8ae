/*
 * A screen for editing a reservation whose only behaviour here is a floating button that builds a
 * fixed sample reservation, hands it to DaoTask for saving off the UI thread, and confirms with a
 * snackbar. Other screens open it through one of the two static startActivity overloads.
 */
package com.valnedex.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.asynctasks.DaoTask;
import com.valnedex.android.models.ReservationsModel;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Date;

public class ReservationsEditActivity extends AppCompatActivity{


    // -- ACTIVITY ARGUMENTS


    public static void startActivity(@NonNull Context context){
        context.startActivity(new Intent(context, ReservationsEditActivity.class));
    }

    /**
     * Opens the screen for an existing reservation by storing its id under the "arg_res_id" extra,
     * so the reservation must already have an id.
     */
    public static void startActivity(@NonNull Context context, @NonNull ReservationsModel reservation){
        Intent intent = new Intent(context, ReservationsEditActivity.class);
        intent.putExtra("arg_res_id", reservation.getId());
        context.startActivity(intent);
    }



    // -- lifecycle


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the toolbar and button are looked up, or findViewById
        // would return null.
        setContentView(R.layout.activity_reservations_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // debugging: quickly create dummy reservation
                ReservationsModel reservation = new ReservationsModel();
                reservation.setAccepted(true);
                reservation.setDateStart(new Date());
                // The end date is one hour after now, because 60 * 60 * 1000 milliseconds is
                // 3,600,000 ms.
                reservation.setDateEnd(new Date(new Date().getTime() + 60 * 60 * 1000));
                reservation.setDateUpdated(new Date());
                reservation.setVisible(true);
                reservation.setIdEmployeeAdded(1L);
                // The shop id is read from preferences, so the sample lands in whichever shop this
                // device is set to.
                reservation.setIdShop(PreferencesUtils.getInstance().getShopId());
                reservation.setIdReservationCapacity(4L);
                reservation.setNoteExternal("Some note");
                reservation.setNoteInternal("Some internal note");
                reservation.setQuantityRequest(4D);
                reservation.setReservationType(-1);

                // Saving runs through DaoTask's parallel executor, so the snackbar below appears
                // before the insert is known to have finished or succeeded.
                DaoTask.newInstance().executeParallel(reservation);


                Snackbar.make(view, "Dummy reservation inserted", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }


}
