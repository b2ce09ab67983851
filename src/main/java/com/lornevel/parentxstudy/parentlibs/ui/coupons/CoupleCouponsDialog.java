/*
 * Shows a dialog holding the text passed in the "content" argument and a button that closes it.
 * The dialog sits on a transparent window background at a fixed width.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;

public class CoupleCouponsDialog extends DialogFragment {

    private Button closeButton;
    private TextView introductionView;

    private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were passed, content stays null and the text view shows nothing.
        Bundle args = getArguments();
        if (args != null) {
            content = args.getString("content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A colour value of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View root = inflater.inflate(R.layout.dialog_couple_coupons, container, false);

        introductionView = (TextView) root.findViewById(R.id.tv_dialog_introduction);
        closeButton = (Button) root.findViewById(R.id.button_coupons_close);

        introductionView.setText(content);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is applied on resume, once the dialog window is showing, so it overrides the
        // window's default. The result is 1000 pixels wide and as tall as the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        params.width = 1000;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
