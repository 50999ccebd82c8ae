/*
 * A ProgressDialog subclass that passes its context straight to ProgressDialog and adds a
 * setIcpeMode method taking a checked flag.
 */
package com.valnedex.android.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

public class ENeschopenkaTestDialog extends ProgressDialog
{
    public ENeschopenkaTestDialog(Context context)
    {
        super(context);

    }

    public void setIcpeMode(boolean checked)
    {

    }
}
