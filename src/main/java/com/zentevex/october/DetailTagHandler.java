/*
 * Html.TagHandler that makes text inside a <click> tag clickable, using a marker span placed at
 * the opening tag and replaced at the closing tag.
 */
package com.zentevex.october;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zentevex.october.util.DialogToast;

import java.util.Locale;

import org.xml.sax.XMLReader;

/**
 * 自定义标签点击事件
 */
class DetailTagHandler implements Html.TagHandler {
    public DetailTagHandler(Activity _context) {

    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if ("click".equals(tag.toLowerCase(Locale.getDefault()))) {
            if (opening) {
                // The handler itself serves as a zero-width marker recording where the tagged text
                // starts.
                output.setSpan(this, output.length(), output.length(), Spannable.SPAN_MARK_MARK);
                return;
            }
            // On the closing tag, the text from the marked start to the current end becomes a span
            // that shows a success toast when tapped.
            int start = output.getSpanStart(this);
            output.removeSpan(this);
            output.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    DialogToast.showSuccessToastShort("nihao");
                }
            }, start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
