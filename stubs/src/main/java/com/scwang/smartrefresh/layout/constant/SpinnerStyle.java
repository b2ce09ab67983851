// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout.constant.SpinnerStyle): how a header or footer moves while pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /**
     * SmartRefreshLayout 1.1 also has FixedFront and MatchLayout.
     */
    Translate, Scale, FixedBehind
}
