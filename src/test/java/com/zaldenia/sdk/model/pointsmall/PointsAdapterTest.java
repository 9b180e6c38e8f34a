/*
 * Checks how PointsAdapter binds goods rows parsed by Gson into a ShopInfoBean. It covers which
 * drawable the exchange button gets, whether the stock count shows, that the button carries its
 * goods bean as tag, and how updateItemData writes new stock into the list. Rows are bound by
 * calling onCreateViewHolder and onBindViewHolder directly, with no RecyclerView, so each bind
 * builds a fresh holder.
 */
package com.zaldenia.sdk.model.pointsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.ShopInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.DeviceActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class PointsAdapterTest {

    /**
     * Stock rules of a goods row: only limited goods (show_num 1) show the count and only limited goods
     * with none left get the grey button; an exchange's new stock goes to the row of the same gift_id.
     */
    @Test
    public void stockDecidesCountAndButton() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The three goods cover each case: limited with none left (row 0), unlimited with none
        // left (row 1), and limited with five left (row 2).
        ShopInfoBean shop = new Gson().fromJson("{\"goods_list\":["
                + "{\"gift_id\":\"1\",\"title\":\"A\",\"show_num\":1,\"gift_num\":0,\"need_score\":100},"
                + "{\"gift_id\":\"2\",\"title\":\"B\",\"show_num\":0,\"gift_num\":0,\"need_score\":50},"
                + "{\"gift_id\":\"3\",\"title\":\"C\",\"show_num\":1,\"gift_num\":5,\"need_score\":10}]}", ShopInfoBean.class);
        // The later stock checks read shop's own list, so they expect the adapter to update these
        // same bean objects.
        PointsAdapter adapter = new PointsAdapter(ctx, null);
        adapter.setGoods_list(shop.getGoods_list());
        // Only row 0 is both limited (show_num 1) and empty (gift_num 0), so only it expects the
        // unclickable background.
        int[] buttons = {R.drawable.sp_button_send_bg_unclickable, R.drawable.sp_button_exchage, R.drawable.sp_button_exchage};
        int[] counts = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            View row = bind(ctx, adapter, i);
            TextView buy = row.findViewById(R.id.shop_buy);
            // Robolectric's drawable shadow reports the resource id the background was inflated
            // from, which lets the test tell the two button drawables apart.
            assertEquals("row " + i, buttons[i], shadowOf(buy.getBackground()).getCreatedFromResId());
            assertEquals("row " + i, counts[i], row.findViewById(R.id.point_num).getVisibility());
            // assertSame requires the tag to be the very bean from the list, not an equal copy.
            assertSame(shop.getGoods_list().get(i), buy.getTag());
        }
        // Row 2 has gift_num 5, so its count text is "Remaining 5 pcs".
        assertEquals("Remaining 5 pcs", ((TextView) bind(ctx, adapter, 2).findViewById(R.id.point_num)).getText().toString());

        // The bean carries only gift_id and gift_num; gift_id "3" matches the third goods, row 2.
        ShopInfoBean.GoodsListBean exchanged = new Gson().fromJson("{\"gift_id\":\"3\",\"gift_num\":4}", ShopInfoBean.GoodsListBean.class);
        adapter.updateItemData(exchanged);
        assertEquals(4, shop.getGoods_list().get(2).getGift_num());
        // Row 0 keeps 0, which shows the update picks its row by gift_id rather than by position.
        assertEquals(0, shop.getGoods_list().get(0).getGift_num());
    }

    /**
     * The parent is a bare FrameLayout and the view type is 0; each call returns a newly bound row
     * view.
     */
    private static View bind(Context ctx, PointsAdapter adapter, int position) {
        RecyclerView.ViewHolder h = adapter.onCreateViewHolder(new FrameLayout(ctx), 0);
        adapter.onBindViewHolder(h, position);
        return h.itemView;
    }
}
