/*
 * Caches a row's gallery ImageView so recycled views skip lookups.
 */
package com.melvavik.demo.modules.ministries;

import android.widget.ImageView;

public class GalleryHolder {

	public ImageView mGalleryImage;

}
