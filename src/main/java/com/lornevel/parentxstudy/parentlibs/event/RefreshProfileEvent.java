package com.lornevel.parentxstudy.parentlibs.event;

import java.io.Serializable;

/**
 * 刷新个人信息
 *
 */
public class RefreshProfileEvent implements Serializable {
}
