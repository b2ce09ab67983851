/*
 * Fetches ranking data and reports ranking shares through ParentApi. It turns each HttpCallback
 * outcome into a call on the caller's RankingCallback or ShareCallback. RankingPresenter uses it
 * to do its network work.
 */
package com.lornevel.parentxstudy.parentlibs.ranking;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.RankingDataBean;

public class RankingLoader {
    private RankingCallback rankingCallback;
    private ShareCallback shareCallback;

    /**
     * The HTTP success result is cast to RankingDataBean, so fetchRankingData must deliver that
     * type or a ClassCastException is thrown inside the callback.
     */
    public void loadRanking(String courseSeqName, RankingCallback callback) {
        rankingCallback = callback;

        ParentApi.getInstance().fetchRankingData(courseSeqName, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                RankingDataBean bean = (RankingDataBean) o;
                callback.onSuccess(bean);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailed(message);
            }
        });
    }

    public interface RankingCallback {
        void onSuccess(RankingDataBean bean);
        void onFailed(String message);
    }

    public interface ShareCallback {
        void onShareSuccess();
        void onShareFailed();
    }

    /**
     * Each value is turned into a string by concatenating it with an empty string. For example,
     * rankingId 42 is sent as 42, and a null studentId would be sent as the text null. The failure
     * message is dropped, so ShareCallback only learns success or failure.
     */
    public void shareRanking(long rankingId, String studentId, int subjectId,
                             int timeScope, int courseSeqName, String message, ShareCallback callback) {
        shareCallback = callback;

        // the message argument is not sent; the share type is always "courseSeqRanking"
        ParentApi.getInstance().reportShare("" + rankingId, "" + studentId, "" + subjectId,
                "" + timeScope, "" + courseSeqName, "courseSeqRanking", new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        callback.onShareSuccess();
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onShareFailed();
                    }
                });
    }
}
