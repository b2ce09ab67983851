/*
 * Bound service that runs a countdown and publishes each remaining whole second to StateHolder.
 * Clients bind, get the instance through CountDownBinder, call startCountDown, and later read
 * getSecond, which also stops the timer. All fields are static, so the count, tag and state
 * outlive a single service instance within the process.
 */
package com.lornevel.parentxstudy.parentlibs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.state.StateHolder;

/**
 * 计时器服务
 */
public class CountDownService extends Service {


    private static int second;
    private static CountDownTimer timer;
    private static String tag = "";
    private static int state;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new CountDownBinder();
    }


    public class CountDownBinder extends Binder {
        public CountDownService getService() {
            return CountDownService.this;
        }
    }

    public void startCountDown(int time) {
        second = time;
        // The total is computed in int, so values above 2147483 seconds wrap before being widened
        // to the long millisecond argument.
        timer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remainder: 59400 ms left gives 59.
                second = (int) (millisUntilFinished / 1000);
                StateHolder.getInstance().setSecond(second);
                Logger2.e("second=====" + second);
            }

            @Override
            public void onFinish() {
                // Only the local count is zeroed; StateHolder keeps the value from the last tick.
                second = 0;
            }
        };
        timer.start();
    }

    public void setTag(String s) {
        tag = s;
    }

    public String getTag() {
        return tag;
    }

    public int getState() {
        return state;
    }

    public void setState(int i) {
        state = i;
    }

    // 取值时同时停止计时
    public int getSecond() {
        if (timer != null)
            timer.cancel();
        return second;
    }
}
