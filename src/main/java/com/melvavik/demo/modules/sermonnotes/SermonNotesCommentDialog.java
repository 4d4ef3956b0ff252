/*
 * Edits the comment on one thesis of a sermon note and syncs it with the server. Pressing save
 * looks up the ThesesRecord whose id matches the thesis id, then starts SaveCommentTask, which
 * reads the typed text and picks one request. It POSTs a new comment when the thesis has none and
 * the text is non-empty. It PUTs over the first comment when both exist, DELETEs the first comment
 * when one exists and the text is empty, and sends nothing when neither exists. On success the
 * owning SermonNoteCardActivity loads the note again by id and the dialog closes; on failure a
 * toast is shown.
 */
package com.melvavik.demo.modules.sermonnotes;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SermonNotesCommentDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Must be a SermonNoteCardActivity, because onPostExecute casts it to call setData.
     */
    private Context context;
    private String thesisId;
    private SermonNoteRecord thesesNote;
    /**
     * Set by onClick before the task starts and read by doInBackground. It stays null if no thesis
     * id ever matched.
     */
    private ThesesRecord theses;

    public SermonNotesCommentDialog(Context context, String comment, String thesisId, SermonNoteRecord thesesNote) {
        super(context, R.style.DialogWindow);
        // requestWindowFeature has to come before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sermon_note_edit_dialog);
        this.context = context;
        this.thesisId = thesisId;
        this.thesesNote = thesesNote;
        ((EditText) findViewById(R.id.comment)).setText(comment);
        findViewById(R.id.btn_comment_save).setOnClickListener(this);
        ((EditText) findViewById(R.id.comment)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the comment field gains focus the soft keyboard is forced open; losing
                // focus only logs.
                InputMethodManager imm = (InputMethodManager) getWindow().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
                Log.v("DialogProblem", "Focus requested, " + (hasFocus ? "has focus." : "doesn't have focus."));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comment_save:

                // There is no break, so if several theses share the id, the last match wins. If
                // none matches, theses keeps its earlier value.
                for (int i = 0; i < this.thesesNote.theses.size(); i++) {
                    if (TextUtils.equals(this.thesisId, this.thesesNote.theses.get(i).id)) {
                        theses = this.thesesNote.theses.get(i);
                    }
                }

                // The request runs off the UI thread, and the dialog stays open until
                // onPostExecute decides.
                new SaveCommentTask().execute();
                break;
        }


    }


    private class SaveCommentTask extends AsyncTask<String, Void, Void> {

        /**
         * Set only by the catch in doInBackground. A server reply with result "error" is logged
         * but still counts as success.
         */
        private boolean failed;


        /**
         * Runs on the UI thread: if the request succeeded it reloads the note and closes the
         * dialog, otherwise the dialog stays open with the typed comment.
         */
        @Override
        protected void onPostExecute(Void value) {
            super.onPostExecute(value);
            if (failed) {
                Toast.makeText(context, "Comment could not be saved.", Toast.LENGTH_LONG).show();
                // Returning here skips setData and dismiss, so the typed text stays in the field
                // for another try.
                return;
            }
            ((SermonNoteCardActivity) context).setData(thesesNote.id);

            dismiss();
        }

        @Override
        protected Void doInBackground(String... params) {

            // One client per run; its connection manager is shut down in finally whatever the
            // outcome.
            DefaultHttpClient client = new DefaultHttpClient();
            BufferedReader reader = null;
            try {
                // The device token is sent as a query parameter in every one of the three
                // requests.
                String deviceToken = ((MidrangeApp) context.getApplicationContext()).getDeviceToken();


                // An empty string is what selects DELETE when a comment already exists.
                String comment = ((EditText) findViewById(R.id.comment)).getText().toString();
                HttpResponse response;
                // With no existing comment, empty text sends nothing at all, and the task still
                // reports success.
                if (theses.comments.size() == 0) {
                    if (comment.length() != 0) {
                        // Create: the body and thesis_id go in the query string. Only the body is
                        // URL-encoded, using URLEncoder.encode(String) and the platform default
                        // charset.
                        response = client.execute(new HttpPost(
                                getContext().getString(R.string.server_url) +
                                        "sermon/comment?device_token="
                                        + deviceToken
                                        + "&body="
                                        + URLEncoder.encode(comment) +
                                        "&thesis_id=" + thesisId
                        ));


                        String inputLine;
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            reader = new BufferedReader(
                                    new InputStreamReader(response.getEntity().getContent()));
                        } else {
                            reader = new BufferedReader(
                                    new InputStreamReader(response.getEntity().getContent()));
                        }

                        // The reply is read line by line, and each line has to be a whole JSON
                        // object. A line that fails to parse throws JSONException and marks the
                        // save as failed.
                        while ((inputLine = reader.readLine()) != null) {
                            Log.d("@@@@@@@@@@", inputLine);
                            JSONObject object = new JSONObject(inputLine);
                            // optString returns "" when result is absent, so only an explicit
                            // "error" value is logged as an error.
                            if (object.optString("result").equals("error")) {
                                Log.e("@@@@@@@@@@", inputLine);
                            } else {
                                Log.d("@@@@@@@@@@", inputLine);
                            }

                        }
                    }
                }

                // POST does not add to comments, so at most one of this block and the one above
                // runs.
                if (theses.comments.size() != 0) {
                    if (comment.length() != 0) {
                        // Update: the first comment in the list is the one replaced, addressed by
                        // its id in the path.
                        response = client.execute(new HttpPut(
                                getContext().getString(R.string.server_url) +
                                        "sermon/comment/"+theses.comments.get(0).id+"?device_token="
                                        + deviceToken
                                        + "&body="
                                        + URLEncoder.encode(comment)

                        ));

                        String inputLine;
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            reader = new BufferedReader(
                                    new InputStreamReader(response.getEntity().getContent()));
                        } else {
                            reader = new BufferedReader(
                                    new InputStreamReader(response.getEntity().getContent()));
                        }

                        while ((inputLine = reader.readLine()) != null) {
                            Log.d("@@@@@@@@@@", inputLine);
                            JSONObject object = new JSONObject(inputLine);
                            if (object.optString("result").equals("error")) {
                                Log.e("@@@@@@@@@@", inputLine);
                            } else {
                                Log.d("@@@@@@@@@@", inputLine);
                            }

                        }

                    } else {
                        // Delete: saving with cleared text removes the first comment, and no body
                        // is sent.
                        response = client.execute(new HttpDelete(
                                getContext().getString(R.string.server_url) +
                                        "sermon/comment/"+theses.comments.get(0).id+"?device_token="
                                        + deviceToken
                        ));

                        String inputLine;
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            reader = new BufferedReader(
                                    new InputStreamReader(response.getEntity().getContent()));
                        } else {
                            reader = new BufferedReader(
                                    new InputStreamReader(response.getEntity().getContent()));
                        }

                        while ((inputLine = reader.readLine()) != null) {
                            Log.d("@@@@@@@@@@", inputLine);
                            JSONObject object = new JSONObject(inputLine);
                            if (object.optString("result").equals("error")) {
                                Log.e("@@@@@@@@@@", inputLine);
                            } else {
                                Log.d("@@@@@@@@@@", inputLine);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, whether network, JSON or a missing thesis, is printed and marks
                // the save as failed, so onPostExecute keeps the dialog open.
                e.printStackTrace();
                failed = true;
            } finally {
                // Releases the client's connections on every path, including when an exception is
                // thrown before any request.
                client.getConnectionManager().shutdown();
                // reader is null when no request was sent, for example with empty text and no
                // existing comment.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
            }

            return null;
        }
    }


}
