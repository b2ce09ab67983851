package com.lornevel.parentxstudy.parentlibs.request.model;

public class ActiveSwitchBean {
}
