/*
 * Two-button prompt dialog with a close icon that only dismisses and a confirm button that calls
 * an optional listener and then dismisses. The confirm button's label depends on the type passed
 * at construction. Tapping outside the dialog also cancels it.
 */
package com.valnoto.memorandum.neveryday.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valnoto.memorandum.neveryday.R;

public class BZDialog extends BaseDialog {
    /**
     * Selects the confirm label: 1 gives "去设置" and any other value gives "知道了".
     */
    private int typeTS;

    private OnBZClickListener onBZClickListener;

    public void setOnBZClickListener(OnBZClickListener clickListener) {
        this.onBZClickListener = clickListener;
    }


    public BZDialog(Context context, int typeTS) {
        super(context);
        this.typeTS = typeTS;
    }

    @Override
    protected float setWidthScale() {
        return 0.8f;
    }

    @Override
    protected AnimatorSet setEnterAnim() {
        return null;
    }

    @Override
    protected AnimatorSet setExitAnim() {
        return null;
    }

    @Override
    protected void init() {
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.tv_pre_set)).setText(typeTS == 1 ? "去设置" : "知道了");
        findViewById(R.id.iv_pre_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_pre_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only dismisses.
                if (onBZClickListener != null)
                    onBZClickListener.onBzClick();
                dismiss();
            }
        });


    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_bz;
    }


    /**
     * Implemented by callers to react to the confirm button; the close icon and outside taps never
     * call it.
     */
    public interface OnBZClickListener {
        void onBzClick();
    }
}
