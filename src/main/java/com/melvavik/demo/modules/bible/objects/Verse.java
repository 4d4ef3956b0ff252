/*
 * Holds one verse's number, plain text and optional footnotes, and builds the spanned paragraph
 * that BookTextView appends. getParagraph applies the footnote spans first, then prepends the bold
 * number and a leading separator. The length of the result sets the offsets BookTextView stores,
 * so repeated calls must keep producing the same length.
 */
package com.melvavik.demo.modules.bible.objects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class Verse {
    public int id;
    private String number;
    private String text;
    private boolean newParagraph;

    private ArrayList<FootNote> footNotes;

    public Verse(int id, String number) {
        this.id = id;
        this.number = number;
    }

    /**
     * The list is created on first use, so a verse without footnotes keeps it null.
     */
    public void addFootNote(String word, String explanation) {
        if (footNotes == null) {
            footNotes = new ArrayList();
        }

        footNotes.add(new FootNote(word, explanation));
    }

    public Spanned getParagraph(final Context context) {
        SpannableStringBuilder newText = new SpannableStringBuilder(text);

        if (footNotes != null) {
            for (final FootNote footNote : footNotes) {

                // Only the first occurrence of the word in the text is marked.
                final int startIndex = text.indexOf(footNote.word);

                newText.setSpan(new ForegroundColorSpan(Color.BLUE), startIndex, startIndex + footNote.word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Tapping the word shows its explanation as a long toast.
                newText.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View textView) {
                        Toast.makeText(context, footNote.explanation, Toast.LENGTH_LONG).show();
                    }
                }, startIndex, startIndex + footNote.word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (number != null) {
            newText.insert(0, number + " ");
            newText.setSpan(new StyleSpan(Typeface.BOLD), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (newParagraph) {
            newText.insert(0, "\n\n");
        } else {
            newText.insert(0, "\u00A0");
        }

        return newText;
    }

    public String getText() {
        return text;
    }

    /**
     * Only a value of 1 starts a new paragraph; any other value continues the previous one.
     */
    public void setText(String text, int paragraph) {
        this.text = text;
        this.newParagraph = paragraph == 1;
    }
}
