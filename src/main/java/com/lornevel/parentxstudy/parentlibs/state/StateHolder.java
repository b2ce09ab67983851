/*
 * Holds process-wide flags, a second count and a push payload string in one lazily created shared
 * instance obtained through getInstance.
 */
package com.lornevel.parentxstudy.parentlibs.state;

/**
 * 状态保存类,保存一些全局的状态
 */
public class StateHolder {
    private boolean enabled = false;
    private boolean shown = false;
    private int second;
    private String pushPayload;

    public void setPushPayload(String pushPayload) {
        this.pushPayload = pushPayload;
    }

    public String getPushPayload() {
        return pushPayload;
    }

    private static StateHolder instance;

    private StateHolder() {
    }

    /**
     * The instance is created on the first call. The second null check inside the class lock stops
     * two threads that both saw null from creating two instances.
     */
    public static StateHolder getInstance() {
        if (instance == null) {
            synchronized (StateHolder.class) {
                if (instance == null)
                    instance = new StateHolder();
            }
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
