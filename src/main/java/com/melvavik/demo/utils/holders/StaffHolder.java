/*
 * Caches the name, position and photo views of one staff row and fills them, loading photos by URL
 * through Picasso or falling back to a bundled icon.
 */
package com.melvavik.demo.utils.holders;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.squareup.picasso.Picasso;

public class StaffHolder {


    private final TextView nameView;
    public final ImageView mPhoto;
    private final TextView positionView;
    private final View view;

    /**
     * Views are looked up once here and held in final fields, so each setter writes straight to
     * them.
     */
    public StaffHolder(View view, int nameResourceId, int positionResourceId, int photoResourceId) {
        this.view = view;
        nameView = (TextView) this.view.findViewById(nameResourceId);
        positionView = (TextView) this.view.findViewById(positionResourceId);
        mPhoto = (ImageView) this.view.findViewById(photoResourceId);

    }

    /**
     * The getters hand out the views themselves, so callers can change them directly.
     */
    public TextView getName() {
        return nameView;
    }

    public ImageView getPhoto() {
        return mPhoto;
    }


    public TextView getPosition() {
        return positionView;
    }

    public void setName(String n) {
        nameView.setText(n);
    }

    /**
     * A null url or the literal text "null" gets the placeholder icon. Any other value goes to Picasso,
     * which loads it asynchronously into mPhoto.
     */
    public void setPhoto(String url, Context ctx) {
        // Logs every URL at info level, including null.
        Log.i("setPhoto", String.valueOf(url));
        if (url != null && !"null".equals(url)) {
            Picasso.with(ctx).load(url).into(mPhoto);
        } else {
            mPhoto.setImageResource(R.drawable.ico_about);
        }
    }

    public void setPosition(String position) {
        // Null or empty text hides the position line. The else branch sets VISIBLE again, so a
        // view hidden by an earlier empty value reappears.
        if (TextUtils.isEmpty(position)) {
            positionView.setVisibility(View.GONE);
        } else {
            positionView.setVisibility(View.VISIBLE);
            positionView.setText(position);
        }
    }
}
