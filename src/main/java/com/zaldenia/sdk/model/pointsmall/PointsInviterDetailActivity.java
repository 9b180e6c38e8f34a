package com.zaldenia.sdk.model.pointsmall;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.PointsInviterDetailBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.HashMap;

/**
 * Friends who joined with the user's invite code (commission/friend-list).
 */
public class PointsInviterDetailActivity extends CommonActivity<CommonPresenter> {
    private PointsInviterDetailAdapter pointsDetailAdapter;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.pointsmall_detail_activity;
    }

    @Override
    public void baseInit() {
        ((TextView) findViewById(R.id.points_detail_title)).setText(R.string.sp_points_invited);
        setListener(findViewById(R.id.fl_back));
        RecyclerView recyclerView = findViewById(R.id.points_detail_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pointsDetailAdapter = new PointsInviterDetailAdapter(this, null);
        recyclerView.setAdapter(pointsDetailAdapter);
        presenter.friendList(new HashMap<String, Object>());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fl_back) {
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        if (!"friendList".equals(tag)) {
            return;
        }
        if (code == 200 && data != null && ((PointsInviterDetailBean) data).getFriend_list() != null) {
            pointsDetailAdapter.getFriendListBeans().clear();
            pointsDetailAdapter.setFriendListBeans(((PointsInviterDetailBean) data).getFriend_list());
        } else if (code != 200) {
            ToastUtil.showShort(this, msg);
        }
    }

    @Override
    public void failData(int code, String msg, String tag) {
        super.failData(code, msg, tag);
        ToastUtil.showShort(this, msg);
    }

    @Override
    public void subscribeEvent(Object event) {

    }
}
