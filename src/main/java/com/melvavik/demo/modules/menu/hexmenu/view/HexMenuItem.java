/*
 * An abstract hex menu entry that holds an id, a title, an optional icon and an optional click
 * listener. Constructors that take resource ids resolve the string and drawable through the given
 * Context and pass them on to the plain constructors. As a Picasso target, it replaces the icon
 * with each loaded bitmap, and performClick forwards to the listener.
 */
package com.melvavik.demo.modules.menu.hexmenu.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Target;

public abstract class HexMenuItem extends HexItem implements Target {

    private int mId;
    private Drawable mIconDrawable;
    private String mTitle;
    private OnClickListener mOnClickListener;

    public HexMenuItem() {

    }

    public HexMenuItem(int id, Drawable drawable, String title) {
        mId = id;
        mIconDrawable = drawable;
        mTitle = title;
    }

    public HexMenuItem(int id, Drawable drawable, String title, OnClickListener onClickListener) {
        this(id, drawable, title);
        mOnClickListener = onClickListener;
    }


    /**
     * The icon stays null until a bitmap arrives or setIcon is called.
     */
    public HexMenuItem(int id, String title) {
        mId = id;
        mTitle = title;
    }

    public HexMenuItem(int id, String title, OnClickListener onClickListener) {
        this(id, title);
        mOnClickListener = onClickListener;
    }

    public HexMenuItem(Context context, int id, int titleId) {
        this(id, context.getResources().getString(titleId));
    }

    public HexMenuItem(Context context, int id, int drawableId, int titleId) {
        this(id, context.getResources().getDrawable(drawableId), context.getResources().getString(titleId));
    }

    public HexMenuItem(Context context, int id, int drawableId, int titleId, OnClickListener onClickListener) {
        this(context, id, drawableId, titleId);
        mOnClickListener = onClickListener;
    }

    public HexMenuItem(Context context, int id, int titleId, OnClickListener onClickListener) {
        this(context, id, titleId);
        mOnClickListener = onClickListener;
    }

    public Drawable getIcon() {
        return mIconDrawable;
    }

    public int getId() {
        return mId;
    }

    /**
     * This does nothing here, so a subclass that needs to free the old icon overrides it.
     */
    protected void releaseDrawable(Drawable d) {
        return;
    }

    /**
     * The old icon goes to releaseDrawable first; the new one is wrapped with the system
     * Resources, while setIcon lets a caller pass the app's own.
     */
    public void onBitmapLoaded(Bitmap bitmap) {
        if (mIconDrawable != null) {
            releaseDrawable(mIconDrawable);
        }
        mIconDrawable = new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * With no listener, a click is ignored.
     */
    public void performClick() {
        if (mOnClickListener != null) mOnClickListener.onClick(this);
    }

    public void setIcon(Bitmap bitmap, Resources res) {
        this.mIconDrawable = new BitmapDrawable(res, bitmap);
    }

    public interface OnClickListener {
        public void onClick(HexMenuItem item);
    }
}
