/*
 * Groups the views of a message panel: root, title, message text, a button row and three buttons,
 * all public for callers to assign.
 */
package com.valnedex.android.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class MessageViewHolder
{
    public View rootView;
    public TextView titleView;
    public TextView messageView;
    public ViewGroup buttonsLayout;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
}
