/*
 * Prompt dialog that shows a two-line tip with highlighted parts. Its action button dismisses the
 * dialog, opens a permission screen chosen by device manufacturer, and 500 ms later starts
 * UsageDialogActivity. The close icon instead notifies an optional dismiss listener, clears the
 * handler's pending posts and then dismisses. Both paths share the same main-thread handler.
 */
package com.valnoto.memorandum.neveryday.dialog;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvonix.ok.utils.DeviceUtils;
import com.dorvonix.ok.utils.SpanUtils;
import com.valnoto.memorandum.neveryday.R;
import com.valnoto.memorandum.neveryday.ui.mine.UsageDialogActivity;
import com.valnoto.memorandum.neveryday.util.AppRomutils;

public class FloatDialog extends BaseDialog {
    /**
     * Used both for the permission call, which casts it to Activity, and for starting the
     * follow-up activity, so the dialog must be built with an Activity context.
     */
    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public FloatDialog(Context context) {
        super(context);
        mContext = context;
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
        ImageView ivcancle = findViewById(R.id.iv_rd_cancle);
        TextView tvRecord = findViewById(R.id.tv_go_record);
        TextView tv_float_dialog_tip = findViewById(R.id.tv_float_dialog_tip);

        // Builds the tip as two lines, with "安全隐患" and "点击下方" drawn in #FF3B07 and the rest in the
        // view's own color.
        SpanUtils.with(tv_float_dialog_tip)
                //第一段文本
                .append("监测到手机存在")
                .append("安全隐患").setForegroundColor(Color.parseColor("#FF3B07"))
                //分行显示
                .appendLine()
                .append("点击下方").setForegroundColor(Color.parseColor("#FF3B07"))
                .append("按钮，开启实时保护")
                .create();

        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String manufacturer = DeviceUtils.getManufacturer();
                // Only the exact lowercase manufacturer string "vivo" takes the vendor manager
                // path; every other value falls back to the generic float permission request.
                if ("vivo".equals(manufacturer)) {
                    AppRomutils.goVivoManager(mContext);
                } else {
                    AppRomutils.requestFloatPermission(((Activity) mContext));
                }

                // Posted on the main-looper handler, so the follow-up activity starts 500 ms after
                // the permission screen is requested.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, UsageDialogActivity.class);
                        mContext.startActivity(intent);
                    }
                }, 500);
            }
        });

        ivcancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this close path fires the listener; the action button dismisses without
                // calling it.
                if (dismissListener != null)
                    dismissListener.onDismiss();
                mHandler.removeCallbacksAndMessages(null);
                dismiss();
            }
        });
    }


    @Override
    protected int getContentViewId() {
        return R.layout.dialog_float;
    }


    private MyOnDismissListener dismissListener;

    public void setMyOnDismissListener(MyOnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface MyOnDismissListener {
        public void onDismiss();
    }

}
