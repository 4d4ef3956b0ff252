/*
 * Turns plain text into clickable links and turns HTML text into plain text. clickify finds
 * mentions, hashtags and scheme URLs and attaches a span to each; a click opens WebViewActivity
 * with the target in a url extra. Mentions and tags are first mapped to profile or search pages.
 */
package com.melvavik.demo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.melvavik.demo.modules.news.WebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {

    public static SpannableStringBuilder clickify(final Context context,
                                                  final String source) {
        // Matches either @ or # followed by letters, digits or underscores, or one of six schemes
        // followed by :// and every non-space character after it. Trailing punctuation, such as a
        // final period, therefore becomes part of the link.
        Pattern pattern = Pattern
                .compile("(([@#]([A-Za-z0-9_]+))|((mailto|news|http|https|ftp|ftps)://\\S+))");
        final Matcher matcher = pattern.matcher(source);

        final SpannableStringBuilder spannableString = new SpannableStringBuilder(source);

        while (matcher.find()) {
            // Each match gets its own final copy, so each span's click handler opens the text of
            // its own match.
            final String link = source.substring(matcher.start(), matcher.end());

            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View textView) {
                    Intent i = new Intent(context, WebViewActivity.class);
                    // A mention opens the profile page for the name after @. A tag opens a search
                    // for it, with # percent-encoded so that it stays in the search path.
                    if (link.startsWith("@") || link.startsWith("#")) {
                        if (link.startsWith("@"))
                            i.putExtra("url", String.format("http://twitter.com/#!/%s", link.substring(1)));
                        else
                            i.putExtra("url", String.format("http://twitter.com/#!/search/%s", Uri.encode("#") + link.substring(1)));
                    } else
                        i.putExtra("url", link);
                    context.startActivity(i);
                }
            };

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the link outside the
            // span.
            spannableString.setSpan(clickableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Html.fromHtml decodes one level of entities and the replacements decode one more. Example:
     * "&amp;lt;" becomes "&lt;", then "<".
     */
    public static String unescapeHtml(String source) {
        // fromHtml also drops tags, so no markup from source appears in the returned text.
        Spanned spanned = Html.fromHtml(source);
        String text = spanned.toString();
        text = text.replace("&lt;", "<");
        text = text.replace("&gt;", ">");
        // &amp; is replaced last, so an "&lt;" it produces stays as written.
        text = text.replace("&amp;", "&");

        return text;
    }
}
