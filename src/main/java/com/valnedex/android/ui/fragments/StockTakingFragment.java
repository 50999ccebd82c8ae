/*
 * Fragment with no view or state of its own; newInstance just calls the empty constructor, and the
 * fragment is not tracked as a screen.
 */
package com.valnedex.android.ui.fragments;

public class StockTakingFragment extends AbstractTrackableFragment {

	public StockTakingFragment() {

	}

	@Override
	public boolean isTrackedAsScreen() {
		return false;
	}

	public static StockTakingFragment newInstance() {
		StockTakingFragment fragment = new StockTakingFragment();

		return fragment;
	}

}
