package com.zaldenia.sdk.model.pointsmall;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.PointsDetailBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.HashMap;

/**
 * Points history of the points mall (commission/score-list).
 */
public class PointsDetailActivity extends CommonActivity<CommonPresenter> {
    private PointsDetailAdapter pointsDetailAdapter;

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
        ((TextView) findViewById(R.id.points_detail_title)).setText(R.string.sp_points_detail);
        setListener(findViewById(R.id.fl_back));
        RecyclerView recyclerView = findViewById(R.id.points_detail_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pointsDetailAdapter = new PointsDetailAdapter(this, null);
        recyclerView.setAdapter(pointsDetailAdapter);
        presenter.scoreList(new HashMap<String, Object>());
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
        if (!"scoreList".equals(tag)) {
            return;
        }
        if (code == 200 && data != null && ((PointsDetailBean) data).getScore_list() != null) {
            pointsDetailAdapter.getScoreListBeans().clear();
            pointsDetailAdapter.setScoreListBeans(((PointsDetailBean) data).getScore_list());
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
