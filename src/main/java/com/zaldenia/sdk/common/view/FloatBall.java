/*
 * Inflates sp_float_ball into the given FrameLayout at the left edge, vertically centred, and
 * moves it by translation as the finger drags. The Builder carries the activity, the root and the
 * click listener. build adds the view at once, and reomveView takes it out again. Every touch is
 * consumed, so a tap reaches the click listener only through performClick on a release without a
 * drag. The red dot's visibility is set from the stored flag at build time and again whenever
 * cloaseRed is called.
 */
package com.zaldenia.sdk.common.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;

/**
 * The float ball: a draggable button on the game's content view (a tap opens the user centre through
 * the click listener). Its red dot stays until the points mall was opened once ("showTipFile"/"isDone",
 * the same flag as the user centre's dot).
 */
public class FloatBall {
    private final Activity activity;
    private final FrameLayout root;
    private final View ballView;

    private FloatBall(Builder builder) {
        activity = builder.activity;
        root = builder.root;
        ballView = LayoutInflater.from(activity).inflate(R.layout.sp_float_ball, root, false);
        ballView.setOnClickListener(builder.onClickListener);
        ballView.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state: the raw finger position and the view's translation at the down
            // event, and whether the move has passed the touch slop.
            private float downX, downY, startX, startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = v.getTranslationX();
                        startY = v.getTranslationY();
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Once past the slop, dragging stays true for the rest of the gesture, so
                        // small moves back toward the start still move the ball. For example, with
                        // a slop of 24px a 10px move is ignored and a 30px move starts the drag.
                        if (dragging || Math.hypot(dx, dy) > ViewConfiguration.get(activity).getScaledTouchSlop()) {
                            dragging = true;
                            // Translation is set relative to the start. Raw screen coordinates
                            // keep the view's own movement from skewing the delta.
                            v.setTranslationX(startX + dx);
                            v.setTranslationY(startY + dy);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!dragging) {
                            v.performClick();
                        }
                        break;
                    default:
                        break;
                }
                // Because every event is consumed, the normal click path never runs. ACTION_CANCEL
                // falls to default, so a cancelled gesture clicks nothing.
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        root.addView(ballView, params);
        cloaseRed();
    }

    /**
     * Hides the red dot once the points mall has been opened.
     */
    public void cloaseRed() {
        // Any non-empty stored value counts as seen.
        boolean seen = !TextUtils.isEmpty(SharedPreferenceTool.getSPTool().getString("showTipFile", "isDone", activity));
        ballView.findViewById(R.id.sp_float_red).setVisibility(seen ? View.GONE : View.VISIBLE);
    }

    public void reomveView() {
        root.removeView(ballView);
    }

    public static class Builder {
        private final Activity activity;
        private final FrameLayout root;
        private View.OnClickListener onClickListener;

        public Builder(Activity activity, FrameLayout root) {
            this.activity = activity;
            this.root = root;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public FloatBall build() {
            return new FloatBall(this);
        }
    }
}
