/*
 * Shows the points-mall goods list in a RecyclerView. Each row gets the item title, the remaining
 * stock (only when the item asks for it), the points price and a picture, and the row's exchange
 * button carries the row's bean as its tag. The owning screen supplies one shared click listener,
 * which binding attaches only when it is non-null, so it must be set before rows are shown. The
 * whole list can be swapped through setGoods_list, or one item's stock patched after an exchange
 * through updateItemData, and both redraw every row.
 */
package com.zaldenia.sdk.model.pointsmall;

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
import com.zaldenia.sdk.bean.ShopInfoBean;
import com.zaldenia.sdk.common.util.GlideImageUtils;

import java.util.List;

/**
 * 类的功能描述:积分商品
 */
public class PointsAdapter extends RecyclerView.Adapter {

    /**
     * May be null, and the activity passes null at construction; getItemCount treats null as zero
     * rows, so nothing is bound until a list is set.
     */
    List<ShopInfoBean.GoodsListBean> goods_list;
    Context mContext;
    View.OnClickListener onClickListener;

    public PointsAdapter(Context context, List<ShopInfoBean.GoodsListBean> goods_bean) {
        goods_list = goods_bean;
        mContext = context;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the row's root are not
        // resolved against the list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.points_item, null);
        return new ViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewAdapter viewAdapter = (ViewAdapter) holder;
        // Writes the current adapter position onto the bean itself, so each bean records where it
        // was last bound.
        goods_list.get(position).setPositionId(position);
        // 设置商品标题
        viewAdapter.point_title.setText(goods_list.get(position).getTitle());
        // 设置剩余数量 是否显示  1 显示 其它 隐藏
        if (goods_list.get(position).getShow_num() == 1) {
            viewAdapter.point_num.setVisibility(View.VISIBLE);
        } else {
            viewAdapter.point_num.setVisibility(View.GONE);
        }

        // The stock text is filled even when the view is hidden, so it is already correct if
        // show_num later makes it visible.
        viewAdapter.point_num.setText(mContext.getResources().getString(R.string.remain_str) + goods_list.get(position).getGift_num() + mContext.getResources().getString(R.string.number_str));

        // 兑换积分显示
        viewAdapter.points_score.setText(goods_list.get(position).getNeed_score() + mContext.getResources().getString(R.string.integral_str));
        // 商品图片
        GlideImageUtils.GLIDE.imageLoad(mContext, viewAdapter.points_image, goods_list.get(position).getPicture_link());
        // The bean reaches the click handler as the button's tag, and the handler reads stock and
        // price from it rather than looking it up by position.
        viewAdapter.shop_buy.setTag(goods_list.get(position));

        // 兑换积分 背景颜色 库存总量根据 showNum限制
        if (goods_list.get(position).getGift_num() == 0 && goods_list.get(position).getShow_num() == 1) {
            viewAdapter.shop_buy.setBackgroundResource(R.drawable.sp_button_send_bg_unclickable);
        } else {
            viewAdapter.shop_buy.setBackgroundResource(R.drawable.sp_button_exchage);
        }

        // Attached on every bind, so rows bound before the listener was registered get it only
        // when they are bound again.
        if(onClickListener!=null)
            viewAdapter.shop_buy.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return goods_list == null ? 0 : goods_list.size();
    }

    public void setGoods_list(List<ShopInfoBean.GoodsListBean> goodsListBeans) {
        goods_list = goodsListBeans;
        notifyDataSetChanged();
    }

    /**
     * 兑换成功之后 更新该商品数据
     *
     * @param goodsListBean
     */
    public void updateItemData(ShopInfoBean.GoodsListBean goodsListBean) {

        // Matches by gift_id with TextUtils.equals, which treats two nulls as equal; only the
        // first matching bean takes the new gift_num.
        for (ShopInfoBean.GoodsListBean listBean : goods_list) {
            if (TextUtils.equals(listBean.getGift_id(), goodsListBean.getGift_id())) {
                listBean.setGift_num(goodsListBean.getGift_num());
                break;
            }
        }
        // Redraws all rows, even when no id matched.
        notifyDataSetChanged();
    }

    public class ViewAdapter extends RecyclerView.ViewHolder {

        private TextView point_title;
        private ImageView points_image;
        private TextView point_num;
        private TextView points_score;
        private TextView shop_buy;

        public ViewAdapter(View itemView) {
            super(itemView);
            point_title = (TextView) itemView.findViewById(R.id.point_title);
            point_num = (TextView) itemView.findViewById(R.id.point_num);
            points_score = (TextView) itemView.findViewById(R.id.points_score);
            shop_buy = (TextView) itemView.findViewById(R.id.shop_buy);
            points_image = (ImageView) itemView.findViewById(R.id.points_image);
        }
    }
}
