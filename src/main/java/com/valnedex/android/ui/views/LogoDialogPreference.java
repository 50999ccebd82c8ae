/*
 * Shows a logo inside a preference row. When the view binds, it first shows a fixed drawable. It
 * swaps in the bitmap from FileUtils if the preference's stored string is non-empty, and
 * notifyLogoUpdated repeats that check on demand.
 */
package com.valnedex.android.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valnedex.android.utils.FileUtils;
import com.valnedex.pos.R;

public class LogoDialogPreference extends Preference {

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LogoDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public LogoDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public LogoDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LogoDialogPreference(Context context) {
		super(context);
	}

	/**
	 * This is assigned only in onBindView, so notifyLogoUpdated needs the row to be bound first.
	 */
	public ImageView logoView;

	public void notifyLogoUpdated() {
		String imageUrl = getPreferenceManager().getSharedPreferences().getString(getKey(), null);

		// The stored string only decides whether to swap. Its value is never used, and a null or
		// empty string leaves the current image.
		if(imageUrl != null && imageUrl.length() > 0) {
			logoView.setImageBitmap(FileUtils.getPrintColorLogoAsBitmap(getContext()));
		}
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		logoView = (ImageView) view.findViewById(R.id.imageView);

		// This default image stays when no logo string is stored.
		logoView.setImageResource(R.drawable.bg_upgrade_header);

		String imageUrl = getPreferenceManager().getSharedPreferences().getString(getKey(), null);

		if(imageUrl != null && imageUrl.length() > 0) {
			logoView.setImageBitmap(FileUtils.getPrintColorLogoAsBitmap(getContext()));
		}
	}
}
