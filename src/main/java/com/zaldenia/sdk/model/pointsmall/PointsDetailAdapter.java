/*
 * Lists the points history. Each row shows the event name, a signed score coloured by its status,
 * and the date. Pages are appended through setScoreListBeans, which creates the backing list on
 * first use. getScoreListBeans hands out that same list, so callers can read or change it
 * directly.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.PointsDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的功能描述: 积分详情适配器
 */
public class PointsDetailAdapter extends RecyclerView.Adapter {

    List<PointsDetailBean.ScoreListBean> scoreListBeans;

    Context mContext;

    public PointsDetailAdapter(Context context, List<PointsDetailBean.ScoreListBean> scoreListBeanList) {
        scoreListBeans = scoreListBeanList;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.points_detail_list_item, null);
        return new ViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewAdapter viewAdapter = (ViewAdapter) holder;
        viewAdapter.point_name.setText(scoreListBeans.get(position).getEvent_name());
        // 设置积分状态
        if (scoreListBeans.get(position).getStatus() == 2) {
            viewAdapter.point_time.setText("+ " + scoreListBeans.get(position).getScore());
            viewAdapter.point_time.setTextColor(mContext.getResources().getColor(R.color.color_d95348));
        } else {
            viewAdapter.point_time.setTextColor(mContext.getResources().getColor(R.color.sp_color_more_title));
            viewAdapter.point_time.setText("- " + scoreListBeans.get(position).getScore());
        }
        viewAdapter.point_data.setText(scoreListBeans.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        return scoreListBeans == null ? 0 : scoreListBeans.size();
    }

    /**
     * Appends rather than replaces, so a caller that reloads must clear the list from
     * getScoreListBeans first. For example, two calls with 10 items each give 20 rows.
     */
    public void setScoreListBeans(List<PointsDetailBean.ScoreListBean> list) {
        if (scoreListBeans == null)
            scoreListBeans = new ArrayList<>();
        scoreListBeans.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made through it appear after the next notify.
     */
    public List<PointsDetailBean.ScoreListBean> getScoreListBeans() {
        if (scoreListBeans == null)
            scoreListBeans = new ArrayList<>();
        return scoreListBeans;
    }

    public class ViewAdapter extends RecyclerView.ViewHolder {

        private TextView point_name;
        private TextView point_time;
        private TextView point_data;

        public ViewAdapter(View itemView) {
            super(itemView);
            point_name = (TextView) itemView.findViewById(R.id.point_name);
            point_time = (TextView) itemView.findViewById(R.id.point_time);
            point_data = (TextView) itemView.findViewById(R.id.point_data);

            // 积分详情 布局中显示时间 区分样式
            point_time.setTextSize(18);
            // The points_detail_list_item layout is shared with the invite list, which skips these
            // tweaks; here the score text is set to 18 sp and the date view is made visible.
            point_data.setVisibility(View.VISIBLE);
        }
    }
}
