/*
 * Shows a full-screen share sheet with a QR code built from the "qrCodeInfo" argument and buttons
 * for friend, timeline, QQ, saving the image and cancelling. onCreateDialog makes a borderless
 * full-screen window, and onCreateView inflates the sheet and draws the QR bitmap. Clicks are
 * forwarded to an OnShareActionListener. Save hands over the root layout and dismisses the sheet,
 * while the three share buttons leave it open. showSafely removes an already-added instance before
 * showing it again.
 */
package com.lornevel.parentxstudy.parentlibs.ui.active;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornevel.library.util.DensityUtils;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.QrCodeUtils;

public class ActiveShareDialogFragment extends DialogFragment implements View.OnClickListener {
    private String qrCodeInfo;

    private ImageView qrCodeImage;
    private ImageView friendButton;
    private ImageView timelineButton;
    private ImageView qqButton;
    private ImageView saveButton;

    private LinearLayout cancelView;

    private OnShareActionListener shareListener;

    private RelativeLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No factory sets this key, so callers must supply a Bundle with "qrCodeInfo" through
        // setArguments before showing the dialog.
        Bundle bundle = getArguments();

        if (bundle != null) {
            qrCodeInfo = bundle.getString("qrCodeInfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View root = inflater.inflate(R.layout.dialog_active_share, container, false);

        qrCodeImage = (ImageView)root.findViewById(R.id.img_share_qrcode);
        friendButton = (ImageView)root.findViewById(R.id.img_share_friend);
        timelineButton = (ImageView)root.findViewById(R.id.img_share_timeline);
        qqButton = (ImageView)root.findViewById(R.id.img_share_qq);
        saveButton = (ImageView)root.findViewById(R.id.img_share_save);
        rootLayout = (RelativeLayout) root.findViewById(R.id.rl_active_root);

        cancelView = (LinearLayout)root.findViewById(R.id.tv_dialog_cancel);

        friendButton.setOnClickListener(this);
        timelineButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Width and height both use 126 dp, so the QR bitmap is square and sized to match the
        // layout's image view on any screen density.
        int width = DensityUtils.dp2px(getContext(), 126);
        int height = DensityUtils.dp2px(getContext(), 126);

        Bitmap qrCodeBitmap = QrCodeUtils.createQrBitmap(qrCodeInfo, width, height);
        qrCodeImage.setImageBitmap(qrCodeBitmap);

        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);

        dialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // shareListener is used without a null check, so setShareListener must be called before
        // any share or save button can be tapped. Only the cancel branch works without it.
        if (v.getId() == R.id.img_share_friend) {
            shareListener.onShareFriend();
        } else if (v.getId() == R.id.img_share_timeline) {
            shareListener.onShareTimeline();
        } else if (v.getId() == R.id.img_share_qq ) {
            shareListener.onShareQq();
        } else if (v.getId() == R.id.img_share_save) {
            // rootLayout is the whole sheet including the QR code, passed so the listener can
            // capture it as an image. The sheet is dismissed only after the listener returns.
            shareListener.onSaveImage(rootLayout);
            this.dismiss();
        } else if (v.getId() == R.id.tv_dialog_cancel) {
            this.dismiss();

            BitmapUtils.sendRequest("courseDetails-invitePage-shareCancel");

        }
    }

    /**
     * If this instance is already attached, a removal transaction is committed first. show then
     * queues its own add on the same manager, so the remove is applied before it.
     */
    public void showSafely(FragmentManager manager, String tag) {
        if (isAdded()) {
            manager.beginTransaction().remove(this).commit();
        }

        show(manager, tag);
    }

    public void setShareListener(OnShareActionListener listener) {
        this.shareListener = listener;
    }

    public interface OnShareActionListener {
        void onShareFriend();
        void onShareTimeline();
        void onShareQq();
        void onSaveImage(View view);
    }
}
