/*
 * Reads the first NDEF Text record from an NFC tag on a background thread and returns its text, or
 * null. doInBackground takes the tag's cached NDEF message, keeps only well-known Text records and
 * passes each to parseTextRecord, which splits the payload into status byte, language code and
 * text as the NFC Text record layout defines.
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

public class NFCReaderTask extends AsyncTask<Tag, Void, String> {
	
	public static final String TAG = NFCReaderTask.class.getSimpleName();

	public NFCReaderTask() {
		super();
	}

	public final String parseTextRecord(NdefRecord record) throws UnsupportedEncodingException{
		String textEncoding;
		byte[] payload = record.getPayload();
		// Null for an empty payload, or one too short for the status byte plus the declared
		// language code: status 0x05 with a 4-byte payload gives 6 > 4.
		if (payload.length == 0 || (payload[0] & 63) + 1 > payload.length) {
			return null;
		}
		
		// Get the Text Encoding
	    textEncoding = ((payload[0] & 128) == 0 ? "UTF-8" : "UTF-16");
	    // Get the Language Code length (lower six bits of the status byte)
	    int languageCodeLength = payload[0] & 63;
	    
	    // Example: status 0x02 with a 7-byte payload skips 3 bytes and decodes the last 4.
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
                        String text = parseTextRecord(record);
                        // A null result moves the loop on to the next record.
                        if (text != null) {
                            return text;
                        }
                    } catch (UnsupportedEncodingException e) {
                    	Log.e(TAG,"NFC Unsupported Encoding",e);
                    }
            }
        }

        Log.d(TAG,"No records found");
        return null;
    }
}
