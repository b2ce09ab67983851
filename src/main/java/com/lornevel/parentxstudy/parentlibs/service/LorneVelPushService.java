package com.lornevel.parentxstudy.parentlibs.service;

import com.igexin.sdk.PushService;

/**
 * 自定义的 PushService, 继承 PushService
 */
public class LorneVelPushService extends PushService {


}
