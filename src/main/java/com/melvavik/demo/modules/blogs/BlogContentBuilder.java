/*
 * Turns blog text into a vertical run of views: plain text, tappable links, images and videos.
 * Both public convertContent paths split the text on every "http", put the prefix back on each
 * later piece to rebuild its link, classify the link with detectContentType and hand the resulting
 * ContentItem list to addContentViews. The Spanned path walks offsets into the original Spanned so
 * that text pieces keep their formatting. The String path finds each link with Patterns.WEB_URL
 * and trims media links after their extension. Views are only appended to the layout, which is
 * never cleared here.
 */
package com.melvavik.demo.modules.blogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.melvavik.demo.R;
import com.melvavik.demo.utils.SizeUtils;
import com.melvavik.demo.widgets.BlogSwipeWidget.ContentSettings;
import com.melvavik.demo.widgets.ResizableImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlogContentBuilder {
	/**
	 * Item kinds, also stored as the tag of the views they produce; detectContentType picks one
	 * and addContentViews switches on it.
	 */
	public static final int CONTENT_TYPE_TEXT = 0;
	public static final int CONTENT_TYPE_LINK = 1;
	public static final int CONTENT_TYPE_IMAGE = 2;
	public static final int CONTENT_TYPE_VIDEO = 3;
	
	/**
	 * One piece of split content. For text, content may be a slice of a Spanned that carries
	 * formatting; for the other kinds it holds the link as a String.
	 */
	static class ContentItem{
		public int type;
		public CharSequence content;
		public ContentItem(int type, CharSequence content){
			this.type = type;
			this.content = content;
		}
	}
	
	private static String trimToMediaExtension(String href){
		if(href.contains(".mp4")){
			href = href.split("\\.mp4")[0] + ".mp4";
		}else if(href.contains(".jpg")){
			href = href.split("\\.jpg")[0] + ".jpg";
		}else if(href.contains(".png")){
			href = href.split("\\.png")[0] + ".png";
		}else if(href.contains(".JPG")){
			href = href.split("\\.JPG")[0] + ".JPG";
		}
		return href;
	}
	
	/**
	 * Returns the first case-insensitive match of regex in content, or null when there is none;
	 * the loop body returns on its first pass.
	 */
	private static String findFirstMatch(String regex, String content){
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(content);
		while (matcher.find()) {
		    return matcher.group();
		}
		return null;
	}
	
	private static ArrayList<ContentItem> buildContentItems(String[] parts){
		ArrayList<ContentItem> res = new ArrayList<ContentItem>();
		
		// parts[0] is the text before the first "http"; it is empty when the text starts with a
		// link or is empty itself.
		if(!parts[0].isEmpty()){
			ContentItem ci = new ContentItem(CONTENT_TYPE_TEXT, parts[0]);
			res.add(ci);
		}
		for(int i=1; i < parts.length; i++){
			String content = "http" + parts[i];
			boolean found = false;
			Matcher matcher = Patterns.WEB_URL.matcher(content);
			while (matcher.find()) {
				found = true;
			    String matchedText = trimToMediaExtension(matcher.group());
			    ContentItem ci = new ContentItem(detectContentType(matchedText), matchedText);
				res.add(ci);
				
				// The untrimmed match is removed here, so any tail cut off by trimToMediaExtension
				// is dropped from the text as well.
				ci = new ContentItem(CONTENT_TYPE_TEXT,content.replace(matcher.group(), ""));
				res.add(ci);
				break;
			}
			// A piece with no URL stays as text, with its "http" restored.
			if(!found){
				res.add(new ContentItem(CONTENT_TYPE_TEXT, content));
			}
		}
		
		return res;
	}
	
	/**
	 * Items come from buildSpannedItems, which slices the Spanned itself so that text keeps its
	 * styling.
	 */
	private static ArrayList<ContentItem> splitSpannedContent(String[] parts, Spanned content){
		ArrayList<ContentItem> res = new ArrayList<BlogContentBuilder.ContentItem>();
		String testContent = "slavery.\u201d\u00A0Galatians";
		Pattern webUrlPattern = Patterns.WEB_URL;
		Matcher matcher = webUrlPattern.matcher(testContent);
		boolean matches = matcher.matches();
		return buildSpannedItems(parts, content);
	}
	
	private static void addContentViews(LinearLayout layout, ArrayList<ContentItem> items, final Context context,
			ContentSettings settings){
		// Each item adds one view, in list order; a type outside the four constants adds nothing.
		for(final ContentItem item : items){
			switch(item.type){
				case CONTENT_TYPE_TEXT:{
					TextView text = new TextView(context);
					text.setTextColor(settings.color);
					// The size is applied in raw pixels, and the padding is 10 px above and below.
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX,settings.size);
					text.setPadding(0, 10, 0, 10);
					text.setText(item.content);
					text.setTag(CONTENT_TYPE_TEXT);
					// LinkMovementMethod makes link spans inside the text tappable.
					text.setMovementMethod(LinkMovementMethod.getInstance());
					layout.addView(text);
				}
				break;
				case CONTENT_TYPE_LINK:{
					TextView text = new TextView(context);
					text.setTextColor(context.getResources().getColor(R.color.text_link_color));
					// Link text is drawn 4 px smaller than body text, in the link color resource.
					text.setTextSize(TypedValue.COMPLEX_UNIT_PX, settings.size - 4.0f);
					text.setPadding(0, 10, 0, 10);
					text.setText(item.content);
					text.setMovementMethod(LinkMovementMethod.getInstance());
					// Tapping hands the link to the system as an ACTION_VIEW intent.
					text.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(item.content.toString()));
							context.startActivity(i);
						}
					});
					text.setTag(CONTENT_TYPE_LINK);
					layout.addView(text);
				}
				break;
				case CONTENT_TYPE_IMAGE:{
					ResizableImageView imageView = new ResizableImageView(context);
					// Picasso loads the image asynchronously, so the view is added at once and
					// receives the image when the load completes.
					Picasso.with(context).load(item.content.toString()).into(imageView);
					imageView.setTag(CONTENT_TYPE_IMAGE);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					imageView.setLayoutParams(layoutParams);
					layout.addView(imageView);
				}
				break;
				case CONTENT_TYPE_VIDEO:{
					// Direct .mp4 links play in a VideoView with a MediaController. Any other
					// video link is shown in a WebView through its embed URL. Both views are full
					// width and 190 dp high.
					if(item.content.toString().contains(".mp4")){
						VideoView videoView = new VideoView(context);
						
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
								SizeUtils.convertDpToPixels(190f, context));
						videoView.setLayoutParams(params);
					    MediaController mc = new MediaController(context);
					    mc.setAnchorView(videoView);
					    mc.setMediaPlayer(videoView);
					    Uri video = Uri.parse(item.content.toString());
					    videoView.setMediaController(mc);
					    videoView.setVideoURI(video);
					    // The video is positioned 500 ms in before the view is added.
					    videoView.seekTo(500);
						layout.addView(videoView);
					}else{
						WebView webView = new WebView(context);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
								SizeUtils.convertDpToPixels(190f, context));
					    webView.setLayoutParams(params);

						webView.getSettings().setJavaScriptEnabled(true);
						webView.setWebChromeClient(new WebChromeClient());
						webView.loadUrl(toEmbedUrl(item.content.toString()));
						webView.setTag(CONTENT_TYPE_VIDEO);
						layout.addView(webView);
					}
				}
				break;
			}
		}
	}
	
	private static String toEmbedUrl(String url){
		if(url.contains("youtu")){
			String videoID = findFirstMatch("(?<=v=).*?(?=&|$)", url);
			if(videoID == null){
				String[] parts = url.split("/");
				// split drops trailing empty strings, so a URL ending in "/" still yields the
				// segment before that slash.
				videoID = parts[parts.length - 1];
			}
			url = "https://www.youtube.com/embed/%videoID%?autoplay=1&vq=small".replace("%videoID%", videoID);
		}else if(url.contains("vimeo")){
			Matcher vimeoMatcher = Pattern.compile("https?:\\/\\/(?:www\\.|player\\.)?vimeo.com\\/(?:channels\\/(?:\\w+\\/)?|groups\\/([^\\/]*)\\/videos\\/|album\\/(\\d+)\\/video\\/|video\\/|)(\\d+)(?:$|\\/|\\?)",
					Pattern.CASE_INSENSITIVE).matcher(url);
			String videoID = vimeoMatcher.find() ? vimeoMatcher.group(3) : null;
			if(videoID == null){
				String[] parts = url.split("/");
				videoID = parts[parts.length - 1];
			}
			url = "https://player.vimeo.com/video/%videoID%".replace("%videoID%", videoID);
		}
		return url;
	}
	
	/**
	 * Walks the Spanned in step with the String pieces, using prevSize as the offset of the
	 * current piece and skipping the 4 characters of each "http" that the split removed. This only
	 * lines up when parts came from spanned.toString().split("http"). Link items hold plain
	 * Strings, while text items are slices of the Spanned and keep their spans.
	 */
	private static ArrayList<ContentItem> buildSpannedItems(String[] parts, Spanned spanned){
		ArrayList<ContentItem> items = new ArrayList<BlogContentBuilder.ContentItem>();
		int prevSize = 0;
		for(int i=0; i<parts.length; i++){
			CharSequence csToAdd = spanned.subSequence(prevSize, prevSize + parts[i].length());
			
			// The first piece has no "http" in front of it. When it is empty, the text began with
			// a link, and only the 4 characters of that "http" are skipped.
			if(i < 1){
				if(parts[0].length() < 1){
					prevSize += "http".length();
				}else {
					ContentItem ci = new ContentItem(CONTENT_TYPE_TEXT, csToAdd);
					items.add(ci);
					
					prevSize += csToAdd.length() + "http".length();
				}
			}else{
				// Here a link runs up to the first space or newline rather than to a WEB_URL
				// match, and it is not trimmed to a media extension.
				int j=0, endIndex = 0;
				
				while(j < parts[i].length() && parts[i].charAt(j) != ' '
						&& parts[i].charAt(j) != '\n'){
					j++;	
				}
				
				endIndex = j;
				
				String linkToAdd = "http"+parts[i].substring(0, endIndex);
				int lastPlace = prevSize + (endIndex + "http".length());
				int startIndex = endIndex;
				
				CharSequence restData = "";
				if(startIndex < csToAdd.length()){
					restData = csToAdd.subSequence(startIndex, csToAdd.length());
				}
				ContentItem ci = new ContentItem(detectContentType(linkToAdd), linkToAdd);
				items.add(ci);
				
				if(restData.length() > 0){
					ci = new ContentItem(CONTENT_TYPE_TEXT, restData);
					items.add(ci);
				}
	
				prevSize = lastPlace + restData.length();
			}
		}
		
		return items;
	}
	
	private static int detectContentType(String content){
		int res = CONTENT_TYPE_TEXT;
		if(content.contains("youtu") || content.contains("vimeo")
				|| content.contains(".mp4")){
			res = CONTENT_TYPE_VIDEO;
		}else if(content.contains(".jpg") || content.contains(".png")){
			res = CONTENT_TYPE_IMAGE;
		}else if(content.contains("http")){
			res = CONTENT_TYPE_LINK;
		}
		return res;
	}
	
	/**
	 * The layout's tag must hold a ContentSettings. Any other object fails the cast, and a null
	 * tag passes null settings on to addContentViews.
	 */
	public static void convertContent(LinearLayout textLayout, Spanned text, Context context){
		ContentSettings settings = (ContentSettings) textLayout.getTag();
		convertContent(textLayout, text, context, settings);
	}
	
	public static void convertContent(LinearLayout textLayout, Spanned text, Context context, ContentSettings settings){
		
		String html = text.toString();
		// The offsets in buildSpannedItems depend on this split being made on text.toString().
		String[] parts = html.split("http");
		ArrayList<ContentItem> items = splitSpannedContent(parts, text);
		
		addContentViews(textLayout, items, context, settings);

	}
	
	public static void convertContent(LinearLayout textLayout, String text, Context context){
		ContentSettings settings = (ContentSettings) textLayout.getTag();
		convertContent(textLayout, text, context, settings);
	}
	
	public static void convertContent(LinearLayout textLayout, String text, Context context, ContentSettings settings){
		// This path drops any formatting and finds links with Patterns.WEB_URL.
		String[] parts = text.split("http");
		ArrayList<ContentItem> items = buildContentItems(parts);
		
		
		addContentViews(textLayout, items, context, settings);
	}

}
