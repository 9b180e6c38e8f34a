package com.zaldenia.sdk.model.pointsmall;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.PointsDetailBean;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.RequestActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Points history of the points mall (commission/score-list). PointsInviterDetailActivity shows the
 * invited friends on the same screen through init and show.
 */
public class PointsDetailActivity extends RequestActivity {
    private PointsDetailAdapter pointsDetailAdapter;
    /** Tag of the list reply, from init. */
    private String listTag;

    @Override
    public Object getLayoutViewId() {
        return R.layout.pointsmall_detail_activity;
    }

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.fl_back));
        RecyclerView recyclerView = findViewById(R.id.points_detail_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The returned tag filters replies, so init and show must be overridden as a pair that
        // matches the request.
        listTag = init((TextView) findViewById(R.id.points_detail_title), recyclerView);
    }

    /**
     * Sets the title and the list's adapter and sends the list request.
     *
     * @return the tag of the request's reply
     */
    protected String init(TextView title, RecyclerView recyclerView) {
        title.setText(R.string.sp_points_detail);
        recyclerView.setAdapter(pointsDetailAdapter = new PointsDetailAdapter(this, null));
        // The reply to this request arrives under the tag "scoreList".
        presenter.scoreList(new HashMap<String, Object>());
        return "scoreList";
    }

    /**
     * Replaces the list's rows with those of a 200 reply (kept as they are when it holds none).
     */
    protected void show(Object data) {
        // For the "scoreList" tag, data must be a PointsDetailBean.
        List<PointsDetailBean.ScoreListBean> list = ((PointsDetailBean) data).getScore_list();
        // A reply without a list keeps the current rows instead of emptying them.
        if (list != null) {
            pointsDetailAdapter.getScoreListBeans().clear();
            pointsDetailAdapter.setScoreListBeans(list);
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        // Replies to any other request, including failures, are ignored here.
        if (!listTag.equals(tag)) {
            return;
        }
        if (code != 200) {
            ToastUtil.showShort(this, msg);
        } else if (data != null) {
            show(data);
        }
    }
}
