/*
 * Builder that places a GuideView over an activity's decor view. addView registers target views by
 * step, listener lets the overlay handle its own taps, and dismiss sets the end callback. show
 * adds the overlay only after the next layout pass, so the targets already have positions to draw
 * at.
 */
package com.valnoto.memorandum.neveryday.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class GuideViewHelper {
    private ViewGroup rootView;
    private Context context;
    private GuideView guideView;

    public GuideViewHelper(Activity activity) {
        rootView = (ViewGroup) activity.getWindow().getDecorView();
        context = activity;
        // The overlay is created here, so every builder call configures this same instance.
        guideView = new GuideView(context);
    }

    public void show() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first callback so the overlay is added only
                // once. The older removal method is used below API 16, where the newer one does
                // not exist.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                showAll();
            }
        });
    }

    private void showAll() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        rootView.addView(guideView, layoutParams);
    }

    public GuideViewHelper addView(View view, int next) {
        guideView.setView(view, next);
        return this;
    }

    public GuideViewHelper addView(int viewId, int next) {
        // Searches for the id anywhere under the decor view; a null result leaves that step
        // drawing only the mask.
        View viewById = rootView.findViewById(viewId);
        guideView.setView(viewById, next);
        return this;
    }

    public GuideViewHelper listener() {
        // The overlay becomes its own click listener, so its onClick advances the steps and closes
        // it.
        guideView.setOnClickListener(guideView);
        return this;
    }

    public GuideViewHelper dismiss(GuideView.OnDismissListener listener) {
        guideView.setOnDismissListener(listener);
        return this;
    }
}
