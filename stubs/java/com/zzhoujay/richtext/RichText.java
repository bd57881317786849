// Stand-in for RichText (com.zzhoujay.richtext): HTML into a TextView through Html.fromHtml.
package com.zzhoujay.richtext;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    /** Images are not loaded, so there is no image border to show. */
    public RichText showBorder(boolean show) {
        return this;
    }

    public void into(TextView textView) {
        String s = html == null ? "" : html;
        textView.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(s));
    }
}
