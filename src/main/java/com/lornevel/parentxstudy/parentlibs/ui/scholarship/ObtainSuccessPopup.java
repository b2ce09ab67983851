/*
 * Confirms a successful scholarship claim in a popup built on the shared scholarship layout. Its
 * single button acts according to the confirm flag passed to the constructor. In confirm mode it
 * posts a StatusEvent on the default EventBus. Otherwise it opens the scholarship activity.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.StatusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 领取成功弹窗
 */
public class ObtainSuccessPopup extends ScholarshipPopupWindow implements View.OnClickListener{

    private TextView confirmButton;
    private Context mContext;
    /**
     * Fixed at construction; it picks both the button label and the click action.
     */
    private boolean confirmMode;

    public ObtainSuccessPopup(Context context, boolean confirm) {
        super(context);
        confirmMode = confirm;
        mContext = context;
        View rootView = obtainSuccessStub.inflate();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmButton = rootView.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(this);
        confirmButton.setText((confirm ? "确认" : "查看奖学金"));
    }

    @Override
    public void onClick(View view) {

        // The popup is dismissed before either action runs.
        if (view.getId() == R.id.confirmBtn) {
            dismiss();
            if (confirmMode) {
                // Any subscriber on the default EventBus receives this status event with the value
                // 1.
                StatusEvent event = new StatusEvent(1);
                EventBus.getDefault().post(event);
            } else {
                // Opened with the context given to the constructor.
                MineScholarShipActivity.startScholarShipActivity(mContext);
            }
        }
    }
}
