/*
 * Runs the sermon-notes screens end to end under Robolectric against a test server started once
 * per class. openFirstNoteLoggingIn takes a guest through the login prompt to the first note's
 * card. The thesis, comment and saveComment helpers then read and edit the first thesis on that
 * card, and the two tests build on them.
 */
package com.melvavik.demo.sermonnotes;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.sermonnotes.SermonNoteCardActivity;
import com.melvavik.demo.modules.sermonnotes.ThesesBookActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LegacyHttpRunner.class)
public class SermonNotesTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** As a guest: opens the notes, taps the first, logs in at the dialog and follows to the note. */
    static SermonNoteCardActivity openFirstNoteLoggingIn() {
        Activity notes = AppHost.openMenuItem(ItemType.SERMON_NOTES);
        ListView list = notes.findViewById(android.R.id.list);
        // Renders the first row straight from the adapter, with no recycled view, to check its
        // title before tapping it.
        assertEquals("The light has come", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.noteText)).getText().toString());
        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.login).performClick();
        // The request is peeked, not taken, so it stays recorded; its intent later lets
        // receiveResult find the matching request code.
        ShadowActivity.IntentForResult request = shadowOf(notes).peekNextStartedActivityForResult();
        Activity login = AppHost.follow(notes);
        ((EditText) login.findViewById(R.id.username)).setText("anna@example.org");
        ((EditText) login.findViewById(R.id.password)).setText("grace123");
        AppHost.tap(login, R.id.login);
        // Robolectric does not pass a finished activity's result back on its own, so the login
        // screen's code and data are handed to the notes list by hand, and the list then starts
        // the card.
        shadowOf(notes).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return (SermonNoteCardActivity) AppHost.follow(notes);
    }

    static View thesis(SermonNoteCardActivity card, int position) {
        // A fresh row from the card's adapter, with no convert view, so it shows the adapter's
        // current data rather than an old on-screen child.
        return card.cardListAdapter.getView(position, null, card.getListView());
    }

    static String comment(SermonNoteCardActivity card) {
        View row = thesis(card, 0);
        // A hidden comment view counts as no comment, so callers compare against an empty string.
        return row.findViewById(R.id.comment_text).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.comment_text)).getText().toString() : "";
    }

    /** Opens the thesis's comment editor (add button or the comment itself), types and saves. */
    static void saveComment(SermonNoteCardActivity card, String text) {
        View row = thesis(card, 0);
        // With no comment yet, the add button opens the editor; otherwise the comment text does.
        // For example, the second save in the comment test goes through comment_text.
        row.findViewById(comment(card).isEmpty() ? R.id.btn_comment_add : R.id.comment_text).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.comment)).setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comment_save).performClick();
        AppHost.settle(1500);
    }

    @Test
    public void aNoteShowsItsThesesAndAScriptureReferenceOpensTheBibleThere() {
        SermonNoteCardActivity card = openFirstNoteLoggingIn();
        String screen = AppHost.describe(card);
        assertTrue(screen, screen.contains("The light has come") && screen.contains("Dec 13, 2026"));
        card.findViewById(R.id.share_mail).performClick();
        Intent mail = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sermon notes \"The light has come\"", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Darkness is real"));
        View row = thesis(card, 1);
        assertEquals("Light is stronger", ((TextView) row.findViewById(R.id.title)).getText().toString());
        TextView refs = row.findViewById(R.id.scripture);
        assertEquals("John, 1:4-5; Psalms, 1:2", refs.getText().toString());

        ((Spanned) refs.getText()).getSpans(0, refs.length(), ClickableSpan.class)[0].onClick(refs);
        // The first ClickableSpan's onClick is called directly just above, because spans cannot be
        // clicked like views; it must have started the Bible view at John 1.
        Activity book = AppHost.follow(card);
        assertTrue(AppHost.describe(book), book instanceof ThesesBookActivity);
        String bible = AppHost.describe(book);
        assertTrue(bible, bible.contains("John 1") && bible.contains("5 And the light shineth in darkness"));
    }

    @Test
    public void aCommentOnAThesisShowsOnReopeningAndClearingItDeletesIt() {
        SermonNoteCardActivity card = openFirstNoteLoggingIn();
        // The nanoTime suffix makes the text differ on every run, so a comment left on the server
        // earlier cannot pass the check.
        String text = "Shine in our street " + System.nanoTime();
        saveComment(card, text);
        assertEquals(text, comment(card));
        // A copy of the card's intent, used to start fresh cards that load the comment again
        // instead of reading this card's adapter.
        Intent reopen = new Intent(card.getIntent());
        assertEquals(text, comment((SermonNoteCardActivity) AppHost.start(SermonNoteCardActivity.class, reopen)));

        saveComment(card, "");
        assertEquals("", comment((SermonNoteCardActivity) AppHost.start(SermonNoteCardActivity.class, reopen)));
    }
}
