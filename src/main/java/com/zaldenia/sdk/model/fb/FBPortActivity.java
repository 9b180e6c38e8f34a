/*
 * Shows the same three Facebook task tabs in a vertical RecyclerView list through FBPortAdapter.
 * baseInit registers with the SDK, hides the navigation bar, sets up an adapter with no list and
 * asks FBUrl for tasks. reslutActivityList splits the reply by type and hands the current tab's
 * list to the adapter. A task tap starts the matching Facebook action or requests the award.
 * Restarts and activity results go to FBUrl.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.ArrayList;
import java.util.List;

public class FBPortActivity extends CommonActivity<CommonPresenter> implements IFBReslut ,IFBMainReslut{
    Button open_fbshare;
    /**
     * Current tab. A fresh reply shows only the list matching this name.
     */
    private String typeLoad = "Share";
    private List<ActivityBean> listShareBean = new ArrayList<>();
    private List<ActivityBean> listLikeBean = new ArrayList<>();
    private List<ActivityBean> listInviteBean = new ArrayList<>();
    private RecyclerView facebook_fragment_list;
    private FBPortAdapter fbPortAdapter;
    private FBUrl fbUrl;
    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.facebook_manage_port_activity;
    }

    @Override
    public void baseInit() {
        SPGameSdk.GAME_SDK.setIfbMainReslut(this);
        hideSystemNavigationBar();
        open_fbshare = findViewById(R.id.open_fbshare);
        setListener(findViewById(R.id.fl_exit));
        setListener(open_fbshare);
        setListener(findViewById(R.id.open_fblike));
        setListener(findViewById(R.id.open_fbinvite));
        setListener(findViewById(R.id.facebook_bg_close));
        // Looked up through the inherited rootView rather than the activity's findViewById.
        facebook_fragment_list = rootView.findViewById(R.id.facebook_fragment_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Auto-measure without a fixed size lets the list resize as its rows change.
        linearLayoutManager.setAutoMeasureEnabled(true);
        facebook_fragment_list.setHasFixedSize(false);
        facebook_fragment_list.setLayoutManager(linearLayoutManager);
        // Starts with a null list, which getItemCount treats as zero rows until the reply arrives.
        fbPortAdapter = new FBPortAdapter(this, null);
        // Each row's button gets this activity as its click listener, so task taps come back to
        // onClick below.
        fbPortAdapter.setOnClickListener(this);
        facebook_fragment_list.setAdapter(fbPortAdapter);
        fbUrl = new FBUrl();
        fbUrl.setIfbReslut(this);
        fbUrl.getActivityList("0",this);
    }

    @Override
    public void subscribeEvent(Object e) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fl_exit || v.getId() ==  R.id.facebook_bg_close){
            AppManager.getAppManager().finishActivity(this);
        }
        // The adapter places each task's ActivityBean on its button's tag.
        if (v.getId() == R.id.activity_btn) {
            ActivityBean activityBean = (ActivityBean) v.getTag();
            if (activityBean != null) {
                // Status 0 starts the task by type. A non-zero status, which the adapter labels 1
                // "receive" and 2 "done", requests the award.
                if (activityBean.getStatus() == 0) {
                    if (TextUtils.equals("1", activityBean.getType())) {
                        fbUrl.shareContent(activityBean.getShare_url(), this, activityBean.getId());
                    } else if (TextUtils.equals("2", activityBean.getType())) {
                        fbUrl.openLike(this, activityBean.getFb_link(), activityBean.getShare_url(),activityBean.getId());
                    } else if (TextUtils.equals("3", activityBean.getType())) {
                        fbUrl.openInvitableFriends(this, activityBean.getShare_url(), activityBean.getId());
                    }
                } else {
                    fbUrl.getAward(activityBean.getId(), this);
                }
            }
        }

        // Tab switches and reloads take the same path. The adapter just receives the chosen list,
        // with no rebuild or dots.
        if (v.getId() == R.id.open_fblike) {
            typeLoad = "Like";
            updateDataList(listLikeBean);

        } else if (v.getId() == R.id.open_fbshare) {
            typeLoad = "Share";
            updateDataList(listShareBean);

        } else if (v.getId() == R.id.open_fbinvite) {
            typeLoad = "Invite";
            updateDataList(listInviteBean);

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        fbUrl.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fbUrl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void reslutFacebookShareSuccess() {

    }

    @Override
    public void reslutFacebookInviteFail() {

    }

    @Override
    public void reslutFacebookLikeSuccess() {

    }

    @Override
    public void relutFacebookLikeFail() {

    }

    @Override
    public void reslutFacebookShareFail() {

    }

    @Override
    public void reslutAwardSuccess() {

    }

    @Override
    public void reslutAwardFail() {

    }

    @Override
    public void reslutActivityList(List<ActivityBean> listAct) {
        // The three lists exist from the start, so a reply with only some types clears them all.
        if (listShareBean != null) {
            listShareBean.clear();
            listLikeBean.clear();
            listInviteBean.clear();
        }

        // Types outside "1" to "3" are dropped.
        for (ActivityBean activityBean : listAct) {
            if (TextUtils.equals(activityBean.getType(), "1")) {
                if (listShareBean == null) {
                    listShareBean = new ArrayList<>();
                }
                listShareBean.add(activityBean);
            } else if (TextUtils.equals(activityBean.getType(), "2")) {
                if (listLikeBean == null) {
                    listLikeBean = new ArrayList<>();
                }
                listLikeBean.add(activityBean);
            } else if (TextUtils.equals(activityBean.getType(), "3")) {
                if (listInviteBean == null) {
                    listInviteBean = new ArrayList<>();
                }
                listInviteBean.add(activityBean);
            }
        }
        // Only one branch matches, because typeLoad holds one tab name.
        if (TextUtils.equals("Share", typeLoad)) {
            updateDataList(listShareBean);
        }
        if (TextUtils.equals("Invite", typeLoad)) {
            updateDataList(listInviteBean);
        }
        if (TextUtils.equals("Like", typeLoad)) {
            updateDataList(listLikeBean);
        }
    }

    public void updateDataList(List<ActivityBean> activityBeanList) {
        // post runs the swap on the main thread through the view's queue, so the method can be
        // called from any thread.
        facebook_fragment_list.post(new Runnable() {
            @Override
            public void run() {
                // The adapter keeps a reference to this same list. A later reply clears and
                // refills it before handing it over again.
                fbPortAdapter.setActivityBeanList(activityBeanList);
            }
        });
    }

    @Override
    public void onBackFacebook() {
        // Makes the same FBUrl call as onRestart.
        fbUrl.onRestart();
    }
}
