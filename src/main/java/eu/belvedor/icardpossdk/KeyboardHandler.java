/*
 * Turns presses on an on-screen numeric keypad into a money amount with two implied decimals and
 * shows it in sumText. Every key handler edits inputDigits, rebuilds amountText from it, sets it
 * on sumText and keeps digitCount equal to the number of digits held. A text watcher on sumText
 * then shrinks the sum and currency text sizes once amountText is longer than maxTextLength. Each
 * public setter changes only its own field, and setAmountText also updates the view.
 */
package eu.belvedor.icardpossdk;

import android.content.Context;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class KeyboardHandler implements View.OnClickListener{

	private Context context;
	private View view;

	private Vibrator vibrator;
	private TextView sumText, currencyText;
	private float sumTextBaseSize, currencyTextBaseSize;


	private String inputDigits = "";
	private String amountText = "0.00";
	private int digitCount = 0;

	private int maxTextLength;


	public KeyboardHandler(Context context, View view, int maxTextLength) {
		this.context = context;
		this.view = view;
		this.maxTextLength = maxTextLength;
		initViews();
	}

	private void initViews() {

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		sumText = (TextView) view.findViewById(R.id.sum_text);
		currencyText = (TextView) view.findViewById(R.id.currency_text);

		// Sizes are kept in sp (pixels divided by scaledDensity) so that setTextSize with
		// COMPLEX_UNIT_SP can restore them: 48 px at a scaled density of 2 gives 24 sp.
		sumTextBaseSize = sumText.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;
		currencyTextBaseSize = currencyText.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;

		view.findViewById(R.id.backspace_btn).setOnClickListener(this);

		view.findViewById(R.id.keyboard_number_00).setOnClickListener(this);

		view.findViewById(R.id.backspace_btn).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				digitCount = 0;
				inputDigits = "";
				amountText = "0.00";
				sumText.setText(amountText);
				vibrator.vibrate(15);
				// Returning false lets the click that follows also reach onClick, where a
				// digitCount of 0 makes backspace do nothing.
				return false;
			}
		});

		sumText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				updateTextSize();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		for (int i = 0; i < 10; i++) {
			final int digit = i;
			int rid = context.getResources().getIdentifier("keyboard_number_" + digit, "id", context.getPackageName());
			TextView view = (TextView) this.view.findViewById(rid);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Caps input at eight digits, which is at most 999999.99.
					if (digitCount < 8){

						// A leading zero is ignored, so inputDigits never starts with 0.
						if (digitCount == 0 && digit == 0) {
							return;
						}

						inputDigits += String.valueOf(digit);

						if (digitCount < 2){
							if (digitCount == 0){
								amountText = "0.0" + String.valueOf(digit);
							} else {
								// amountText is "0.0d" here, so substring(3) is that first digit:
								// typing 1 then 5 gives "0.01", then "0.15".
								amountText = "0." + amountText.substring(3) + String.valueOf(digit);
							}
						} else {

							// From the third digit on, the last two typed digits become the cents:
							// "125" shows as "1.25".
							amountText = inputDigits.substring(0, inputDigits.length() - 2) +
									"." +
									inputDigits.substring(inputDigits.length() - 2);
						}
						sumText.setText(amountText);
						digitCount++;
						vibrator.vibrate(15);
					}
				}
			});
		}


	}

	/**
	 * Clears the same three fields as a long press on backspace, but does not vibrate.
	 */
	public void reset() {
		amountText = "0.00";
		inputDigits = "";
		digitCount = 0;
		sumText.setText("0.00");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.backspace_btn){
			if (digitCount > 0){
				inputDigits = inputDigits.substring(0, inputDigits.length() - 1);
				digitCount--;

				if (digitCount > 2){
					amountText = inputDigits.substring(0, inputDigits.length() - 2) +
							"." +
							inputDigits.substring(inputDigits.length() - 2);
				} else if (digitCount == 2){
					// Two remaining digits "15" show as "0.15"; one remaining digit "5" shows as
					// "0.05".
					amountText = "0." + inputDigits;
				} else if (digitCount == 1){
					amountText = "0.0" + inputDigits;
				} else {
					amountText = "0.00";
				}

				sumText.setText(amountText);
				vibrator.vibrate(15);
			}
		} else if (view.getId() == R.id.keyboard_number_00){
			// Allowed only after a nonzero digit and with at most six digits, so the eight-digit
			// cap holds: "12" becomes "1200", shown as "12.00".
			if (digitCount > 0 && digitCount < 7){
				inputDigits += "00";
				digitCount = digitCount + 2;
				amountText = inputDigits.substring(0, inputDigits.length() - 2) +
						"." +
						inputDigits.substring(inputDigits.length() - 2);

				sumText.setText(amountText);
			}
		}
	}

	private void updateTextSize() {
		if (amountText.length() > maxTextLength){
			// Both sizes scale by maxTextLength over the string length: a base of 40 sp, a limit
			// of 8 and "123456.78" (9 chars) give round(40 × 8 / 9) = 36 sp.
			sumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.round(sumTextBaseSize * maxTextLength / amountText.length()));
			currencyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.round(currencyTextBaseSize * maxTextLength / amountText.length()));
		} else {
			sumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sumTextBaseSize);
			currencyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currencyTextBaseSize);
		}
	}

	public String getInputDigits() {
		return inputDigits;
	}

	public void setInputDigits(String inputDigits) {
		this.inputDigits = inputDigits;
	}

	public String getAmountText() {
		return amountText;
	}

	public void setAmountText(String currencyAmount) {
		amountText = currencyAmount;
		sumText.setText(amountText);
	}

	public int getDigitCount(){
		return digitCount;
	}

	public void setDigitCount(int digitCount){
		this.digitCount = digitCount;
	}
}
