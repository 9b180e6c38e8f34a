/*
 * Binds ActivityBean tasks to RecyclerView rows. Each row has a background image loaded through
 * GlideImageUtils and one action button. Every button carries its task as a tag and uses the
 * adapter's single click listener, so the hosting activity decides what a tap does.
 * setActivityBeanList swaps the list and redraws all rows.
 */
package com.zaldenia.sdk.model.fb;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.GlideImageUtils;

import java.util.List;

public class FBPortAdapter extends RecyclerView.Adapter {
    Context mContext;
    List<ActivityBean> activityBeanList;
    /**
     * Must be set before rows are created. Each holder copies it onto its button when constructed,
     * so a later change does not reach existing rows.
     */
    View.OnClickListener onClickListener;

    public FBPortAdapter(Context context, List<ActivityBean> activities) {
        mContext = context;
        activityBeanList = activities;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout parameters are not resolved
        // against the list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.facebook_activity_item, null);
        return new ViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewAdapter viewAdapter = (ViewAdapter) holder;
        GlideImageUtils.GLIDE.imageLoad(mContext, viewAdapter.activity_id_bg, activityBeanList.get(position).getImg_url());
        viewAdapter.activity_btn.setTag(activityBeanList.get(position));

        // Status picks the button look. 2 is done, 1 is receive, and 0 gets an action label by
        // type ("1" share, "2" like, "3" invite). Other values or types leave whatever a recycled
        // holder showed before.
        if (activityBeanList.get(position).getStatus() == 2) {
            viewAdapter.activity_btn.setBackgroundResource(R.drawable.icon_fb_done);
            viewAdapter.activity_btn.setText(mContext.getText(R.string.fb_done));
        }
        if (activityBeanList.get(position).getStatus() == 1) {
            viewAdapter.activity_btn.setBackgroundResource(R.drawable.icon_tab_receive);
            viewAdapter.activity_btn.setText(mContext.getText(R.string.fb_receive));

        }
        if (activityBeanList.get(position).getStatus() == 0) {
            viewAdapter.activity_btn.setBackgroundResource(R.drawable.icon_tab_share);
            if (TextUtils.equals("1", activityBeanList.get(position).getType())) {
                viewAdapter.activity_btn.setText(mContext.getText(R.string.sp_floating_share));
            }
            if (TextUtils.equals("2", activityBeanList.get(position).getType())) {
                viewAdapter.activity_btn.setText(mContext.getText(R.string.fb_like));
            }

            if (TextUtils.equals("3", activityBeanList.get(position).getType())) {
                viewAdapter.activity_btn.setText(mContext.getText(R.string.fb_invite));
            }
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return activityBeanList == null ? 0 : activityBeanList.size();
    }

    public void setActivityBeanList(List<ActivityBean> activityBeanList) {
        this.activityBeanList = activityBeanList;
        // Full refresh: every visible row is rebound from the new list.
        notifyDataSetChanged();
    }

    public class ViewAdapter extends RecyclerView.ViewHolder {
        private ImageView activity_id_bg;
        private TextView activity_btn;

        public ViewAdapter(View itemView) {
            super(itemView);
            activity_id_bg = itemView.findViewById(R.id.activity_id_bg);
            activity_btn = itemView.findViewById(R.id.activity_btn);
            activity_btn.setOnClickListener(onClickListener);
        }
    }

}
