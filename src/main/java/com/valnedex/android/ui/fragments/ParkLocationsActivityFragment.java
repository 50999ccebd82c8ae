/*
 * Inflates the park-locations layout and nothing more, and reports false from isTrackedAsScreen so
 * that it is not tracked as a screen.
 */
package com.valnedex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnedex.pos.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class ParkLocationsActivityFragment extends AbstractTrackableFragment {

    public ParkLocationsActivityFragment() {
    }

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_park_locations, container, false);

        return root;
    }
}
