// Stand-in for the CCB net-pay SDK (com.symetor.ccbnetpay.listener.PayCallback): the outcome of a CCB payment;
// onSuccess gets the bank's answer as key/value pairs (SUCCESS or STATUS = Y when paid).
package com.symetor.ccbnetpay.listener;

import java.util.Map;

public interface PayCallback {
    void onSuccess(Map<String, String> result);

    void onFailed(String message);
}
