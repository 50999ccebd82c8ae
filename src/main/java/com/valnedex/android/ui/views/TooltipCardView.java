package com.valnedex.android.ui.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;

import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

public class TooltipCardView extends CardView implements View.OnClickListener {
	public static final String TAG = TooltipCardView.class.getSimpleName();

	/***
	 * View that can be be rendered where some inline tooltip/info is needed
	 * Click on X (or tap on element) will perform some action (close tooltip etc.)
	 *
	 * Usage:
	 *   <com.valnedex.android.ui.views.TooltipCardView
	 *     xmlns:card_view="http://schemas.android.com/apk/res-auto"
	 *     android:id="@+id/eetTooltipCardView"
	 *     card_view:cardBackgroundColor="#3498db" <-- accept color resource
	 *     card_view:closeable="true"
	 *     card_view:tooltipId="cashdrawerEetBlockedTooltip"
	 *     card_view:message=""
	 *     card_view:headline=""
	 *     card_view:actionButtonText="" />
	 *
	 * The tooltip is dismissable - when dismissed, preference value for tooltipId
	 * is set to TRUE. This will hide tooltips with same id in whole application.
	 *
	 */

	public String tooltipId;
	public String message;
	public String headline;
	public String actionText;
	public int backgroundColor = Color.RED;
	public boolean closeable = false;

	public ImageButton closeButton;
	public Button actionButton;
	public View.OnClickListener actionListener;

	/**
	 * A null tooltipId yields "ttp_null". onClick never writes that key, so a tooltip without an
	 * id is never hidden by the preference.
	 */
	private String getPrefKey() { return String.format("ttp_%s", tooltipId); }

	public TooltipCardView(Context context) {
		this(context, null);
	}

	public TooltipCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		inflateTooltip(context);
	}

	private void inflateTooltip(Context context) {
		// In the layout editor the preference lookup is skipped and the tooltip is always shown.
		if (!isInEditMode()) {
			boolean prefAlreadyShown = PreferencesUtils.getInstance().getPrefManager().getBoolean(getPrefKey(), false);
			if (prefAlreadyShown) {
				setVisibility(GONE);
				// The layout is still inflated below, so closeButton, actionButton and the text
				// views are set for a dismissed tooltip.
			}
		}

		View layout = LayoutInflater.from(context).inflate(R.layout.widget_tooltip, null);

		// The margin is 8dp on every side, e.g. 16 px at density 2.0.
		int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(pixels, pixels, pixels, pixels);

		setLayoutParams(layoutParams);

		((TextView)layout.findViewById(R.id.textView)).setText(message);
		if (headline != null) {
			((TextView)layout.findViewById(R.id.textViewHeadline)).setText(headline);
		} else {
			((TextView)layout.findViewById(R.id.textViewHeadline)).setVisibility(GONE);
		}

		closeButton = (ImageButton) layout.findViewById(R.id.imageButton);
		closeButton.setOnClickListener(this);
		// The click listener is attached even when the button is hidden, so a later
		// setCloseable(true) needs no extra wiring.
		if (!closeable) {
			closeButton.setVisibility(GONE);
		}

		actionButton = (Button) layout.findViewById(R.id.actionButton);
		if(actionText != null) {
			actionButton.setOnClickListener(this);
			actionButton.setText(actionText);
		} else {
			//! If no action is specified, hide it
			actionButton.setVisibility(GONE);
		}

		addView(layout);
	}

	public TooltipCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
		inflateTooltip(context);
	}

	public final void readAttributes(Context context, AttributeSet attrs) {
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TooltipCardView,  0, 0);
		try {
			message = arr.getString(R.styleable.TooltipCardView_tipMessage);
			headline = arr.getString(R.styleable.TooltipCardView_tipHeadline);
			actionText = arr.getString(R.styleable.TooltipCardView_tipCtaText);
			tooltipId = arr.getString(R.styleable.TooltipCardView_tipId);

			// This defaults to true when the attribute is absent, unlike the field's false
			// initializer.
			closeable = arr.getBoolean(R.styleable.TooltipCardView_tipDismissible, true);

			// The fallback of 12 is raw pixels, not dp.
			int padding = (int) arr.getDimension(R.styleable.TooltipCardView_tipContentPadding, 12);
			setContentPadding(padding, padding, padding, padding);

			//! Set custom background color
			setCardBackgroundColor(arr.getColor(R.styleable.TooltipCardView_tipBackgroundColor, getResources().getColor(R.color.tooltip_bg)));
		} finally {
			arr.recycle();
		}
	}

	/**
	 * Sets a action button for the tooltip
	 *
	 * @param text    int resource text
	 * @param listener onClick
	 */
	public void addActionButton(@StringRes int text, OnClickListener listener) {
		actionButton.setText(text);
		this.actionListener = listener;
		actionButton.setVisibility(VISIBLE);
		actionButton.setOnClickListener(this);
	}

	/**
	 * Sets a action button for the tooltip
	 *
	 * @param text    text
	 * @param listener onClick
	 */
	public void addActionButton(String text, OnClickListener listener) {
		actionButton.setText(text);
		this.actionListener = listener;
		actionButton.setVisibility(VISIBLE);
		actionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.imageButton) {
			// The fade-out runs on the card, then the card is set GONE and the dismissal is stored
			// under getPrefKey(), which hides every tooltip sharing this id.
			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(250);
			fadeOut.setFillAfter(true);
			startAnimation(fadeOut);

			setVisibility(View.GONE);

			// Set preference that given ID was seen by the user
			if (tooltipId != null) {
				SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
				editor.putBoolean(getPrefKey(), true);
				editor.apply();
			}

		} else if (view.getId() == R.id.actionButton) {
			// The listener receives this card, not the button; without one, the card's own click
			// listener runs.
			if(actionListener != null) {
				actionListener.onClick(this);
			} else {
				super.callOnClick();
			}
		} else {
			super.callOnClick();
		}
	}

	public void setCloseable(boolean closeable) {
		this.closeable = closeable;
		closeButton.setVisibility(closeable ? VISIBLE : GONE);
	}

	public void setMessage(@StringRes int message) {
		setMessage(getContext().getString(message));
	}

	public void setMessage(String message) {
		this.message = message;

		((TextView)findViewById(R.id.textView)).setText(this.message);
	}
}
