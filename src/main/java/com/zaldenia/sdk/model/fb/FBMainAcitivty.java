/*
 * Lists Facebook tasks (share, like, invite) in a swipeable pager with one dot per page, grouped
 * into three tabs. baseInit registers this activity with the SDK, creates an FBUrl helper that
 * reports back to it, and asks for the task list. The reply arrives in reslutActivityList, which
 * splits tasks by type "1", "2" or "3" and shows the tab named by typeLoad. A task button tap
 * starts the matching Facebook action, or requests the award when the status is non-zero. Restarts
 * and activity results are forwarded to FBUrl.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.ArrayList;
import java.util.List;

public class FBMainAcitivty extends CommonActivity<CommonPresenter> implements IFBReslut, IFBMainReslut {
    private Button open_fblike;
    private Button open_fbshare;
    private Button open_fbinvite;
    private LinearLayout linearLayout;
    private ViewPager fbViewPager;
    private List<ActivityBean> listShareBean = new ArrayList<>();
    private List<ActivityBean> listLikeBean = new ArrayList<>();
    private List<ActivityBean> listInviteBean = new ArrayList<>();
    /**
     * Current tab: "Share", "Like" or "Invite". It starts on Share and decides which list a fresh
     * reply shows.
     */
    private String typeLoad = "Share";
    private FBViewpageAdapter fbViewpageAdapter;
    private List<ImageView> mImgList;//dot数组
    private int img_unSelect;
    private int img_select;
    /**
     * Dot count read by the page listener. Only the full rebuild path sets it.
     */
    private int pageCount = 0;
    private FBUrl fbUrl;
    /**
     * True after a task button tap, so the next updateDataList refreshes the existing adapter in
     * place instead of rebuilding the pager and dots. updateDataList resets it.
     */
    private boolean isUpdate = false;
    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.facebook_manage_activity;
    }

    @Override
    public void subscribeEvent(Object e) {

    }

    @Override
    public void baseInit() {
        SPGameSdk.GAME_SDK.setIfbMainReslut(FBMainAcitivty.this);
        open_fbshare = findViewById(R.id.open_fbshare);
        open_fblike = findViewById(R.id.open_fblike);
        open_fbinvite = findViewById(R.id.open_fbinvite);
        linearLayout = findViewById(R.id.dot_horizontal);
        fbViewPager = findViewById(R.id.fb_viewpage_adapter);
        setListener(open_fbshare);
        setListener(open_fblike);
        setListener(open_fbinvite);
        setListener(findViewById(R.id.fl_exit));
        setListener(findViewById(R.id.mg_lp_fb_close));
        fbUrl = new FBUrl();
        fbUrl.setIfbReslut(this);
        // The list arrives later in reslutActivityList. Until the first updateDataList call,
        // fbViewpageAdapter stays null and the pager has no adapter.
        fbUrl.getActivityList("0", this);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Forwarded so FBUrl can act when this screen comes back to the foreground.
        fbUrl.onRestart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tab switch always rebuilds the pager and its dots, even after a task action that
        // brought no list reload (a cancelled share); a task button sets the flag again below.
        isUpdate = false;
        if (v.getId() == R.id.open_fblike) {
            typeLoad = "Like";
            updateDataList(listLikeBean);
        } else if (v.getId() == R.id.open_fbshare) {
            typeLoad = "Share";
            updateDataList(listShareBean);
        } else if (v.getId() == R.id.open_fbinvite) {
            typeLoad = "Invite";
            updateDataList(listInviteBean);
        }else if (v.getId() == R.id.fl_exit || v.getId() ==  R.id.mg_lp_fb_close){
           // Both close views finish only this activity.
           AppManager.getAppManager().finishActivity(this);
        }

        // A separate if, not part of the chain above. The tapped task's ActivityBean is read from
        // the button's tag.
        if (v.getId() == R.id.activity_btn) {
            // Whatever reaches updateDataList next refreshes the current adapter instead of
            // rebuilding it.
            isUpdate = true;

            ActivityBean activityBean = (ActivityBean) v.getTag();
            if (activityBean != null) {
                // Status 0 starts the task by type: "1" shares the URL, "2" opens the like flow
                // with the page link, "3" opens the friend invite. An unknown type does nothing.
                if (activityBean.getStatus() == 0) {
                    if (TextUtils.equals("1", activityBean.getType())) {
                        fbUrl.shareContent(activityBean.getShare_url(), this, activityBean.getId());
                    } else if (TextUtils.equals("2", activityBean.getType())) {
                        fbUrl.openLike(this, activityBean.getFb_link(), activityBean.getShare_url(), activityBean.getId());
                    } else if (TextUtils.equals("3", activityBean.getType())) {
                        fbUrl.openInvitableFriends(this, activityBean.getShare_url(), activityBean.getId());
                    }
                } else {
                    // Any non-zero status asks FBUrl for the award of this task id.
                    fbUrl.getAward(activityBean.getId(), this);
                }
            }
        }

    }

    /**
     * Left empty. This screen takes no action on share, like, invite or award results.
     */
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

    /**
     * The full rebuild path creates a new adapter and new dots. It also adds one more page
     * listener on every tab switch, because earlier listeners are never removed. pageCount comes
     * from listAct.size().
     */
    public void updateDataList(List<ActivityBean> listAct) {
        // Only reached after a task tap, which needs an already built pager, so the adapter
        // exists. The dots and page listener are kept from the last rebuild, and pageCount keeps
        // its old value even if the list size changed.
        if (isUpdate) {
            isUpdate = false;
            fbViewpageAdapter.updataList(listAct);
        } else {
            fbViewpageAdapter = new FBViewpageAdapter(this, listAct);
            fbViewpageAdapter.setOnClickListener(this);
            fbViewPager.setAdapter(fbViewpageAdapter);
            // Old dots are removed before one dot is created per task. An empty list shows no
            // dots.
            linearLayout.removeAllViews();
            mImgList = new ArrayList<ImageView>();
            img_select = R.drawable.dot_select;
            img_unSelect = R.drawable.dot_unselect;
            pageCount = listAct.size();
            //根据图片数组的大小动态的创建图片对象
            for (int i = 0; i < listAct.size(); i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(new
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // Margins and size are raw pixel values, not dp.
                dotParams.leftMargin = 10;
                dotParams.rightMargin = 10;
                dotParams.height = 25;
                dotParams.width = 25;

                if (i == 0) {//默认选中第一张图片;
                    imageView.setBackgroundResource(img_select);//这里我们用背景的方式来添加图片
                } else {
                    imageView.setBackgroundResource(img_unSelect);
                }
                //将动态创建的图片对象添加到LinearLayout中
                linearLayout.addView(imageView, dotParams);
                mImgList.add(imageView);

            }
            //设置你viewPager的滑动时间监听
            fbViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {//某个位置被选中时调用
                    // Example: with pageCount 3 and position 4, 4 % 3 is 1, so dot 1 is selected
                    // and dots 0 and 2 are not. With pageCount 0 the loop body never runs, so the
                    // modulo is never evaluated.
                    for (int i = 0; i < pageCount; i++) {
                        if (position % pageCount == i) {// %N  是为了解决当滑到最后一张后继续滑的时候，我们让原点能够循环
                            //如果是相应的图片就设置为选中状态
                            mImgList.get(i).setBackgroundResource(img_select);
                        } else {
                            //否则就设置为未选中状态
                            mImgList.get(i).setBackgroundResource(img_unSelect);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {//滑动状态改变时调用

                }
            });

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so FBUrl can handle results delivered to this activity.
        fbUrl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void reslutActivityList(List<ActivityBean> listAct) {
        // The three lists exist from the start, so a type missing from a reply leaves its tab empty.
        if (listShareBean != null) {
            listShareBean.clear();
            listLikeBean.clear();
            listInviteBean.clear();
        }

        // Tasks with a type other than "1", "2" or "3" are dropped.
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
        // typeLoad holds a single tab name, so only one branch runs. isUpdate decides whether that
        // tab is refreshed in place or rebuilt.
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

    @Override
    public void onBackFacebook() {
        // Makes the same FBUrl call as onRestart.
        fbUrl.onRestart();
    }
}
