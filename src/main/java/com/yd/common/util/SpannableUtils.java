/*
 * Turns a string and a list of span descriptions into styled text, applying text-size or colour
 * spans over given character ranges.
 */
package com.yd.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class SpannableUtils {

    /**
     * One span: its kind, its value (a size in dp or a colour int) and the character range from
     * start up to but not including end.
     */
    public static class SpannableBean {
        public enum SpannableEnum {TEXTSIZE, FOREGROUNDCOLOR}

        private SpannableEnum spanType;
        private int spanValue, start, end;

        public SpannableBean(SpannableEnum spanType, int spanValue, int start, int end) {
            this.spanValue = spanValue;
            this.start = start;
            this.end = end;
            this.spanType = spanType;
        }
    }

    public static Spannable getSpannable(String text, List<SpannableBean> spanBeanList) {
        Spannable sp = new SpannableString(text);
        // Spans are attached in list order, and overlapping ones all stay. An empty list gives
        // plain text, and a range past the text length makes setSpan throw. Example: "Hello" with
        // TEXTSIZE 18 over 0 to 2 shows "He" at 18dp.
        for (SpannableBean bean : spanBeanList) {
            switch (bean.spanType) {
                case TEXTSIZE:
                    // Passing true makes the size count in dp rather than pixels.
                    sp.setSpan(new AbsoluteSizeSpan(bean.spanValue, true), bean.start, bean.end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case FOREGROUNDCOLOR:
                    sp.setSpan(new ForegroundColorSpan(bean.spanValue), bean.start, bean.end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
            }
        }
        return sp;
    }
}
