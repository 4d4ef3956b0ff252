/*
 * Builds one tile of the circular menu from a configured Item. It inflates the menu_item layout,
 * sizes the tile from the screen height, colours the caption from the general settings and loads
 * the icon. It also wires a click listener that either asks for a login or starts the activity for
 * the item's type. The image alpha switches between a faded drag look and full opacity in three
 * places: when a TochTimeCounter task finishes (which also sets isDrag), in highlightBlock, and in
 * setDragOver, which clears isDrag. Callers place getView() in their layout, and isDragable
 * combines the global movable-menu setting with the item's own flag.
 */
package com.melvavik.demo.modules.menu.circle_greed_menu.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.CallSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.models.configuration.settings.menu.item.ItemSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.PrayersSettings;
import com.melvavik.demo.modules.give.AuthRequiredDialog;
import com.melvavik.demo.utils.AuthUtils;
import com.squareup.picasso.Picasso;

public class MenuItem {
	
	private final static String TAG = MenuItem.class.getName();

	/**
	 * Callback shape that receives the Context to act in.
	 */
	public static interface IMenuItemAction {
		void onClick(Context ctx);
	}

	// Waits about 1.5 seconds, then switches the item into drag state
	private class TochTimeCounter extends AsyncTask<Integer, String, Integer> {
		@Override
		protected synchronized Integer doInBackground(Integer... params) {
			// Three 500 ms waits make the 1.5 s total; wait() needs this task's monitor, which is
			// why the method is synchronized, otherwise it would throw
			// IllegalMonitorStateException.
			int Dtime=0;
		
			while (Dtime <3){
				 Dtime++;
				 
				 try {
					 Log.v(TAG, "Dtime="+Dtime);
					 this.wait(500);
				 } catch (InterruptedException e) {
						// An interrupt, such as one from cancel(true), ends the waits early; a
						// cancelled AsyncTask then gets onCancelled instead of onPostExecute, so
						// no drag state is entered.
						break;
					 
				}
				
			}
			
			return 0;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.v(TAG, "Canceled");
		}
		
		@Override protected void onPostExecute(Integer result) {
			// Runs on the UI thread, so it can change the image view directly.
			dragState();
			Log.v(TAG, "drag starts");
			isDrag=true;
			 super.onPostExecute(result);
			  // The 100 ms vibration is the haptic sign that dragging began; it needs ctx to
			  // provide the vibrator service and the app to hold the VIBRATE permission.
			  Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
			    v.vibrate(100);
			   
		    }
		
		@Override protected void onPreExecute() {
			
			Log.v(TAG, "  started ");
			 super.onPreExecute();
		    }

		
	}
	/**
	 * Becomes true when the touch counter completes and is reset only by setDragOver.
	 */
	private boolean isDrag = false;
	
	/**
	 * An AsyncTask instance can execute only once, which is why setDragOver replaces this with a
	 * fresh one.
	 */
	private TochTimeCounter touchCounter = new  TochTimeCounter();
	private float eventX = 0.0F;
	private float eventY = 0.0F;
	private RelativeLayout container;
	private TextView text;
	private Context ctx;
	private ImageView image;
	private Item item;
	
