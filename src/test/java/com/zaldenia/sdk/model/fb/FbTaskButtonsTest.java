/*
 * Renders five ActivityBean tasks through both the landscape pager adapter and the portrait
 * RecyclerView adapter. For each view it checks the button's text, background drawable and tag.
 * Status 1 always gives "Claim" and status 2 "Done", whatever the type. Only status 0 picks the
 * button by type: "1" gives Share, "2" Like and "3" Invite. For example, task 4 has type "1" but
 * status 1, so it shows Claim, not Share, and task 5 has type "2" with status 2, so it shows Done.
 */
package com.zaldenia.sdk.model.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldenia.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.DeviceActivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class FbTaskButtonsTest {

    /**
     * Both task views (landscape pager page, portrait list row) pick the button by status, then by type
     * for status 0, and carry the task as the button's tag for the click.
     */
    @Test
    public void statusThenTypeChooseTheButton() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The TypeToken keeps the List<ActivityBean> element type, which generics would otherwise
        // erase, so Gson builds beans rather than maps.
        List<ActivityBean> tasks = new Gson().fromJson("[{\"id\":1,\"type\":\"1\",\"status\":0},{\"id\":2,\"type\":\"2\",\"status\":0},"
                + "{\"id\":3,\"type\":\"3\",\"status\":0},{\"id\":4,\"type\":\"1\",\"status\":1},{\"id\":5,\"type\":\"2\",\"status\":2}]",
                new TypeToken<List<ActivityBean>>() {
                }.getType());
        String[] texts = {"Share", "Like", "Invite", "Claim", "Done"};
        // All three status-0 tasks share the share-tab background; only their text tells them
        // apart.
        int[] backgrounds = {R.drawable.icon_tab_share, R.drawable.icon_tab_share, R.drawable.icon_tab_share,
                R.drawable.icon_tab_receive, R.drawable.icon_fb_done};
        FBViewpageAdapter pager = new FBViewpageAdapter(ctx, tasks);
        FBPortAdapter list = new FBPortAdapter(ctx, tasks);
        for (int i = 0; i < tasks.size(); i++) {
            // Each page gets a new FrameLayout parent, and instantiateItem returns the page view
            // it inflated.
            View page = (View) pager.instantiateItem(new FrameLayout(ctx), i);
            // A single view type, 0, is passed, and each row is bound on its own.
            RecyclerView.ViewHolder row = list.onCreateViewHolder(new FrameLayout(ctx), 0);
            list.onBindViewHolder(row, i);
            for (View v : new View[]{page, row.itemView}) {
                TextView button = v.findViewById(R.id.activity_btn);
                assertEquals("task " + (i + 1), texts[i], button.getText().toString());
                // getCreatedFromResId is Robolectric's record of which resource the drawable was
                // loaded from.
                assertEquals("task " + (i + 1), backgrounds[i], shadowOf(button.getBackground()).getCreatedFromResId());
                // assertSame requires the tag to be the very bean from the list, so a click
                // handler reading the tag acts on that same task object.
                assertSame(tasks.get(i), button.getTag());
            }
        }
    }
}
