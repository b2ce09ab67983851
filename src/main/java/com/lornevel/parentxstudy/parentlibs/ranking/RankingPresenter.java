/*
 * Connects RankingLoader to a RankingView. It forwards load and share requests to the loader and
 * relays the results to the view. setView must be called before any result arrives, because the
 * callbacks use the view field directly.
 */
package com.lornevel.parentxstudy.parentlibs.ranking;

import com.lornevel.parentxstudy.parentlibs.request.model.RankingDataBean;
import com.lornevel.parentxstudy.parentlibs.ui.integral.NewIntegralActivity;

public class RankingPresenter {
    private RankingLoader loader;
    private RankingView view;

    public RankingPresenter() {
        loader = new RankingLoader();
    }

    /**
     * Accepts a NewIntegralActivity and stores it as the RankingView.
     */
    public void setView(NewIntegralActivity activity) {
        this.view  = activity;
    }

    public void loadRanking(String courseSeqName) {
        loader.loadRanking(courseSeqName, new RankingLoader.RankingCallback() {
            @Override
            public void onSuccess(RankingDataBean bean) {
                view.onSuccess(bean);
                // The AI dialog follows onSuccess only when scoreRankingView is 0 and
                // aiExerciseStatus is positive. For example, values 0 and 1 show it, while 1 and 1
                // do not.
                if (bean.getScoreRankingView() == 0 && bean.getAiExerciseStatus() > 0) {
                    view.showAiDialog(bean.getAiExerciseMessage());
                }
            }

            @Override
            public void onFailed(String message) {
                view.onFailed(message);
            }
        });
    }

    public void shareRanking(long rankingId, String studentId, int subjectId, int timeScope,
                             int courseSeqName, String message, RankingLoader.ShareCallback callback) {
        // Share outcomes are relayed to the view's onShareSuccess and onShareFailed.
        loader.shareRanking(rankingId, studentId, subjectId, timeScope, courseSeqName, message, new RankingLoader.ShareCallback() {
            @Override
            public void onShareSuccess() {
                view.onShareSuccess();
            }

            @Override
            public void onShareFailed() {
                view.onShareFailed();
            }
        });
    }
}
