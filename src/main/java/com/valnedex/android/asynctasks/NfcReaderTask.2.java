/*
 * Reads an NFC tag on a background thread and returns the text of the first well-known Text record
 * in its cached NDEF message. It returns null when the tag lacks NDEF, has no cached message or
 * has no record that decodes. parseTextRecord does no length check, so doInBackground catches the
 * index errors it raises and tries the next record.
 */
package com.valnedex.android.asynctasks;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class NfcReaderTask extends AsyncTask<Tag, Void, String> {
	
	public static final String TAG = NfcReaderTask.class.getSimpleName();

	public NfcReaderTask() {
		super();
	}

	public final String parseTextRecord(NdefRecord record) throws UnsupportedEncodingException{
		String textEncoding;
		byte[] payload = record.getPayload();
		
		// Get the Text Encoding
		textEncoding = ((payload[0] & 128) == 0 ? "UTF-8" : "UTF-16");
		// Get the Language Code length (lower six bits of the status byte)
		int languageCodeLength = payload[0] & 63;
		
		// An empty payload throws at payload[0], and a language length past the end of the payload
		// throws here; both are IndexOutOfBoundsException.
		return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
	}
	
	@Override
	public String doInBackground(Tag... params) {
        Tag tag = params[0];

        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            return null;
        }

        NdefMessage ndefMessage = ndef.getCachedNdefMessage();
        if (ndefMessage == null) {
            return null;
        }

        NdefRecord[] records = ndefMessage.getRecords();
        for (NdefRecord record : records) {
            if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                    try {
                        // The first Text record that decodes ends the loop.
                        return parseTextRecord(record);
                    } catch (UnsupportedEncodingException e) {
                    	Log.e(TAG,"Unsupported Encoding",e);
                    } catch (IndexOutOfBoundsException e) {
                    	Log.e(TAG,"Malformed Text record",e);
                    }
            }
        }
		// No records found
        return null;
    }
}
