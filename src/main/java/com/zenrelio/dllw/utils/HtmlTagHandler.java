package com.zenrelio.dllw.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import org.xml.sax.XMLReader;

/**
 * Lets report texts mark a figure with &lt;num&gt;...&lt;/num&gt;: the figure is drawn bold, larger
 * and in the highlight colour. Other unknown tags are left to Html.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private static final int HIGHLIGHT_COLOR = 0xFFFF6A45;
    private int start;

    /** The context is not needed by the tags handled so far. */
    public HtmlTagHandler(Context context) {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"num".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            start = output.length();
        } else if (start < output.length()) {
            int end = output.length();
            output.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setSpan(new RelativeSizeSpan(1.3f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
