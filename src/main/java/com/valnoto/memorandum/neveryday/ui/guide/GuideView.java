/*
 * Full-screen overlay that dims the window and walks the user through up to three highlighted
 * views, one step per tap. Callers register target views by step index 0, 1 or 2 with setView.
 * onDraw paints the dim mask, then covers the current step's target with a bitmap over the view's
 * window rectangle and places a hint bitmap at a fixed dp offset beside it. onClick moves the
 * shared step counter past hidden targets, logs an analytics event and invalidates. When no step
 * is left, it removes the overlay from its parent and notifies the dismiss listener.
 */
package com.valnoto.memorandum.neveryday.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.valnoto.memorandum.neveryday.R;

import java.util.HashMap;
import java.util.Map;

public class GuideView extends FrameLayout implements View.OnClickListener {

    private int maskColor;// 遮盖背景颜色
    private Paint rectPaint;
    /**
     * Two images per step: the first is stretched over the target view and the second is the hint
     * drawn beside it. All six are decoded once in init.
     */
    private Bitmap mBitmap11, mBitmap12,
            mBitmap21, mBitmap22,
            mBitmap31, mBitmap32;
    /**
     * Current step, 0 to 2; onDraw reads it and only onClick advances it.
     */
    private int next = 0;
    /**
     * Maps step index to target view; a missing or null entry makes onDraw paint only the mask for
     * that step.
     */
    private Map<Integer, View> map;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Overloads View.setAlpha(float) instead of changing view opacity: it sets the mask to black
     * at the given alpha, 0 to 255. It does not invalidate, so the change shows on the next
     * redraw.
     */
    public void setAlpha(int alpha) {
        maskColor = Color.argb(alpha, 0, 0, 0);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dims the whole canvas first so the step's bitmaps are painted on top of the mask.
        canvas.drawColor(maskColor);

        if (next == 0 && map.get(0) != null) {
            int[] location = new int[2];
            // Window coordinates match this canvas when the overlay fills the decor view, which is
            // how GuideViewHelper adds it.
            map.get(0).getLocationInWindow(location);
            RectF VIEW = new RectF(location[0], location[1], location[0]
                    + map.get(0).getMeasuredWidth(), location[1] + map.get(0).getMeasuredHeight());

            Log.i("GuideView0", VIEW.toString());
            // The hint box sits left of the target, from 214dp to 5dp left of its left edge and
            // from 30dp above to 92dp below its top, so it is 209 by 122 dp.
            RectF TEXTVIEW = new RectF(location[0] - toPx(214), location[1] - toPx(30),
                    location[0] - toPx(5), location[1] + toPx(92));

            canvas.drawBitmap(mBitmap11, null, VIEW, rectPaint);
            canvas.drawBitmap(mBitmap12, null, TEXTVIEW, rectPaint);

        } else if (next == 1 && map.get(1) != null) {
            int[] location = new int[2];
            map.get(1).getLocationInWindow(location);
            RectF VIEW = new RectF(location[0], location[1], location[0]
                    + map.get(1).getMeasuredWidth(), location[1] + map.get(1).getMeasuredHeight());

            Log.i("GuideView1", VIEW.toString());

            // The hint box lies right of and below the target's top-left corner, from 147.5dp to
            // 336dp across and 50dp to 212.5dp down, so it is 188.5 by 162.5 dp.
            RectF TEXTVIEW = new RectF(location[0] + toPx(147.5f), location[1] + toPx(50),
                    location[0] + toPx(336), location[1] + toPx(212.5f));
            canvas.drawBitmap(mBitmap21, null, VIEW, rectPaint);
            canvas.drawBitmap(mBitmap22, null, TEXTVIEW, rectPaint);

        } else if (next == 2 && map.get(2) != null && map.get(2).getVisibility() == VISIBLE) {

            // Step 2 also needs its target to be visible; otherwise only the mask is drawn.
            int[] location = new int[2];
            map.get(2).getLocationInWindow(location);
            RectF VIEW = new RectF(location[0], location[1], location[0]
                    + map.get(2).getMeasuredWidth(), location[1] + map.get(2).getMeasuredHeight());

            Log.i("GuideView2", VIEW.toString());

            // The hint box sits above the target, from 88dp left to 121dp right of its left edge
            // and from 209dp to 11dp above its top.
            RectF TEXTVIEW = new RectF(location[0] - toPx(88), location[1] - toPx(209),
                    location[0] + toPx(121), location[1] - toPx(11));

            canvas.drawBitmap(mBitmap31, null, VIEW, rectPaint);
            canvas.drawBitmap(mBitmap32, null, TEXTVIEW, rectPaint);
        }
    }

    private Path mPath;

