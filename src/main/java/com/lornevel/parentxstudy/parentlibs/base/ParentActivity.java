/*
 * Activity base with a shared title bar. initHeader must run after setContentView to bind the
 * header views by id, and the other helpers act on those fields. It also offers a right-side
 * button as text, a share icon or enabled/disabled state, a minute-based header countdown that
 * calls the overridable doSomeThing when time runs out, and a help icon that opens
 * ExamDespActivity. The timer is cancelled in onDestroy, and any GroupEvent finishes the activity.
 */
package com.lornevel.parentxstudy.parentlibs.base;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornevel.library.util.DensityUtils;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.event.GroupEvent;
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExamDespActivity;
import com.lornevel.parentxstudy.parentlibs.utils.PhoneUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParentActivity extends BaseActivity{

    public ImageView backView;
    public TextView titleView;
    TextView operateView;
    public TextView tvHeadTime;
    public LinearLayout headTimeLayout;
    /**
     * Set by setRightTime and cancelled by onDestroy or closeCountDownTimer.
     */
    CountDownTimer headTimer;
    public ImageView imgWenhao;
    public View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (null != headTimer) {
            headTimer.cancel();
        }
        super.onDestroy();
    }

    public void initHeader(String title) {
        // A view missing from the layout comes back null, which the null checks here and in the
        // right-button helpers allow.
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        operateView = findViewById(R.id.tv_operate);
        tvHeadTime = findViewById(R.id.tv_head_time);
        imgWenhao=findViewById(R.id.img_head_wenhao);
        headTimeLayout=findViewById(R.id.ll_headtime);
        line=findViewById(R.id.line);

        if (null != backView) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (null != titleView) {
            titleView.setText(title);
        }
    }

    public void showLine(boolean isShow) {
        if (null == line) return;
        line.setVisibility(View.GONE);
    }

    public void setRightShareButton(View.OnClickListener onClickListener) {
        if (null != operateView) {
            Drawable drawable = getResources().getDrawable(R.drawable.share_btn);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            operateView.setCompoundDrawables(drawable, null, null, null);
            // Padding values are raw pixels, not dp.
            operateView.setPadding(50, 50, 20, 50);
            operateView.setOnClickListener(onClickListener);
        }
    }

    public void setRightButton(String title, View.OnClickListener onClickListener) {
        if (null != operateView) {
            operateView.setText(title);
            operateView.setTextColor(getResources().getColor(R.color.color_666666));
            operateView.setOnClickListener(onClickListener);
        }
    }

    //导航栏按钮是否可点
    public void setRightClickable(boolean clickable) {
        if (null != operateView) {
            operateView.setEnabled(clickable);
            // Uses color_ff7400 when clickable and color_dddddd when not.
            operateView.setTextColor(clickable?getResources().getColor(R.color.color_ff7400):getResources().getColor(R.color.color_dddddd));
        }
    }

    /**
     * Requires initHeader first, since headTimeLayout and tvHeadTime are used without null checks.
     */
    public void setRightTime(int minute){
        headTimeLayout.setVisibility(View.VISIBLE);
        // Total length is minute*60000 ms with a tick every second; for example, 30 minutes gives
        // 1,800,000 ms. The int product overflows above 35,791 minutes.
        headTimer=new CountDownTimer(minute*1000*60,1000) {

            @Override
            public void onTick(long l) {
                // l/1000 floors to whole seconds, so both the display and the check below use
                // floored seconds.
                tvHeadTime.setText(PhoneUtils.formatSeconds(l/1000));
                // The warning fires only on a tick whose remaining time falls in 300000–300999 ms,
                // that is, when five minutes remain.
                if (l/1000==300){
                    Toast toast=Toast.makeText(ParentActivity.this,"仅剩5分钟了，请抓紧时间答题",Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, DensityUtils.dp2px(ParentActivity.this,20));
                    toast.show();
                }
            }

            @Override
            public void onFinish() {
                // Subclasses override doSomeThing to react when time runs out; the base version
                // does nothing.
                doSomeThing();
            }
        }.start();
    }

    public void doSomeThing(){

    };

    /**
     * Needs initHeader first; the click listener captures the arguments as passed, and
     * ExamDespActivity receives those values.
     */
    public void showTestDesp(String examId,String examName,String examType,String examDesp,String examScore,int flag){
        imgWenhao.setVisibility(View.VISIBLE);
        imgWenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamDespActivity.Companion.start(ParentActivity.this,examId,examName,examType,examDesp,examScore,flag);
            }
        });
    }

    public void closeCountDownTimer(){
        headTimer.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(GroupEvent event) {
        finish();
    }
}
