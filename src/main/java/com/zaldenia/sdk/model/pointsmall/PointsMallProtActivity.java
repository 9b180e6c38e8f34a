/*
 * Shows the points mall. The user's score, invited-friend count and notice URL come from the
 * launching intent's "bundle" extra, and the goods list arrives later through presenter.shopInfo
 * and onSuccueesData. Clicks from the header buttons, the adapter's item buttons and the first-run
 * tip overlays all go through onClick. Buying an item opens PointsInviteDialog when the cached
 * score is too low, or else sends exchangeGoods. The exchangeGoods response updates the shown
 * score, the cached score and the clicked item's stock. A two-step tip overlay is shown on each
 * launch until a SharedPreferences flag has been saved.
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
import com.zaldenia.sdk.common.view.showtips.ShowPortBtmTipsView;
import com.zaldenia.sdk.common.view.showtips.ShowTipsBtmBuilder;
import com.zaldenia.sdk.common.view.showtips.ShowTipsBuilder;
import com.zaldenia.sdk.common.view.showtips.ShowTipsView;
import com.zaldenia.sdk.common.view.showtips.ShowTipsViewInterface;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.dialog.NoticeDialog;
import com.zaldenia.sdk.model.fb.FBUrl;

import java.util.HashMap;
import java.util.Map;

public class PointsMallProtActivity extends CommonActivity<CommonPresenter> implements PointsInviteDialog.IPointsResult {

    private TextView user_score,user_friend;
    private XRecyclerView recyclerView_List;
    PointsAdapter pointsAdapter;
    /**
     * Item from the last shop_buy click; the exchangeGoods handler decrements whichever item this
     * field holds when the response arrives.
     */
    ShopInfoBean.GoodsListBean goodsListBean;
    private  PointsInviteDialog pointsInviteDialog;
    /**
     * Cached score used for the affordability check in onClick; set from the intent, then from
     * remain_score after each successful exchange, so it stays in step with the user_score text.
     */
    private int score =0;
    FBUrl fbUrl;
    private ShowTipsView showtips;
    private ShowPortBtmTipsView showPortBtmTipsView;
    /**
     * Passed on to NoticeDialog when the score tip is clicked.
     */
    private String notice_url;
    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.pointsmall_activit_port;
    }

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.fl_back));
        setListener(findViewById(R.id.pontsmall_detail));
        setListener(findViewById(R.id.points));
        setListener(findViewById(R.id.open_invite));
        setListener(findViewById(R.id.score_tip));
        user_score = findViewById(R.id.user_score);
        recyclerView_List = (XRecyclerView) findViewById(R.id.pointsmall_list);
        recyclerView_List.setPullRefreshEnabled(false);
        user_friend = findViewById(R.id.user_friend);
        // The adapter starts with no data and is filled by the shopInfo response; this activity is
        // its click listener, so item buttons reach onClick.
        pointsAdapter = new PointsAdapter(this,null);
        pointsAdapter.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_List.setLayoutManager(linearLayoutManager);
        recyclerView_List.setAdapter(pointsAdapter);
        // The bundle is expected to carry "score", "friend" and "notice_url" as strings.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        user_score.setText(""+bundle.getString("score"));
        user_friend.setText(getResources().getString(R.string.invite_friend_number)+bundle.getString("friend"));
        // An empty score string leaves score at 0; a non-empty string must be an integer, or
        // parseInt throws NumberFormatException.
        if(!TextUtils.isEmpty(bundle.getString("score")))
          score = Integer.parseInt(bundle.getString("score"));//取得积分
        notice_url = bundle.getString("notice_url");
        // Sent with no parameters; the result comes back in onSuccueesData under the key
        // "shopInfo".
        presenter.shopInfo(new HashMap<String,Object>()); 
        // A non-empty stored value means the tips were finished earlier. Returning here skips only
        // the tip setup, because the list and the shop request are already set up above.
        if(!TextUtils.isEmpty(SharedPreferenceTool.getSPTool().getString("showTipFile",getPackageName()+"showTipFist",this)))
            return;
        showtips = new ShowTipsBuilder(this)
                .setTarget(findViewById(R.id.points))
                .setBitmapRes(R.drawable.icon_points_tip)
                .setDescriptionBitmapRes(R.drawable.icon_tip_arrow)
                .setDelay(500)
                .build();

        // Both "got it" and a click on the overlay itself, routed by the open_show_btm id, lead to
        // the second step.
        showtips.setCallback(new ShowTipsViewInterface() {
            @Override
            public void gotItClicked() {
                openBtmDialog();
            }
        });
        showtips.setId(R.id.open_show_btm);
        showtips.show(this);
        showtips.setOnClickListener(this);
    }
    //打开的tips弹窗
    private  void openBtmDialog(){
        // The first overlay is removed from the decor view before the second one is built, so the
        // two are never shown together.
        ViewGroup mViewGroup = (ViewGroup) getWindow().getDecorView();
        mViewGroup.removeView(showtips);
        showPortBtmTipsView = new ShowTipsBtmBuilder(this)
                .setTarget(findViewById(R.id.open_invite))
                .setBitmapRes(R.drawable.icon_points_btm)
                .setDescriptionBitmapRes(R.drawable.icon_points_btm_arrow)
                .setDelay(500)
                .build();
        // This id routes the final click to the close branch in onClick, which saves the shown
        // flag.
        showPortBtmTipsView.setId(R.id.open_close_tip);
        showPortBtmTipsView.show(this);
        showPortBtmTipsView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fl_back) {//返回
                onBackPressed();
        } else if (id == R.id.score_tip) {//分数提示
                Bundle bundle = new Bundle();
                bundle.putBoolean("isInitData",true);
                bundle.putString("notice_url",notice_url);
                IntentTool.setBundleIntent(this, NoticeDialog.class,bundle);
        } else if (id == R.id.pontsmall_detail) {//积分明细
                IntentTool.setIntent(this, PointsDetailActivity.class);
        } else if (id == R.id.points) {//积分邀请详情
                IntentTool.setIntent(this, PointsInviterDetailActivity.class);
        } else if (id == R.id.shop_buy) {//积分兑换商品
                // The clicked button carries its item as the view tag; a null tag makes the click
                // do nothing.
                goodsListBean = (ShopInfoBean.GoodsListBean) v.getTag();
                if(goodsListBean!=null){
                     // An item with zero stock and show_num 1 is refused here, before the score is
                     // even checked.
                     if(goodsListBean.getGift_num() == 0&&goodsListBean.getShow_num() == 1){
                         ToastUtil.showShort(this, CodeType.ACCESS_TOKEN_ERROR.getCodeType(70012));
                         return;
                     }
                     //积分不够
                     if(score<goodsListBean.getNeed_score()){
                         // Example: with score 120 and need_score 150 the invite dialog opens;
                         // with need_score 100 the exchange request is sent instead.
                         pointsInviteDialog = new PointsInviteDialog();
                         pointsInviteDialog.setiPointsResult(this);
                         pointsInviteDialog.show(getSupportFragmentManager(),"pointsInvite");
                     }else{
                         // The exchange needs the current game role, because role_id and server_id
                         // are taken from it.
                         if(SPGameSdk.GAME_SDK.getRoleBean()==null){
                             ToastUtil.showShort(this, R.string.showtip_exchangegoods_tip);
                             return;
                         }
                        //兑换礼物
                         Map<String,Object> map = new HashMap<>();
                         map.put("gift_id",goodsListBean.getGift_id());
                         // Each exchange asks for one unit, which matches the single decrement in
                         // the response handler.
                         map.put("num","1");
                         map.put("role_id",SPGameSdk.GAME_SDK.getRoleBean().getRole_id());
                         map.put("server_id",SPGameSdk.GAME_SDK.getRoleBean().getServer_id());
                         presenter.exchangeGoods(map);
                     }
                }
        } else if (id == R.id.open_invite) {//打开邀请
                // Created on first use and kept, so onActivityResult and openFaceBook reach the
                // same instance.
                if(fbUrl == null)
                     fbUrl = new FBUrl();
                String url = SPGameSdk.GAME_SDK.getTokenLogic().getShareUrl(this);
                fbUrl.shareContent(url,this,0);
        } else if (id == R.id.open_show_btm) {//第二步提示

                openBtmDialog();
        } else if (id == R.id.open_close_tip) {//最后一步关闭

                //隐藏
                ViewGroup mViewGroup = (ViewGroup) getWindow().getDecorView();
                // Removing the second overlay and then saving "open" under this key makes baseInit
                // return early on later launches, so the tips stop appearing.
                mViewGroup.removeView(showPortBtmTipsView);
                //保存展示状态
                SharedPreferenceTool.getSPTool().saveObjKey("showTipFile", getPackageName() + "showTipFist", "open", this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share flow started by shareContent.
        fbUrl.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onSuccueesData(int code, String msg, Object obj, String key) {
        super.onSuccueesData(code, msg, obj, key);
        switch (key){
            case "shopInfo":
                ShopInfoBean shopInfoBean = (ShopInfoBean) obj;
                // Replaces the adapter's whole list with the server's goods.
                pointsAdapter.setGoods_list(shopInfoBean.getGoods_list());
                break;
            case "exchangeGoods":
                if(code==200){//兑换成功
                    //更新积分
                    JsonObject  tempJsonObject  = (JsonObject) obj;
                    if(tempJsonObject!=null){
                        // Example: remain_score 20 sets both the label and the cached score to 20.
                        // An item with gift_num 5 then drops to 4 and its row is refreshed.
                        if(tempJsonObject.has("remain_score")){
                            user_score.setText(""+tempJsonObject.get("remain_score"));
                            score = tempJsonObject.get("remain_score").getAsInt();
                        }
                        goodsListBean.setGift_num(goodsListBean.getGift_num()-1);
                        pointsAdapter.updateItemData(goodsListBean);
                    }
                    ToastUtil.showShort(this, getResources().getString(R.string.exchange_success));
                }else{
                    // For a failed exchange, the toast text is looked up from the returned code.
                    ToastUtil.showShort(this, CodeType.ACCESS_TOKEN_ERROR.getCodeType(code));
                }
                break;
        }
    }

    @Override
    public void subscribeEvent(Object obj) {

    }

    /**
     * Called back from PointsInviteDialog when the score is too low; it starts the same share as
     * the open_invite button.
     */
    @Override
    public void openFaceBook() {
        if(fbUrl == null)
            fbUrl = new FBUrl();
        String url = SPGameSdk.GAME_SDK.getTokenLogic().getShareUrl(this);
        fbUrl.shareContent(url,this,0);
    }
}
