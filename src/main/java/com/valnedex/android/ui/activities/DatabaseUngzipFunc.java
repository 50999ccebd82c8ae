/*
 * Acts as an RxJava mapping step that takes a gzip file and decompresses it into the app's
 * database folder. Before returning FileUtils.ungzip's observable, it closes the drug database
 * helper and posts a message update to the progress dialog on the UI thread.
 */
package com.valnedex.android.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;

import com.valnedex.android.app.DBDrugHelper;
import com.valnedex.android.utils.FileUtils;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

public class DatabaseUngzipFunc implements Func1<File, Observable<File>> {
    public final Activity activity;
    public final ProgressDialog dialog;

    public DatabaseUngzipFunc(Activity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public Observable<File> call(File file) {
        // Closing first means the helper releases its open database before decompressed files are
        // written into the same folder.
        DBDrugHelper.getInstance().close();

        // show message
        activity.runOnUiThread(new DecompressingMessageRunnable(this));

        // ungzip into the database folder
        return FileUtils.ungzip(file, activity.getDatabasePath("test").getAbsoluteFile().getParentFile());
    }
}
