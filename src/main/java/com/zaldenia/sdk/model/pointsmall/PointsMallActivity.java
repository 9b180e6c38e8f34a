/*
 * Runs the points mall screen. It reads the user's score and notice URL from the launch intent's
 * "bundle" extra, asks the presenter for the goods list, and fills PointsAdapter when the
 * "shopInfo" result arrives. Tapping an item's button either refuses a sold-out item, offers the
 * invite dialog when points are short, or asks the presenter to exchange one unit for the current
 * role. An "exchangeGoods" success updates the shown score and that item's stock. On a first visit
 * a two-step tip overlay is shown, and a stored flag skips it afterwards.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.ShopInfoBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.common.view.showtips.ShowLPBtmTipsView;
import com.zaldenia.sdk.common.view.showtips.ShowScoreTipsView;
import com.zaldenia.sdk.common.view.showtips.ShowTipsLPBtmBuilder;
import com.zaldenia.sdk.common.view.showtips.ShowTipsScoreBuilder;
import com.zaldenia.sdk.common.view.showtips.ShowTipsViewInterface;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.dialog.NoticeDialog;
import com.zaldenia.sdk.model.fb.FBUrl;

import java.util.HashMap;
import java.util.Map;

public class PointsMallActivity extends CommonActivity<CommonPresenter> implements PointsInviteDialog.IPointsResult {

    PointsAdapter pointsAdapter;
    private XRecyclerView recyclerView_List;
    /**
     * Local copy of the user's points, checked against each item's price before an exchange; it
     * stays 0 when no score was passed.
     */
    private int score = 0;
    private TextView user_score;
    /**
     * The item of the latest exchange request. The exchangeGoods result updates this bean, so a
     * second tap before the reply arrives replaces it.
     */
    ShopInfoBean.GoodsListBean goodsListBean;
    private ShowScoreTipsView showtips;
    private ShowLPBtmTipsView showPortBtmTipsView;
    private PointsInviteDialog pointsInviteDialog;
    private String notice_url;
    /**
     * Created on the first share; onActivityResult forwards results to it.
     */
    FBUrl fbUrl;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.pointsmall_activit;
    }

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.fl_back));
        setListener(findViewById(R.id.pontsmall_detail));
        setListener(findViewById(R.id.points));
        setListener(findViewById(R.id.open_invite));
        setListener(findViewById(R.id.score_tip));

        user_score = (TextView) findViewById(R.id.user_score);
        // 初始化数据
        recyclerView_List = (XRecyclerView) findViewById(R.id.pointsmall_list);
        recyclerView_List.setPullRefreshEnabled(false);

        // Starts with no list; rows appear once the shopInfo reply calls setGoods_list.
        pointsAdapter = new PointsAdapter(this, null);
        // The activity handles the row buttons itself, routing them by view id in onClick.
        pointsAdapter.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_List.setLayoutManager(layoutManager);
        recyclerView_List.setAdapter(pointsAdapter);

        Bundle bundle = getIntent().getBundleExtra("bundle");

        // 赋值
        user_score.setText("" + bundle.getString("score"));
        // The raw extra is shown as text, but score is parsed only when the string is non-empty
        // and stays 0 otherwise.
        if (!TextUtils.isEmpty(bundle.getString("score"))) {
            score = Integer.parseInt(bundle.getString("score"));
        }
        notice_url=bundle.getString("notice_url");

        // Sends an empty request map; the reply arrives in onSuccueesData under "shopInfo".
        presenter.shopInfo(new HashMap<String, Object>());

        String showTips = SharedPreferenceTool.getSPTool().getString("showTipFile", getPackageName() + "showTipFist", this);
        // Any non-empty stored value means the tips were already completed, so the method returns
        // before building them.
        if (!TextUtils.isEmpty(showTips)) {
            return;
        }

        // The first tip points at the score view. Its got-it callback and a tap on the tip itself
        // (id open_show_btm) both lead to the second tip.
        showtips = new ShowTipsScoreBuilder(this)
                .setTarget(findViewById(R.id.user_score))
                .setBitmapRes(R.drawable.icon_points_tip)
                .setDescriptionBitmapRes(R.drawable.icon_tip_arrow_r)
                .setDelay(500)
                .build();
        showtips.setCallback(new ShowTipsViewInterface() {
            @Override
            public void gotItClicked() {
                // 首次打开 继续展示下一步提示
                openBtmDialog();
            }
        });
        showtips.setId(R.id.open_show_btm);
        showtips.show(this);
        showtips.setOnClickListener(this);
    }

    /**
     * 展示邀请好友按钮提示
     */
    private void openBtmDialog() {
        //移除之前添加到DecorView上的提示View
        ((ViewGroup) getWindow().getDecorView()).removeView(showtips);
        // The second tip points at the invite button. Tapping it (id open_close_tip) stores the
        // flag and removes it.
        showPortBtmTipsView = new ShowTipsLPBtmBuilder(this)
                .setTarget(findViewById(R.id.open_invite))
                .setBitmapRes(R.drawable.icon_points_btm)
                .setDescriptionBitmapRes(R.drawable.icon_points_btm_arrow_l)
                .setDelay(500)
                .build();
        showPortBtmTipsView.setId(R.id.open_close_tip);
        showPortBtmTipsView.show(this);
        showPortBtmTipsView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before this dispatch by id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.score_tip) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInitData", true);
            bundle.putString("notice_url",notice_url);
            // Opens NoticeDialog with isInitData set to true and the notice URL from the launch
            // bundle.
            IntentTool.setBundleIntent(PointsMallActivity.this, NoticeDialog.class, bundle);

        } else if (id == R.id.fl_back) {
            onBackPressed();

        } else if (id == R.id.pontsmall_detail) {    // 积分明细
            IntentTool.setIntent(this, PointsDetailActivity.class);

        } else if (id == R.id.points) {              // 积分邀请
            IntentTool.setIntent(this, PointsInviterDetailActivity.class);

        } else if (id == R.id.shop_buy) {
            // The tag is the bean that PointsAdapter attached during binding.
            goodsListBean = (ShopInfoBean.GoodsListBean) v.getTag();
            if (goodsListBean == null)
                return;
            // Applies the same sold-out rule as the adapter's greyed background.
            if (goodsListBean.getGift_num() == 0 && goodsListBean.getShow_num() == 1) {   // 代表此商品已被兑换完了
                ToastUtil.showShort(PointsMallActivity.this, CodeType.ACCESS_TOKEN_ERROR.getCodeType(70012));
                return;
            }

            // For example, a score of 80 with need_score 100 opens the invite dialog, while a
            // score of 100 goes on to the exchange.
            if (score < goodsListBean.getNeed_score()) {  // 积分不够 积分邀请
                pointsInviteDialog = new PointsInviteDialog();
                pointsInviteDialog.setiPointsResult(this);
                pointsInviteDialog.show(getSupportFragmentManager(), "pointsInvite");
            } else { // 兑换商品 调用兑换接口
                // An exchange needs a selected role, because the role and server ids go into the
                // request.
                if (SPGameSdk.GAME_SDK.getRoleBean() == null) {
                    ToastUtil.showShort(this, R.string.showtip_exchangegoods_tip);
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("gift_id", goodsListBean.getGift_id());
                // Always requests one unit, which matches the single decrement of gift_num on
                // success.
                map.put("num", "1");
                map.put("role_id", SPGameSdk.GAME_SDK.getRoleBean().getRole_id());
                map.put("server_id", SPGameSdk.GAME_SDK.getRoleBean().getServer_id());
                presenter.exchangeGoods(map);
            }

        } else if (id == R.id.open_invite) { // 根据邀请链接跳转facebook 邀请好友
            // 分享到facebook
            if (fbUrl == null)
                fbUrl=new FBUrl();
            // Builds the same share as openFaceBook.
            String url = SPGameSdk.GAME_SDK.getTokenLogic().getShareUrl(this);
            fbUrl.shareContent(url, this, 0);
        } else if (id == R.id.open_show_btm) {
            openBtmDialog();

        } else if (id == R.id.open_close_tip) {
            // Storing "open" makes the stored value non-empty on later launches, so baseInit skips
            // the tips.
            SharedPreferenceTool.getSPTool().saveObjKey("showTipFile", getPackageName() + "showTipFist", "open", this);
            ((ViewGroup) getWindow().getDecorView()).removeView(showPortBtmTipsView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the share helper created by the open_invite or openFaceBook path.
        fbUrl.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public void onSuccueesData(int code, String msg, Object obj, String methodName) {
        super.onSuccueesData(code, msg, obj, methodName);
        // Routes replies by presenter method name, and other names are ignored.
        switch (methodName) {
            case "shopInfo":    // 获取商品list
                ShopInfoBean shopInfoBean = (ShopInfoBean) obj;
                pointsAdapter.setGoods_list(shopInfoBean.getGoods_list());
                break;
            case "exchangeGoods":   // 兑换商品
                // Only code 200 counts as success; any other code is turned into a message through
                // CodeType.
                if (code == 200) {
                    JsonObject jsonObject = (JsonObject) obj;
                    if (jsonObject != null) {
                        // 请求兑换商品之后返回 剩余积分
                        if (jsonObject.has("remain_score")) {
                            // The text shows the JSON element as is, while the int is kept for
                            // later price checks. For example, 120 remaining makes a 150-point
                            // item open the invite dialog.
                            user_score.setText("" + jsonObject.get("remain_score"));
                            score = jsonObject.get("remain_score").getAsInt();
                        }
                        // Stock is reduced by one locally rather than read from the reply, then
                        // copied into the adapter's bean with the same gift_id.
                        goodsListBean.setGift_num(goodsListBean.getGift_num() - 1);
                        pointsAdapter.updateItemData(goodsListBean);
                    }
                    ToastUtil.showShort(PointsMallActivity.this, getResources().getString(R.string.exchange_success));
                } else {
                    ToastUtil.showShort(PointsMallActivity.this, CodeType.ACCESS_TOKEN_ERROR.getCodeType(code));
                }
                break;

        }

    }


    /**
     * Called by PointsInviteDialog's invite button, and shares the same URL as the open_invite
     * button.
     */
    @Override
    public void openFaceBook() {    // 积分不足 分享到facebook 邀请好友
        if (fbUrl == null)
            fbUrl=new FBUrl();
        String url = SPGameSdk.GAME_SDK.getTokenLogic().getShareUrl(this);
        fbUrl.shareContent(url, this, 0);
    }
}
