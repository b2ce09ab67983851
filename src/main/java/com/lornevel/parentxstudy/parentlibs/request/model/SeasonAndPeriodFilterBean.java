/*
 * Two lists of TimeFilterBean options, one for seasons and one for periods, in public fields.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class SeasonAndPeriodFilterBean {

    public List<TimeFilterBean> seasonList;
    public List<TimeFilterBean> periodList;
}
