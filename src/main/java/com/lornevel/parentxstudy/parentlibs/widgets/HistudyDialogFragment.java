/*
 * Shows a centred dialog with a message and a seconds counter that ticks down to zero and then
 * closes it. newInstance puts both values in the arguments, and onCreate reads them back.
 * onCreateView starts a one-second interval that lowers the counter and updates the label on the
 * main thread. When the counter reaches 0, the optional callback runs and the dialog dismisses
 * itself; onDismiss disposes the interval so no more ticks arrive. onStart sets the window's
 * width, position and background.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.util.DensityUtil;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class HistudyDialogFragment extends DialogFragment {

    private String message;
    /**
     * Seconds left, lowered by one on each tick.
     */
    private int time;

    private Disposable disposable;

    public static HistudyDialogFragment newInstance(String message, int time) {
        HistudyDialogFragment fragment = new HistudyDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("time", time);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param savedInstanceState 保存的值
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            message = arguments.getString("message");
            // 3 when the arguments carry no time value.
            time = arguments.getInt("time", 3);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_dialog_layout, container, false);
        TextView messageView = (TextView) view.findViewById(R.id.message);
        final TextView timeView = (TextView) view.findViewById(R.id.timeView);
        timeView.setText(String.valueOf(time));
        messageView.setText(message);

        // 每秒倒计时一次，到0时回调并关闭
        disposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    // The first tick comes one second after subscribing. observeOn moves each tick
                    // from the interval's background scheduler to the main thread so the views can
                    // be changed.
                    @Override
                    public void accept(Long aLong) throws Exception {
                        time--;
                        timeView.setText(String.valueOf(time));
                        // Only exactly 0 ends the countdown, so the start value must be positive.
                        // For example, 3 shows 2, 1, 0 over three seconds and then closes.
                        if (time == 0) {
                            if (callback != null) {
                                callback.onCountdownFinish();
                            }
                            // The countdown may end after the activity saved its state.
                            dismissAllowingStateLoss();
                        }
                    }
                });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger2.e("HistudyDialogFragment onDismiss");
        // The checks cover a dismiss before onCreateView ran and a second dismiss. Disposing stops
        // ticks from touching views or calling back after closing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, so the window setup
        // is skipped then.
        if (dialog != null) {
            // 281 dp wide and as tall as the content.
            int with = DensityUtil.dpToPx(getActivity(), 281);
            dialog.getWindow().setLayout(with, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(false);
            // Transparent window background, so only the inflated layout's own shape shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    OnCountdownFinishListener callback;

    public void setCallback(OnCountdownFinishListener callback) {
        this.callback = callback;
    }

    public interface OnCountdownFinishListener {
        void onCountdownFinish();
    }
}
