/*
 * Binds each cursor row of a sermon note card list into an inflated card: the title, the body
 * text, a line of tappable scripture links built from a JSON array string, and a comment area.
 * Tapping a link opens ThesesBookActivity with that link's text as the "theses" extra. Tapping the
 * add button or the comment text opens SermonNotesCommentDialog for the row's _id, along with the
 * note passed in at construction. newView only inflates, and bindView fills the card, setting
 * visibility on both branches for the links and the comment block.
 */
package com.melvavik.demo.modules.sermonnotes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;

import org.json.JSONArray;
import org.json.JSONException;

public class SermonNotesCardListAdapter extends CursorAdapter {

    private SermonNoteCardActivity activity;

    /**
     * Passed unchanged to each comment dialog, which searches its theses for the row being edited
     * and reloads the note by its id after a save.
     */
    private SermonNoteRecord note;

    public SermonNotesCardListAdapter(SermonNoteCardActivity activity, Cursor cursor, SermonNoteRecord note) {
        // The third argument true asks CursorAdapter to requery automatically when the cursor's
        // content changes.
        super(activity, cursor, true);
        this.activity = activity;
        this.note = note;

    }

    /**
     * Turns a JSON array of reference strings into one spannable line joined by "; ", with a
     * separate clickable span over each reference. Returns null when the input isn't a JSON array;
     * if reading an element fails, the references built so far are kept.
     */
    private SpannableStringBuilder buildLinks(String links) {

        JSONArray linksJSONArray;
        final SpannableStringBuilder text;
        try {
            linksJSONArray = new JSONArray(links);
        } catch (JSONException e) {
            return null;
        }
        text = new SpannableStringBuilder("");
        try {
            for (int i = 0; i < linksJSONArray.length(); ++i) {
                final int len = linksJSONArray.getString(i).length();
                final int start = text.length();
                // end is the span length plus one. For a non-last element "Mark, 2:5" (9 chars) at
                // start 0, end is 11, so the span covers 0 to 10: the text plus the trailing ";".
                // For the last element end is 10, and the span covers just the 9 characters.
                final int end = i == linksJSONArray.length() - 1 ? len + 1 : len + 2;
                text.append(linksJSONArray.getString(i));
                if (i != linksJSONArray.length() - 1)
                    text.append("; ");
                // Snapshot of the text so far, which already holds this element, so the click
                // handler reads its range from a fixed string instead of the builder that keeps
                // growing.
                final String finalText = text.toString();
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Strips the trailing ";" that non-last spans include, so the extra holds
                        // just the reference, e.g. "Mark, 2:5".
                        String theses = finalText.substring(start, start + end - 1).endsWith(";")
                                ? finalText.substring(start, start + end - 2)
                                : finalText.substring(start, start + end - 1);
                        Intent intent = new Intent(activity, ThesesBookActivity.class);
                        intent.putExtra("theses", theses);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, start, start + end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (JSONException e) {
            // keep the links built so far
        }

        return text;

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // _id is read as a string and handed to the comment dialog as the thesis id.
        final String id = cursor.getString(cursor.getColumnIndex("_id"));
        final String name = cursor.getString(cursor.getColumnIndex("name"));

        // The title shows the name only when it is neither empty nor the literal string "null";
        // otherwise it is cleared.
        if (!TextUtils.isEmpty(name) && !"null".equals(name))
            ((TextView) view.findViewById(R.id.title)).setText(name);
        else
            ((TextView) view.findViewById(R.id.title)).setText("");

        final String links = cursor.getString(cursor.getColumnIndex("links"));
        TextView linksView = ((TextView) view.findViewById(R.id.scripture));
        // An empty links column hides the view. Otherwise it gets the clickable spans, and
        // LinkMovementMethod is what routes taps to their onClick.
        if (links.length() > 0) {
            linksView.setVisibility(View.VISIBLE);
            linksView.setText(buildLinks(links));
            linksView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            linksView.setVisibility(View.GONE);
        }

        final String body = cursor.getString(cursor.getColumnIndex("body"));

        if (!TextUtils.isEmpty(body) && !"null".equals(body))
            ((TextView) view.findViewById(R.id.theses_text)).setText(body);

        // Captured as final so the click listener below opens the dialog with the comment this row
        // had when bound.
        final String comment = cursor.getString(cursor.getColumnIndex("comment"));
        ((TextView) view.findViewById(R.id.comment_text)).setText(comment);


        // With a comment, the comment block is shown and both buttons are hidden, so tapping the
        // text is the way to edit. Without one, only the add button is shown.
        if (comment.length() != 0) {
            view.findViewById(R.id.comment_layout).setVisibility(View.VISIBLE);
            ((View) view.findViewById(R.id.comment_text)).setBackgroundResource(R.drawable.bg_btn_add_comment);
            view.findViewById(R.id.btn_comment_add).setVisibility(View.GONE);
            view.findViewById(R.id.btn_comment_edit).setVisibility(View.GONE);
            view.findViewById(R.id.comment_text).setVisibility(View.VISIBLE);

        } else {
            view.findViewById(R.id.comment_layout).setVisibility(View.GONE);
            view.findViewById(R.id.btn_comment_add).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_comment_edit).setVisibility(View.GONE);

        }

        // The visibility of the comment view follows whatever text it already holds; bindView
        // itself sets no text on it.
        if (((TextView) view.findViewById(R.id.comment)).getText().length() == 0) {
            view.findViewById(R.id.comment).setVisibility(View.GONE);
        } else {

            view.findViewById(R.id.comment).setVisibility(View.VISIBLE);
        }
        View.OnClickListener editComment = new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                SermonNotesCommentDialog sermonNotesCommentDialog = new SermonNotesCommentDialog(activity, comment, id, note);
                // Clearing these window flags lets the dialog's EditText take focus and bring up
                // the soft keyboard.
                sermonNotesCommentDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                sermonNotesCommentDialog.show();


            }
        };
        view.findViewById(R.id.btn_comment_add).setOnClickListener(editComment);
        view.findViewById(R.id.comment_text).setOnClickListener(editComment);


    }

    @Override
    public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent, so layout params from the layout file's root are not applied.
        // bindView fills the returned view.
        return inflater.inflate(R.layout.sermon_note_card_elem, null);
    }

}
