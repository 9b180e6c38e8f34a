/*
 * Draws a tutorial overlay over the whole window. show attaches it to the decor view, or skips it
 * when its display-once id was already stored. onDraw dims everything, strokes a ring round the
 * target and lays the arrow and tip bitmaps outward from the ring's edge. The touch handler
 * decides who reacts to a tap. Setters only store values or drop a cached bitmap, and placement is
 * recomputed from the target's current window position on every draw, so the target must already
 * be laid out for the ring to land on it.
 */
package com.zaldenia.sdk.common.view.showtips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Full-screen tip overlay added to the decor view by show(Activity): dims the screen, rings the target
 * view and draws the tip bitmap (plus an arrow bitmap and optional texts) beside it. A tap goes to the
 * click listener when one is set, else to the callback, else closes the tip. The builder and the
 * subclasses only choose where the tip sits (above or below the target, arrow to the left or right).
 */
public class ShowTipsView extends View {
    /**
     * Read only in onDraw: true stacks the arrow and tip upward from the ring's top, false
     * downward from its bottom; arrowLeft likewise grows them leftward or rightward.
     */
    protected boolean tipAbove = false;
    protected boolean arrowLeft = false;

    private View target;
    /**
     * deltaX and deltaY shift the ring centre from the target's centre; a radius of 0 or less
     * means onDraw derives it from the target size.
     */
    private int deltaX, deltaY, radius;
    private String title, description;
    /**
     * Resource ids, 0 meaning none; decoded on the first draw into the two bitmaps below and
     * cached there.
     */
    private int bitmapRes, descriptionBitmapRes;
    private Bitmap tipBitmap, arrowBitmap;
    private boolean displayOneTime;
    private int displayOneTimeID;
    private ShowTipsViewInterface callback;
    /**
     * Milliseconds the attached view stays invisible; 0 or less shows it at once.
     */
    private int delay;
    private int title_color = Color.WHITE;
    private int description_color = Color.WHITE;
    private int background_color = 0x99000000;
    private int circleColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShowTipsView(Context context) {
        super(context);
    }

    /**
     * Adds the tip over the whole window (hidden during the delay); a tip shown once before under its
     * display-once id is skipped.
     */
    public void show(Activity activity) {
        StoreUtils storeUtils = new StoreUtils(activity);
        // Checked before addView, so a tip already shown is never attached at all.
        if (displayOneTime && storeUtils.hasShown(displayOneTimeID)) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The view is attached right away either way; only its visibility waits for the delay.
        if (delay > 0) {
            setVisibility(INVISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                }
            }, delay);
        }
        // The id is stored when the tip is put up, not when it is closed, so it counts as shown
        // even if the tip is never tapped.
        if (displayOneTime) {
            storeUtils.storeShownId(displayOneTimeID);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting acts, so one tap triggers once rather than on down and move too.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (hasOnClickListeners()) {
                performClick();
            } else if (callback != null) {
                callback.gotItClicked();
            } else if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
        // Every event is consumed, so nothing under the overlay gets touches while it is attached.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(background_color);
        if (target == null) {
            return;
        }
        int[] at = new int[2];
        int[] me = new int[2];
        target.getLocationInWindow(at);
        getLocationInWindow(me);
        // Ring centre in this view's coordinates: the target's window position minus the
        // overlay's, plus half the target size and the offset. Example: target at (100, 300) sized
        // 80 by 40, overlay at (0, 0), no offset gives cx 140 and cy 320.
        float cx = at[0] - me[0] + target.getWidth() / 2f + deltaX;
        float cy = at[1] - me[1] + target.getHeight() / 2f + deltaY;
        // Default radius is half the larger side plus 8, so the ring clears the target: for 80 by
        // 40 that is 48.
        float r = radius > 0 ? radius : Math.max(target.getWidth(), target.getHeight()) / 2f + 8;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setStyle(Paint.Style.FILL);

        // Decoded lazily and kept; the resource setters null the cache so a new id is decoded on
        // the next draw.
        if (arrowBitmap == null && descriptionBitmapRes != 0) {
            arrowBitmap = BitmapFactory.decodeResource(getResources(), descriptionBitmapRes);
        }
        if (tipBitmap == null && bitmapRes != 0) {
            tipBitmap = BitmapFactory.decodeResource(getResources(), bitmapRes);
        }
        int aw = arrowBitmap == null ? 0 : arrowBitmap.getWidth();
        int ah = arrowBitmap == null ? 0 : arrowBitmap.getHeight();
        // The arrow touches the ring's edge on the chosen sides. With cx 140, cy 320, r 48 and a
        // 30 by 20 arrow, left and above: x = 140 - 48 - 30 = 62, y = 320 - 48 - 20 = 252.
        float x = arrowLeft ? cx - r - aw : cx + r;
        float y = tipAbove ? cy - r - ah : cy + r;
        if (arrowBitmap != null) {
            canvas.drawBitmap(arrowBitmap, x, y, paint);
        }
        // The tip continues outward past the arrow on the same sides; a 200 by 100 tip in the
        // example gives tipX = 62 - 200 = -138 and tipY = 252 - 100 = 152, so it can run off
        // screen.
        float tipX = arrowLeft ? x - (tipBitmap == null ? 0 : tipBitmap.getWidth()) : x + aw;
        float tipY = tipAbove ? y - (tipBitmap == null ? 0 : tipBitmap.getHeight()) : y + ah;
        if (tipBitmap != null) {
            canvas.drawBitmap(tipBitmap, tipX, tipY, paint);
        }
        paint.setTextSize(36);
        // Title baseline 50 px above the tip when it sits above, else 40 px below the tip's
        // bottom; the description goes 44 px lower, and both x positions are clamped to 0, so a
        // tipX of -138 still starts text at the left edge.
        float textY = tipAbove ? tipY - 50 : tipY + (tipBitmap == null ? 0 : tipBitmap.getHeight()) + 40;
        if (title != null) {
            paint.setColor(title_color);
            canvas.drawText(title, Math.max(0, tipX), textY, paint);
        }
        if (description != null) {
            paint.setColor(description_color);
            canvas.drawText(description, Math.max(0, tipX), textY + 44, paint);
        }
    }

    public void setTarget(View target) {
        this.target = target;
    }

    public void setTarget(View target, int deltaXPixel, int deltaYPixel, int radiusPixel) {
        this.target = target;
        this.deltaX = deltaXPixel;
        this.deltaY = deltaYPixel;
        this.radius = radiusPixel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Dropping the cached bitmap makes the next draw decode the new id; the arrow setter below
     * does the same.
     */
    public void setBitmapRes(int bitmapRes) {
        this.bitmapRes = bitmapRes;
        tipBitmap = null;
    }

    public void setDescriptionBitmapRes(int descriptionBitmapRes) {
        this.descriptionBitmapRes = descriptionBitmapRes;
        arrowBitmap = null;
    }

    public void setDisplayOneTime(boolean displayOneTime) {
        this.displayOneTime = displayOneTime;
    }

    public void setDisplayOneTimeID(int displayOneTimeID) {
        this.displayOneTimeID = displayOneTimeID;
    }

    public void setCallback(ShowTipsViewInterface callback) {
        this.callback = callback;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setTitle_color(int title_color) {
        this.title_color = title_color;
    }

    public void setDescription_color(int description_color) {
        this.description_color = description_color;
    }

    public void setBackground_color(int background_color) {
        this.background_color = background_color;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }
}
