/*
 * Shows a QR code for the string passed to newInstance, with a button that closes the dialog. The
 * image comes from a URL built by QRGenerator and is loaded into the ImageView by Picasso. That
 * load runs asynchronously, so the view is returned and shown before the image appears.
 */
package com.valnedex.android.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.valnedex.android.utils.QRGenerator;
import com.valnedex.pos.R;
import com.squareup.picasso.Picasso;

public class QRDisplayDialog extends DialogFragment {
    public Button closeButton;
    public Button printButton;
    public ImageView qrImage;

    public QRDisplayDialog() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment QRDisplayDialog.
     */
    public static QRDisplayDialog newInstance(String qrcode) {
        Bundle args = new Bundle();
        args.putString("arg_qr_code", qrcode);

        QRDisplayDialog fragment = new QRDisplayDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_qr, container);

        closeButton = ((Button) view.findViewById(R.id.closeButton));
        printButton = ((Button) view.findViewById(R.id.printButton));
        qrImage = ((ImageView) view.findViewById(R.id.qr_code));

        // The code is read from the arguments set in newInstance, so it is still available after
        // the fragment is recreated through the empty constructor.
        String qrUrl = QRGenerator.getGoogleQrImageUrl(600, getArguments().getString("arg_qr_code"), 0);

        // Picasso fetches and decodes the image off the main thread and sets it on qrImage once it
        // arrives.
        Picasso.get()
                .load(qrUrl)
                .into(qrImage);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return view;
    }

}
