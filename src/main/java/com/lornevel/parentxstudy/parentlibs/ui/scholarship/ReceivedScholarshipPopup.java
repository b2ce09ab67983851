/*
 * Tells the user the scholarship has already been claimed, using the shared scholarship layout
 * with only its already-claimed stub inflated and a close button wired to dismiss.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.Context;
import android.view.View;

/**
 * 已领取奖学金弹窗
 */
public class ReceivedScholarshipPopup extends ScholarshipPopupWindow {

    private Context mContext;

    public ReceivedScholarshipPopup(Context context) {
        super(context);
        mContext = context;
        hadObtainedStub.inflate();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
