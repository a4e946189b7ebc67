// Stand-in for the zzhoujay RichText library: renders an HTML string into a TextView through android.text.Html.
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

public class RichText {

    private final String mHtml;

    private RichText(String html) {
        mHtml = html;
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    public void into(TextView textView) {
        textView.setText(mHtml == null ? "" : Html.fromHtml(mHtml));
    }
}