	public MenuItem(Context ctx, Item item) {
		super();

		this.ctx = ctx;
		this.item = item;

		container = (RelativeLayout) View.inflate(ctx, R.layout.menu_item, null);

		text = (TextView) container.findViewById(R.id.item_text);
		text.setText(item.getTitle());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.findViewById(R.id.item_container).getLayoutParams();
		// The tile is a square of one fifth of the display height, so a 1920-pixel-tall screen
		// gives 384 x 384 pixels.
		lp.width = ctx.getResources().getDisplayMetrics().heightPixels / 5;
		lp.height = lp.width;
		// The font colour is a three-int RGB array; any exception while reading it is printed and
		// the layout's own text colour stays.
		try {
			int fontColor[] = SettingsManger.getInstance().getGeneralSettings().getSettings().getFontColor();
			text.setTextColor(Color.rgb(fontColor[0], fontColor[1], fontColor[2]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		image = (ImageView) container.findViewById(R.id.item_image);

		String url = item.getIcon();

		// With the brand selector flag on, default icons get a tinted pressed state; otherwise
		// they are set as plain resources.
		if (MidrangeApp.isMenuItemsBrandSelectorEnabled ){
			if (url != null && url.length() > 0) {
				// A non-http URL shows the default icon first, while an http URL leaves the view
				// empty until Picasso finishes.
				if (!url.startsWith("http"))
					image.setImageDrawable(generateSelector(item.getDefaultIcon(image.getContext())));

				// Picasso replaces whatever is shown once the load completes, and the loaded image
				// is not passed through generateSelector.
				Picasso
				.with(ctx)
				.load(url)
				
				.into(image);
			} else {
				// A null or empty icon URL falls back to the item's default icon.
				image.setImageDrawable(generateSelector(item.getDefaultIcon(image.getContext())));
			}
		}else {
			if (url != null && url.length() > 0) {
				if (!url.startsWith("http"))
					image.setImageResource(item.getDefaultIcon(image.getContext()));

				Picasso
				.with(ctx)
				.load(url)
				
				.into(image);
			} else {
				image.setImageResource(item.getDefaultIcon(image.getContext()));
			}
		}

		View.OnClickListener onCl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				
				// Order matters. GIVE, MEMBERS and PRAYERS with exactly one tab need a login.
				// ctx must be an Activity
				// for the casts below.
				if (item.getName().equals(ItemType.GIVE.getName()) && !AuthUtils.isLoggedIn()) {
					AuthRequiredDialog dialog = new AuthRequiredDialog(ctx);
					dialog.show();
				}else if( item.getName().equals(ItemType.MEMBERS.getName()) && !AuthUtils.isLoggedIn()){
					com.melvavik.demo.utils.dialogs.AuthRequiredDialog dialog = new com.melvavik.demo.utils.dialogs.AuthRequiredDialog((Activity) ctx);
					dialog.show();	
				}else if( item.getName().equals(ItemType.PRAYERS.getName()) && (((PrayersSettings)item.getItemSetting()).getTabs().size()==1) && !AuthUtils.isLoggedIn()){
					com.melvavik.demo.utils.dialogs.AuthRequiredDialog dialog = new com.melvavik.demo.utils.dialogs.AuthRequiredDialog((Activity) ctx);
					dialog.show();	
				}else if( item.getName().equals(ItemType.LINK.getName())){
					// LINK items pass open, link and title extras to the activity class of their
					// type.
					Intent _intent = new Intent(ctx, item.getItemType().getActivityClass());
					_intent.putExtra("open", item.getOpen());
					_intent.putExtra("link", item.getLink());
					_intent.putExtra("title", item.getTitle());
					Log.i(TAG, "onClick "+item.positionInArray);
					ctx.startActivity(_intent);
					((Activity) ctx).overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);

				}else if (item.getName().equals(ItemType.CALL.getName())) {
					// initSettings is called before getItemSetting is read and cast to
					// CallSettings for the phone number.
					item.initSettings();
					ItemSettings settings =  item.getItemSetting();
					
					
					// ACTION_VIEW with a tel: URI opens the dialer with the number filled in
					// rather than placing the call.
					Intent _intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("tel:" +  ((CallSettings)settings).getPhone()));
					_intent.putExtra("menuPos",item.positionInArray );
					ctx.startActivity(_intent);
					((Activity) ctx).overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
				}else {
					// Every other type starts its activity with the item's menu position as the
					// menuPos extra.
					Intent _intent = new Intent(ctx, item.getItemType().getActivityClass());

					_intent.putExtra("menuPos",item.positionInArray );
					ctx.startActivity(_intent);
					((Activity) ctx).overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
				}			
			}
		};
		// The listener sits on the inner item_container, not on the inflated root.
		container.findViewById(R.id.item_container).setOnClickListener(onCl);
	}
	private void dragState(){
		// ImageView alpha runs from 0 to 255, so 80 leaves the icon about 31% opaque.
		image.setAlpha(80);
	}
	private void normalState(){
		image.setAlpha(255);
	}
	
	/**
	 * LightingColorFilter gives channel*mul/255 + add, clamped to 255, with both set to the lines
	 * colour. For lines colour (0,128,255), red always becomes 0, green lands between 128 and 255,
	 * blue is always 255, and alpha is kept. The tinted copy is drawn into a new ARGB bitmap of
	 * the same size.
	 */
	public StateListDrawable generateSelector(int selector) {

		int linesColor[] = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
		
		Bitmap original = BitmapFactory.decodeResource(ctx.getResources(), selector);
		Bitmap black = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(black);
		Paint p = new Paint();
		p.setColorFilter(new LightingColorFilter(Color.rgb(linesColor[0], linesColor[1], linesColor[2]), Color.rgb(linesColor[0], linesColor[1], linesColor[2])));
		c.drawBitmap(original, 0, 0, p);

		Drawable dPushed = ctx.getResources().getDrawable(selector);
		Drawable dSelected = new BitmapDrawable(black);

		StateListDrawable states = new StateListDrawable();

		// The two states exclude each other: unpressed shows the original drawable and pressed
		// shows the tinted copy.
		states.addState(new int[]{-android.R.attr.state_pressed}, dPushed);
		states.addState(new int[]{android.R.attr.state_pressed}, dSelected);
		return states;
	}

	/**
	 * Same tinting as the resource overload, but the given bitmap itself becomes the unpressed
	 * image.
	 */
	public StateListDrawable generateSelector(Bitmap selector) {

		int linesColor[] = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
		
		Bitmap black = Bitmap.createBitmap(selector.getWidth(), selector.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(black);
		Paint p = new Paint();
		p.setColorFilter(new LightingColorFilter(Color.rgb(linesColor[0], linesColor[1], linesColor[2]), Color.rgb(linesColor[0], linesColor[1], linesColor[2])));
		c.drawBitmap(selector, 0,0, p);

		Drawable dPushed =  new BitmapDrawable(selector);
		Drawable dSelected = new BitmapDrawable(black);

		StateListDrawable states = new StateListDrawable();
        
		states.addState(new int[]{-android.R.attr.state_pressed}, dPushed);
		states.addState(new int[]{android.R.attr.state_pressed}, dSelected);
		
		return states;
	}

	public String getCaption() {
		return item.getTitle();
	}

	public View getView() {
		return container;
	}

	public void highlightBlock() {
		// new Handler() binds to the calling thread's Looper, so this must run on the UI thread or
		// another looper thread.
		final Handler handler = new Handler();
		dragState();
		// One second later the icon returns to full opacity; isDrag is not touched.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				normalState();
			}
		}, 1000);

	}
	
	public boolean isDragable() {
		// Both the global menu setting and the item's own flag must allow moving.
		return SettingsManger.getInstance().getGeneralSettings().getMenu().getMenuSettings().getMovable() && item.isMovable();
	}
	
	public void setDragOver() {
		 isDrag = false;
		 // Replaced because a finished or cancelled AsyncTask cannot be executed again.
		 touchCounter = new TochTimeCounter();
		 normalState();
		 
	}
	
	
}
