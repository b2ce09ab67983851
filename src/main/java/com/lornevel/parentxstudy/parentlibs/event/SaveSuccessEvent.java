package com.lornevel.parentxstudy.parentlibs.event;

import java.io.Serializable;

/**
 * 保存成功提示
 *
 */
public class SaveSuccessEvent implements Serializable {

}
