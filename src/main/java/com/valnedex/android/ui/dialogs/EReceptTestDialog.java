/*
 * A ProgressDialog subclass whose constructor always throws a RuntimeException after the
 * superclass call, so no instance can be obtained.
 */
package com.valnedex.android.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

public class EReceptTestDialog extends ProgressDialog
{
    public EReceptTestDialog(Context context)
    {
        super(context);
        throw new RuntimeException("Not in use here");
    }

}
