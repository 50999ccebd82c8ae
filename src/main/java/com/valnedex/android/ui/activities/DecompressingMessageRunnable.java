/*
 * Sets the owner's progress dialog message to the decompressing string; DatabaseUngzipFunc posts
 * it with runOnUiThread so the dialog is touched on the UI thread.
 */
package com.valnedex.android.ui.activities;

import com.valnedex.pos.R;

public class DecompressingMessageRunnable implements Runnable {
    public final DatabaseUngzipFunc owner;

    public DecompressingMessageRunnable(DatabaseUngzipFunc databaseUngzipFunc) {
        this.owner = databaseUngzipFunc;
    }

    @Override
    public void run() {
        owner.dialog.setMessage(owner.activity.getString(R.string.pref_decompressing));
    }
}
