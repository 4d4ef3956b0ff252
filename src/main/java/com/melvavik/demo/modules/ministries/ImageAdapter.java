package com.melvavik.demo.modules.ministries;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.ministries.MinistryItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for the Gallery widget that loads the images of ministry items.
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Saves the 'parent' context and the items whose images are shown.
     */
    public ImageAdapter(Context context,ArrayList<MinistryItem> items) {
        this.context = context;

        // Takes the first HelloGallery attribute as the background for every image, with 0 when it
        // is not set. The TypedArray must be recycled once read.
        TypedArray attr = this.context.obtainStyledAttributes(R.styleable.HelloGallery);
        backgroundResId = attr.getResourceId(
        		0, 0);
        attr.recycle();

        this.items = items;
    }

    public ImageAdapter(Context context,Integer[] mImages) {
        this.context = context;

        TypedArray attr = this.context.obtainStyledAttributes(R.styleable.HelloGallery);
        backgroundResId = attr.getResourceId(
        		0, 0);
        attr.recycle();

        this.items = new ArrayList<MinistryItem>();
    }

    /**
     * Returns the amount of images we have defined.
     */
    @Override
    public int getCount() {
        return items.size();
    }
    
    private ArrayList<MinistryItem> items;

    /* Use the array-Positions as unique IDs */
    @Override
    public Object getItem(int position) {
        // Returns the position, not the MinistryItem, so callers must index items themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private LayoutInflater inflater;
	/**
	 * Method obtains holder pattern 
	 */
	private GalleryHolder obtainHolder(View convertView, ViewGroup parent) {
		GalleryHolder holder = null;
		// A row is inflated only when there is none to recycle. Otherwise the holder comes back
		// from the view's tag.
		if (convertView == null) {
			holder = new GalleryHolder();
			// Requires an Activity context for this cast.
			inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.gallery_image, parent, false);

			holder.mGalleryImage = (ImageView) convertView.findViewById(R.id.gallery_image);
			convertView.setTag(holder);
		} else {
			holder = (GalleryHolder) convertView.getTag();
		}

		return holder;
	}
    /**
     * Returns an ImageView based on the 'position'
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	GalleryHolder holder = obtainHolder(convertView, parent);
    	
        String uri = items.get(position).getImage();
        Picasso.with(context).load(uri).into(holder.mGalleryImage);

        // Forces FIT_XY, the styled background and a fixed 100 x 100 pixel size on every call. It
        // returns the ImageView itself rather than the inflated layout root.
        return configureImage(holder);
    }


    /**
     * configure the holder's image view
     */
	private View configureImage(GalleryHolder holder) {
		//Set scale type
		holder.mGalleryImage.setScaleType(ImageView.ScaleType.FIT_XY);
		
		//Set background resource
		holder.mGalleryImage.setBackgroundResource(backgroundResId);
		
		//Set fixed layout params
		holder.mGalleryImage.setLayoutParams(new Gallery.LayoutParams(100, 100));
		
		//Return the view
		return holder.mGalleryImage;
	}

    /**
     * Set once from the HelloGallery styleable. 0 means no background.
     */
    int backgroundResId;
}