    /**
     * Draws a filled arrowhead whose tip is (ex, ey) on the line from (sx, sy). p0 is x units back
     * from the tip along the line, and the base corners lie y units either side of p0,
     * perpendicular to it. Example: (0,0) to (10,0) with x 4 and y 2 gives distance 10, p0 (6,0)
     * and corners (6,-2) and (6,2).
     */
    private void drawTriangle(Canvas canvas, Paint paintLine, float sx, float sy, float ex, float ey, int x, int y) {
        // 利用勾股定理,绘制一个用于箭头的三角形
        try {
            // 两点的距离
            float distance = (float) Math.sqrt((ex - sx) * (ex - sx) + (ey - sy) * (ey - sy));

            // 获取两点在X轴和Y轴的距离
            float lenX = ex - sx;
            float lenY = ey - sy;

            // x 为箭头三角形的高, y 为底边的一半
            float lenPower = x / distance;
            float dlenPower = y / distance;

            // 绘制三角形的第一个点
            float p0x = ex - lenPower * lenX;
            float p0y = ey - lenPower * lenY;

            // 绘制三角形的第二个点
            float p1x = p0x + dlenPower * lenY;
            float p1y = p0y - dlenPower * lenX;
            // The path is shared between calls, so it is cleared before the new triangle is
            // traced.
            mPath.reset();
            mPath.moveTo(ex, ey);
            mPath.lineTo(p1x, p1y);

            // 绘制三角形的第三个点
            float p2x = p0x - dlenPower * lenY;
            float p2y = p0y + dlenPower * lenX;
            mPath.lineTo(p2x, p2y);
            mPath.close();

            canvas.drawPath(mPath, paintLine);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void init() {
        mBitmap11 = BitmapFactory.decodeResource(getResources(), R.mipmap.guide_11);
        mBitmap12 = BitmapFactory.decodeResource(getResources(), R.mipmap.guide_12);
        mBitmap21 = BitmapFactory.decodeResource(getResources(), R.mipmap.guide_21);
        mBitmap22 = BitmapFactory.decodeResource(getResources(), R.mipmap.guide_22);
        mBitmap31 = BitmapFactory.decodeResource(getResources(), R.mipmap.guide_31);
        mBitmap32 = BitmapFactory.decodeResource(getResources(), R.mipmap.guide_32);
        rectPaint = new Paint();
        // The default mask is black at alpha 0xaa, about two thirds opaque.
        maskColor = Color.argb(0xaa, 0, 0, 0);
        map = new HashMap<>();

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(70);
        textPaint.setTextAlign(Paint.Align.CENTER);

        rPaint = new Paint();
        rPaint.setStyle(Paint.Style.FILL);
        rPaint.setColor(0xff3C7BFF);
        rPaint.setAntiAlias(true);

        mPath = new Path();
        // 如果没有内容，请注意，可能需要在视图上调用此方法。这是一个帮助视图系统的提示，它可以优化调用。表现。
        setWillNotDraw(false);
        // Taps are absorbed even without a click listener, but steps only advance once
        // GuideViewHelper.listener sets this view as its own listener.
        setClickable(true);//消费点击事件
    }

    /**
     * Returns the text bounds' bottom plus their height for the given paint. For bounds from -50
     * to 12 that gives 12 + 62 = 74.
     */
    public int getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.bottom + rect.height();
    }

    private Paint textPaint;
    private Paint rPaint;

    @Override
    public void onClick(View v) {
        // Hidden targets are skipped. Step 0 moves to 1, else to 2, else closes; step 1 moves to
        // 2, else closes; any other step closes.
        if (next == 0) {
            if (map.get(1).getVisibility() == VISIBLE) {
                // Records a Umeng analytics event for the step being entered, or guide3 when the
                // tour ends straight from step 0.
                MobclickAgent.onEvent(getContext(), "guide1");
                next = 1;
                // Requests a redraw so onDraw shows the new step.
                invalidate();
            } else if (map.get(2).getVisibility() == VISIBLE) {
                MobclickAgent.onEvent(getContext(), "guide2");
                next = 2;
                invalidate();
            } else {
                MobclickAgent.onEvent(getContext(), "guide3");
                remove();
                if (listener != null) {
                    listener.dismiss();
                }
            }
        } else if (next == 1) {
            if (map.get(2).getVisibility() == VISIBLE) {
                MobclickAgent.onEvent(getContext(), "guide2");
                next = 2;
                invalidate();
            } else {
                remove();
                if (listener != null) {
                    listener.dismiss();
                }
            }
        } else {
            remove();
            if (listener != null) {
                listener.dismiss();
            }
        }
    }

    /**
     * Detaches the overlay; it must still have a ViewGroup parent when this is called.
     */
    private void remove() {
        ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * Storing a second view at the same position replaces the first.
     */
    public void setView(View view, int position) {
        this.map.put(position, view);
    }

    private OnDismissListener listener;

    public void setOnDismissListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public interface OnDismissListener {
        void dismiss();
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating. At density 1.5,
     * 147.5dp gives 221.25 + 0.5 = 221.75, so 221.
     */
    public int toPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
