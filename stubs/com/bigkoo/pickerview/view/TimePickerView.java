package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import java.util.Calendar;

/**
 * Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView): a confirm button (id btnSubmit, as in
 * the library layout) over one NumberPicker per field (year 1900-2100 .. second), starting at now. Hidden fields keep
 * their starting value. The picker is attached to the decor view on show().
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0}, MAX = {2100, 12, 31, 23, 59, 59};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final Context context;
    private final OnTimeSelectListener listener;
    private final ViewGroup decorView;
    private final LinearLayout rootView;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private View clickView;

    public TimePickerView(Context context, OnTimeSelectListener listener, ViewGroup decorView, boolean[] type) {
        this.context = context;
        this.listener = listener;
        this.decorView = decorView;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(0xFFFFFFFF);
        TextView submit = new TextView(context);
        submit.setId(context.getResources().getIdentifier("btnSubmit", "id", context.getPackageName()));
        submit.setText("确定");
        submit.setGravity(Gravity.END);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        submit.setPadding(pad, pad, pad, pad);
        submit.setOnClickListener(v -> returnData());
        rootView.addView(submit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            NumberPicker p = pickers[i] = new NumberPicker(context);
            p.setMinValue(MIN[i]);
            p.setMaxValue(MAX[i]);
            p.setValue(now.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            p.setOnValueChangedListener((picker, oldVal, newVal) -> fixDays());
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            if (!type[i]) {
                p.setVisibility(View.GONE);
                label.setVisibility(View.GONE);
            }
            row.addView(p);
            row.addView(label);
        }
        fixDays();
        rootView.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Limits the day picker to the length of the picked month. */
    private void fixDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Attaches the picker to the decor view (the activity content if none was given); v is handed back on select. */
    public void show(View v, boolean withAnim) {
        // withAnim is ignored in this stub. The library animates the picker in when it is true.
        clickView = v;
        ViewGroup parent = decorView != null ? decorView : (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        if (rootView.getParent() == null)
            parent.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Delivers the picked time to the OnTimeSelectListener. */
    public void returnData() {
        if (listener == null) return;
        fixDays();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, pickers[2].getValue(),
                pickers[3].getValue(), pickers[4].getValue(), pickers[5].getValue());
        listener.onTimeSelect(c.getTime(), clickView);
    }
}
