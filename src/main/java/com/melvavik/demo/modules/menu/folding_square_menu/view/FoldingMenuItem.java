/*
 * A square tile for the folding menu that inflates its own icon, title, edging and click-shadow
 * views and starts out hidden. Construction also picks a random rotation orientation from
 * CustomAnimations, which callers read back through getRotationOrientation, and applies the title
 * colour from the general settings. On measure, once a layout has given the tile a size, the icon
 * is resized to half the tile and centred. The setters only restyle the inflated child views, so
 * they work after any constructor has run.
 */
package com.melvavik.demo.modules.menu.folding_square_menu.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.modules.menu.folding_square_menu.CustomAnimations;
import com.squareup.picasso.Picasso;

import java.util.Random;

public class FoldingMenuItem extends RelativeLayout {

    private static final String TAG = "FMI";

    private ImageView icon;
    private TextView title;
    private RelativeLayout backgroundEdging;
    private View clickShadow;
    private String rotationOrientation;
    private ColorStateList titleColorStateList;


    public FoldingMenuItem(Context context) {
        super(context);
        initViews(context);
    }

    public FoldingMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public FoldingMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        // Nothing in this class makes the tile visible again, so showing it is up to whoever owns
        // it.
        setVisibility(INVISIBLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.folding_menu_item, this, true);
        icon = (ImageView) findViewById(R.id.item_icon);
        title = (TextView) findViewById(R.id.item_title);
        backgroundEdging = (RelativeLayout) findViewById(R.id.background_edging);
        clickShadow = findViewById(R.id.clickShadow);

        // The orientation is chosen once per instance; nextInt(length) gives an index from 0 to
        // length - 1, so any entry of RORATIONS can be picked.
        setRotationOrientation(CustomAnimations.RORATIONS[new Random().nextInt(CustomAnimations.RORATIONS.length)]);

        // Elevation exists only from API 21, so older devices get a flat tile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(20.0f);
        }
        try {
            // Any exception here, such as missing settings or a colour array shorter than three
            // entries, is printed and the title keeps the colour from the layout.
            int [] titleColor = SettingsManger.getInstance().getGeneralSettings().getSettings().getMenuButtonTitleColor();
            title.setTextColor(Color.rgb(titleColor[0], titleColor[1], titleColor[2]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRotationOrientation(String rotationOrientation) {
        this.rotationOrientation = rotationOrientation;
    }

    public View getClickShadow() {
        return clickShadow;
    }

    public ImageView getIcon() {
        return icon;
    }

    public String getRotationOrientation() {
        return rotationOrientation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These bounds come from the last layout pass, so on the first measure they are all zero
        // and the icon is left alone; a 200x160 tile later gives a 100x80 centred icon.
        Rect bounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
        if (bounds.width() > 0 && bounds.height() > 0) {
            Log.d(TAG, "bounds:" + bounds + "(" + getId() + ")");
            LayoutParams params = (LayoutParams) icon.getLayoutParams();
            params.width = bounds.width() / 2;
            params.height = bounds.height()/ 2;
            params.addRule(CENTER_IN_PARENT, TRUE);
            icon.setLayoutParams(params);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setBackgroundColorWithCorners(int color) {
        icon.setBackgroundResource(R.drawable.rounded_corners);
        // mutate() gives this icon its own copy of the drawable, so recolouring it does not tint
        // other views that use rounded_corners; the cast needs the resource to inflate as a
        // GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) icon.getBackground().mutate();
        drawable.setColor(color);
    }

    public void setBackgroundIcon(int resourceId) {
        backgroundEdging.setBackgroundResource(resourceId);
    }

    public void setIcon(int resourceId) {
        icon.setImageResource(resourceId);
    }

    public void setIcon(String url) {
        // Picasso loads the image asynchronously, so the icon changes some time after this
        // returns.
        Picasso.with(this.getContext()).load(url).into(icon);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setTitleColorStateList(ColorStateList titleColorStateList) {
        this.titleColorStateList = titleColorStateList;
        // Below API 23 the list is only stored and the title is not restyled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            title.setForegroundTintList(titleColorStateList);
            // A null list only clears the foreground tint, and the current text colour stays.
            if (titleColorStateList != null) {
                title.setTextColor(titleColorStateList);
            }
        }
    }
}
