/*
 * Callbacks through which the Facebook task actions report share, like, invite and award outcomes
 * and deliver the fetched activity list.
 */
package com.zaldenia.sdk.model.fb;

import java.util.List;

/**
 * Results of the Facebook task actions (FBUrl / FBTools).
 */
public interface IFBReslut {
    void reslutFacebookShareSuccess();

    void reslutFacebookShareFail();

    void reslutFacebookLikeSuccess();

    void relutFacebookLikeFail();

    void reslutFacebookInviteFail();

    void reslutActivityList(List<ActivityBean> list);

    void reslutAwardSuccess();

    void reslutAwardFail();
}
