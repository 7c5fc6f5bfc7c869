/*
 * Collects text in one SpannableStringBuilder and remembers where the latest append began, so each
 * style call covers exactly that last piece. Calls chain as append, then any setters for that
 * piece, then create, which puts the result into the TextView.
 */
package com.dorvonix.ok.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds styled text for a TextView; each setter styles the text appended last.
 */
public final class SpanUtils {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;
    private boolean hasClickSpan;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        // start is the first index of the newest piece; after append("ab") then append("cd"),
        // start is 2 and a setter spans indices 2 to 4.
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils appendLine() {
        return append("\n");
    }

    public SpanUtils setForegroundColor(int color) {
        // EXCLUSIVE_EXCLUSIVE keeps the style from spreading onto text appended later.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        builder.setSpan(clickSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hasClickSpan = true;
        return this;
    }

    /** Sets the text on the TextView; click spans only work with LinkMovementMethod. */
    public SpannableStringBuilder create() {
        textView.setText(builder);
        if (hasClickSpan) textView.setMovementMethod(LinkMovementMethod.getInstance());
        return builder;
    }
}
