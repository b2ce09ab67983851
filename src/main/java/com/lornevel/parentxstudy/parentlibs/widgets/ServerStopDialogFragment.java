/*
 * Dialog that shows a server-stopped message. newInstance stores the text in the fragment
 * arguments, onCreate reads it back into a field, and onCreateView puts it into the layout's
 * message view. Because the text lives in the arguments rather than in a constructor, the system
 * can recreate the fragment with the same message.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

public class ServerStopDialogFragment extends DialogFragment {

    private TextView messageView;

    public static ServerStopDialogFragment newInstance(String message) {
        ServerStopDialogFragment serverStopDialogFragment = new ServerStopDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        serverStopDialogFragment.setArguments(bundle);
        return serverStopDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, message stays null and the message view is given null text.
            message = arguments.getString("message");
        }
    }

    private String message;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Colour 0 is fully transparent, so only the inflated layout's own drawing shows and the
        // window's default background does not.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View rootView = inflater.inflate(R.layout.dialog_server_stop, container, false);
        messageView = (TextView) rootView.findViewById(R.id.tv_dialog_stopserver);
        messageView.setText(message);
        TextView titleView = (TextView) rootView.findViewById(R.id.titleView);
        ParentUtils.setBoldText(titleView, 1f);
        return rootView;
    }
}
