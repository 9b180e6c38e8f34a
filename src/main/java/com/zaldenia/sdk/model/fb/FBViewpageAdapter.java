/*
 * Builds the pages of a ViewPager from a list of ActivityBean entries. Each page shows the entry's
 * image and one button whose background and text follow the entry's status and type. Every button
 * carries its ActivityBean as a tag and shares one click listener, so the listener should be set
 * before pages are created, and it reads the entry back from the tag. updataList swaps the list,
 * and the overridden notifyDataSetChanged and getItemPosition then make the pager drop its cached
 * pages and build them again.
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
import androidx.viewpager.widget.PagerAdapter;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.GlideImageUtils;

import java.util.List;

public class FBViewpageAdapter extends PagerAdapter {
    private Context mContext;
    private List<ActivityBean> activityBeanList;
    private LayoutInflater layoutInflater;
    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public FBViewpageAdapter(Context mContext, List<ActivityBean> activityBeanList) {
        this.mContext = mContext;
        this.activityBeanList = activityBeanList;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return activityBeanList == null ? 0 : activityBeanList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough
        // here.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent and attached by addView below; destroyItem removes that same
        // view.
        View layout = layoutInflater.inflate(R.layout.facebook_lp_item, null);
        ImageView activity_id_bg = layout.findViewById(R.id.activity_id_bg);
        TextView activity_btn = layout.findViewById(R.id.activity_btn);
        GlideImageUtils.GLIDE.imageLoad(mContext, activity_id_bg, activityBeanList.get(position).getImg_url());
        // The shared click listener finds the clicked entry through this tag, not through the
        // position.
        activity_btn.setTag(activityBeanList.get(position));
        activity_btn.setOnClickListener(onClickListener);
        //状态
        if (activityBeanList.get(position).getStatus() == 2) {
            // Status 2 and status 1 each pick a fixed drawable and text; a status other than 0, 1
            // or 2 leaves the button as the layout defines it.
            activity_btn.setBackgroundResource(R.drawable.icon_fb_done);
            activity_btn.setText(mContext.getText(R.string.fb_done));
        }
        if (activityBeanList.get(position).getStatus() == 1) {
            activity_btn.setBackgroundResource(R.drawable.icon_tab_receive);
            activity_btn.setText(mContext.getText(R.string.fb_receive));
        }
        // For status 0 the background is set here, while the text depends on the type string; a
        // type other than "1", "2" or "3" keeps the layout's text.
        if (activityBeanList.get(position).getStatus() == 0) {
            activity_btn.setBackgroundResource(R.drawable.icon_tab_share);
            //点击事件类型
            if (TextUtils.equals("1", activityBeanList.get(position).getType())) {
                activity_btn.setText(mContext.getText(R.string.sp_floating_share));
            }
            if (TextUtils.equals("2", activityBeanList.get(position).getType())) {
                activity_btn.setText(mContext.getText(R.string.fb_like));

            }
            if (TextUtils.equals("3", activityBeanList.get(position).getType())) {
                activity_btn.setText(mContext.getText(R.string.fb_invite));
            }
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void updataList(List<ActivityBean> data) {
        this.activityBeanList = data;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Records the page count after the change, before the pager starts asking for item
        // positions.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    private int mChildCount = 0;

    @Override
    public int getItemPosition(Object object) {
        // Each call after a data change uses up one counted page and reports it as gone, which
        // forces that page to be rebuilt. For example, with 3 entries the next 3 calls return
        // POSITION_NONE, and later calls fall back to the default.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

}
