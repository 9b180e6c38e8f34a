/*
 * Lists invited friends, one row per friend with the friend id and the creation time. It reuses
 * the points-history row layout without the history list's date styling. Like the history adapter,
 * it appends pages through setFriendListBeans, creates the backing list lazily, and exposes that
 * same list through getFriendListBeans.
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
import com.zaldenia.sdk.bean.PointsInviterDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的功能描述:邀请好友 详情
 */
public class PointsInviterDetailAdapter extends RecyclerView.Adapter {

    List<PointsInviterDetailBean.FriendListBean> friendListBeans;

    Context mContext;

    public PointsInviterDetailAdapter(Context context, List<PointsInviterDetailBean.FriendListBean> list) {
        friendListBeans = list;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same row layout as the history list, inflated with a null parent. This holder
        // leaves the score size and date visibility as the layout defines them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.points_detail_list_item, null);
        return new ViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewAdapter viewAdapter = (ViewAdapter) holder;
        // The friend id goes in the name slot, and the creation time goes in the slot the history
        // list uses for the signed score.
        viewAdapter.point_name.setText(friendListBeans.get(position).getFriend_id());
        viewAdapter.point_time.setText(friendListBeans.get(position).getCreated_at());
    }

    /**
     * Appends to the existing list, so passing the same page twice duplicates its rows.
     */
    public void setFriendListBeans(List<PointsInviterDetailBean.FriendListBean> list) {
        if (friendListBeans == null)
            friendListBeans = new ArrayList<>();
        friendListBeans.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so a caller can clear it before reloading.
     */
    public List<PointsInviterDetailBean.FriendListBean> getFriendListBeans() {
        if (friendListBeans == null)
            friendListBeans = new ArrayList<>();
        return friendListBeans;
    }

    @Override
    public int getItemCount() {
        return friendListBeans == null ? 0 : friendListBeans.size();
    }

    public class ViewAdapter extends RecyclerView.ViewHolder {

        private TextView point_name;
        private TextView point_time;

        public ViewAdapter(View itemView) {
            super(itemView);
            point_name = (TextView) itemView.findViewById(R.id.point_name);
            point_time = (TextView) itemView.findViewById(R.id.point_time);
        }
    }
}
