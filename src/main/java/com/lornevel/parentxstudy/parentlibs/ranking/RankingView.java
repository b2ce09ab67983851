/*
 * Screen callbacks that RankingPresenter invokes with ranking load, share and AI-dialog results.
 */
package com.lornevel.parentxstudy.parentlibs.ranking;

import com.lornevel.parentxstudy.parentlibs.request.model.RankingDataBean;

public interface RankingView {
    void onSuccess(RankingDataBean bean);
    void onFailed(String message);
    void onShareSuccess();
    void onShareFailed();
    void showAiDialog(String message);
}
