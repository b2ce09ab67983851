/*
 * Receives callbacks from the push SDK and routes them into the app. Transparent messages are
 * acknowledged back to the SDK, decoded, checked for a messageType that triggers EventBus events,
 * and then either handed to the running task through StateHolder or sent to a fresh MainActivity
 * as the push extra. A new client id is forwarded on EventBus as a TextEvent, command results are
 * matched to string resources and logged, and the remaining callbacks only log. The last decoded
 * payload is kept in an instance field that the routing steps read.
 */
package com.lornevel.parentxstudy.parentlibs.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.state.StateHolder;
import com.lornevel.parentxstudy.parentlibs.event.KeyEvent2;
import com.lornevel.parentxstudy.parentlibs.event.TextEvent;
import com.lornevel.parentxstudy.parentlibs.event.VisibilityEvent;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class LorneVelIntentService extends GTIntentService {

    /**
     * Overwritten by each message that has a payload and read back in the routing steps; it keeps
     * the previous value when a message arrives without one.
     */
    private String payload;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("LorneVelIntentService", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        // This local byte array shadows the field; the decoded text goes into this.payload.
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d("LorneVelIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d("LorneVelIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid);
        // A message without a payload still gets the receipt and the log lines but triggers no
        // event or navigation.
        if (payload == null) {
            Log.e("LorneVelIntentService", "receiver payload = null");
        } else {
            // Decoded with the platform's default charset, since no charset is passed.
            this.payload = new String(payload);
            Log.d("LorneVelIntentService", "receiver payload = " + this.payload);

            // getInteger returns an Integer that is unboxed here, so a payload without
            // messageType, or text that is not a JSON object, ends in an exception before any
            // routing happens.
            int type = JSON.parseObject(this.payload).getInteger("messageType");

            // Message types 1005 and 1007 each post one event; any other type posts nothing, but
            // every parsed message still goes on to the routing below.
            if (type == 1005){
                // Posted on EventBus's default bus; which thread subscribers run on depends on
                // their own thread mode.
                EventBus.getDefault().post(new KeyEvent2());
            }else if (type == 1007){
                EventBus.getDefault().post(new VisibilityEvent(true));
            }


            // In the enabled state the existing task is brought forward and the payload is handed
            // over through StateHolder.setPushPayload. Otherwise a fresh MainActivity launch carries it
            // as an extra.
            if (StateHolder.getInstance().isEnabled()) {
                Logger2.e("当前是正在做题的状态");
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Scans at most 100 tasks for one whose top activity belongs to this app; if none
                // matches, the payload is neither stored nor delivered.
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo rti : runningTaskInfos) {
                    if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
                        Logger2.e("准备从后台调起最上层界面");
                        // The shown flag and the payload are stored before the task moves to the
                        // front, so they are in place before any activity in that task resumes.
                        StateHolder.getInstance().setShown(true);
                        StateHolder.getInstance().setPushPayload(this.payload);
                        // MOVE_TASK_WITH_HOME places the home screen just below the task, so
                        // leaving it returns to home.
                        activityManager.moveTaskToFront(rti.id, ActivityManager.MOVE_TASK_WITH_HOME);
                        // Only the first matching task is used.
                        break;
                    }
                }
            } else {
                // Taken whenever StateHolder is not in the enabled state, whether or not the app
                // is already running.
                Intent intent = new Intent(context, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context here is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("push", this.payload);

                context.startActivity(intent);
            }

        }

        Log.d("LorneVelIntentService", "----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("LorneVelIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        Logger2.e("onReceiveClientId:" + clientid);
        // Null or empty client ids are not posted, so subscribers only receive a non-empty id.
        if (!TextUtils.isEmpty(clientid)) {
            EventBus.getDefault().post(new TextEvent(clientid));
        }

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("LorneVelIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("LorneVelIntentService", "onReceiveCommandResult -> " + cmdMessage);

        // Each action code is paired with the cast to its message subclass; an action outside
        // these four is only logged above.
        int action = cmdMessage.getAction();

        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            handleBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            handleUnBindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * Notification arrivals only log the message fields; no StateHolder or EventBus update happens
     * here, unlike onReceiveMessageData.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        Log.d("LorneVelIntentService", "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    /**
     * Clicks are only logged as well; in this class, opening a screen for a push happens only in
     * onReceiveMessageData.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        Log.d("LorneVelIntentService", "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());

    }

    /**
     * Maps the SDK's string code to a string resource for the log line. The code is parsed with
     * Integer.valueOf, so a null or non-numeric code throws, while a numeric code not in the
     * switch keeps the unknown-exception default. For example, code "20003" selects
     * add_tag_error_repeat.
     */
    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        int text = R.string.add_tag_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;

            case 20001:
                text = R.string.add_tag_error_count;
                break;

            case 20002:
                text = R.string.add_tag_error_frequency;
                break;

            case 20003:
                text = R.string.add_tag_error_repeat;
                break;

            case 20004:
                text = R.string.add_tag_error_unbind;
                break;

            case 20005:
                text = R.string.add_tag_unknown_exception;
                break;

            case 20006:
                text = R.string.add_tag_error_null;
                break;

            case 20008:
                text = R.string.add_tag_error_not_online;
                break;

            case 20009:
                text = R.string.add_tag_error_black_list;
                break;

            case 20010:
                text = R.string.add_tag_error_exceed;
                break;

            default:
                break;
        }

        // The result only reaches the log; nothing is shown to the user or posted.
        Log.d("LorneVelIntentService", "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Same pattern as handleSetTagResult for alias binding: parse the code, pick a resource, fall
     * back to bind_alias_unknown_exception, and log. Code "30005" selects
     * bind_alias_error_cid_lost.
     */
    private void handleBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        int text = R.string.bind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30004:
                text = R.string.bind_alias_unknown_exception;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        Log.d("LorneVelIntentService", "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Mirrors handleBindAliasResult with the unbind resources; the numeric codes are the same and
     * only the strings differ.
     */
    private void handleUnBindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30004:
                text = R.string.unbind_alias_unknown_exception;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        Log.d("LorneVelIntentService", "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Logs the receipt fields only; result and actionid are not interpreted.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d("LorneVelIntentService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = "
                + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }
}
