/*
 * Clipboard helpers, an email format check, and a loader that reads a raw resource into a string
 * line by line.
 */
package com.melvavik.demo.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.melvavik.demo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class TextUtils {
    private final static Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

    public static void addCustomToastOnCopyToClicboard(final Context context) {
        // Once registered, each change of the primary clip, including one made by copyPaste, shows
        // the toast; any exception from the lookup or the registration is swallowed and no
        // listener is added.
        try {
            final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipboardManager.OnPrimaryClipChangedListener listener = new android.content.ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    Toast.makeText(context, context.getString(R.string.message_copy_to_clipboard), Toast.LENGTH_LONG).show();
                }
            };

            clipboard.addPrimaryClipChangedListener(listener);
        } catch (Exception e) {
        }
    }

    public static void copyPaste(final Context context, String text) {
        // Null text leaves the clipboard unchanged.
        if (text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is "text"; the text is also echoed to standard output.
        android.content.ClipData clip = android.content.ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
        System.out.println(text);
    }

    public static boolean isEmailValid(String email) {
        return emailPattern.matcher(email).matches();
    }

    /**
     * Raw resource loader.
     *
     * @return The resource content as text, or null on a read error
     */
    public static String readRawResource(Context context, int resourceId) {
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        InputStreamReader in = new InputStreamReader(inputStream);
        BufferedReader buf = new BufferedReader(in);
        String line;
        StringBuilder text = new StringBuilder();
        try {
            // readLine drops line terminators, so each line is re-ended with '\n'. For example,
            // "a\r\nb" becomes "a\nb\n", and an empty resource gives "".
            while ((line = buf.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        } finally {
            // Closing the buffered reader also closes the underlying stream; a failure here is
            // ignored and does not change the result.
            try {
                buf.close();
            } catch (IOException e) {
            }
        }
        return text.toString();
    }
}
