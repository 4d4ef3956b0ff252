/*
 * Loads several URLs with Picasso. Each caller target is wrapped in an internal Target that hands
 * a loaded bitmap to the subclass's onBitmapReady and passes a failure straight to the caller
 * target. The first add fires onStartBulkLoading. onFinishBulkLoading fires once the count of
 * finished loads, successes and failures alike, reaches the count given to the constructor.
 */
package com.melvavik.demo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a batch of images with Picasso, hands each bitmap to onBitmapReady and reports the start
 * and the end of the batch.
 */
public abstract class BatchImageLoader<T extends Target> {

	public interface BatchOperationListener {
		void onStartBulkLoading();

		void onFinishBulkLoading();
	}

	private final int expectedCount;
	private final BatchOperationListener listener;
	// Picasso holds targets weakly
	private final List<Target> pending = new ArrayList<Target>();
	private int added;
	private int finished;

	public BatchImageLoader(int expectedCount, BatchOperationListener listener) {
		this.expectedCount = expectedCount;
		this.listener = listener;
	}

	public void add(Context context, String url, final T target) {
		// The post-increment makes the start callback fire only on the very first add.
		if (added++ == 0 && listener != null) {
			listener.onStartBulkLoading();
		}
		Target loader = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				onBitmapReady(target, bitmap);
				done(this);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				target.onBitmapFailed(errorDrawable);
				done(this);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
		// This strong reference keeps the wrapper alive until Picasso calls back; done() drops it.
		pending.add(loader);
		Picasso.with(context).load(url).into(loader);
	}

	private void done(Target loader) {
		pending.remove(loader);
		// The check is for equality, so if fewer loads than expectedCount are added, the finish
		// callback never fires.
		if (++finished == expectedCount && listener != null) {
			listener.onFinishBulkLoading();
		}
	}

	protected abstract void onBitmapReady(T target, Bitmap bitmap);
}
