/*
 * Reuses the points-history screen's flow. baseInit calls the overridden init, which sets the
 * invited title, installs a friend adapter, sends the friend list request and returns the tag
 * friendList. The parent's onSuccueesData then passes only replies with that tag to the overridden
 * show, which replaces the rows when the reply's friend list is non-null.
 */
package com.zaldenia.sdk.model.pointsmall;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.PointsInviterDetailBean;

import java.util.HashMap;
import java.util.List;

/**
 * Friends who joined with the user's invite code (commission/friend-list): the points history screen
 * with its own title, rows and request.
 */
public class PointsInviterDetailActivity extends PointsDetailActivity {
    /**
     * Set in init, which runs from baseInit before any reply can reach show.
     */
    private PointsInviterDetailAdapter pointsInviterDetailAdapter;

    @Override
    protected String init(TextView title, RecyclerView recyclerView) {
        title.setText(R.string.sp_points_invited);
        recyclerView.setAdapter(pointsInviterDetailAdapter = new PointsInviterDetailAdapter(this, null));
        presenter.friendList(new HashMap<String, Object>());
        return "friendList";
    }

    @Override
    protected void show(Object data) {
        List<PointsInviterDetailBean.FriendListBean> list = ((PointsInviterDetailBean) data).getFriend_list();
        if (list != null) {
            pointsInviterDetailAdapter.getFriendListBeans().clear();
            pointsInviterDetailAdapter.setFriendListBeans(list);
        }
    }
}
