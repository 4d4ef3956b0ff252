/*
 * Shows one row per TrackRecords item with a caption and a picture count. When the item has an
 * image URL, it also shows a blurred copy of that image, loaded asynchronously through Picasso.
 * Binding the last row asks the hosting MediaActivity for the next page, which makes the list load
 * more as the user scrolls. The context must be that activity, because the constructor and getView
 * both cast it. getRoundedCornerBitmap is a standalone helper that masks a bitmap to rounded
 * corners.
 */
package com.melvavik.demo.utils.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.media.TrackRecords;
import com.melvavik.demo.modules.media.MediaActivity;
import com.melvavik.demo.utils.ImageHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class MediaAdapter extends ArrayAdapter<TrackRecords> {
    LayoutInflater inflater;
    Context context;

    public MediaAdapter(Context context, int textViewResourceId, List<TrackRecords> objects) {
        super(context, textViewResourceId, objects);
        // The context must be an Activity; any other Context throws ClassCastException here.
        this.inflater = ((Activity) context).getLayoutInflater();
        this.context = context;
    }

    /**
     * Draws an opaque rounded rectangle on a transparent canvas the same size as the source, then
     * draws the source with SRC_IN so only pixels inside the rectangle keep it. pixels is the
     * corner radius: a 200x100 bitmap with pixels 20 comes back 200x100 with 20px-radius corners.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(output);
        // Starts fully transparent so pixels outside the rounded rectangle stay empty after the
        // SRC_IN pass.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    public long getItemId(int position) {
        return Long.valueOf(getItem(position).getId());
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no holder is
        // needed.
        final View row = inflater.inflate(R.layout.media_list_row, parent, false);
        TrackRecords tr = getItem(position);

        TextView caption = (TextView) row.findViewById(R.id.media_caption);
        caption.setText(tr.getCaption());
        TextView text = (TextView) row.findViewById(R.id.media_text);
        text.setText(tr.getCount() + " " + context.getString(R.string.media_pictures_count));

        // Both a null reference and the literal string "null" count as no image, so no load starts
        // for that row.
        if (tr.getImg() != null && !"null".equals(tr.getImg())) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    ImageView picImg = (ImageView) row.findViewById(R.id.media_image);
                    picImg.setImageBitmap(ImageHelper.blurRenderScript(bitmap,10, getContext()));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Picasso holds Target instances only weakly, so storing the target in the row's tag
            // keeps it reachable until the bitmap arrives.
            row.setTag(target);
            Picasso.with(getContext())
                    .load(tr.getImg())
                    .into(target);

        }
        // Reaching the last position calls loadNextPage on the hosting activity. This happens each
        // time that row is bound, including redraws.
        if (position == getCount() - 1) {
            ((MediaActivity) getContext()).loadNextPage();
        }
        return row;
    }

}
