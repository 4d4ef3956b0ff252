/*
 * Displays one ChurchBlog taken from its arguments: an optional video, an optional image, an
 * optional title, and the HTML body in a WebView added at runtime. newInstance packs the blog and
 * a showTitle flag into the arguments; onViewCreated builds the views and then binds them.
 */
package com.melvavik.demo.modules.aboutus;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.ChurchBlog;
import com.squareup.picasso.Picasso;

public class AboutUsPageFragment extends Fragment {

    private TextView titleView;

    private WebView webView;
    private ImageView imageView;
    private VideoView videoView;

    private boolean loaded = true;

    /**
     * The framework needs this public no-argument constructor to re-create the fragment; its data
     * comes from the arguments that newInstance sets.
     */
    public AboutUsPageFragment() {
    }

    /**
     * Both null and the literal text null count as no video or image. A present video starts
     * playing at once, and the image loads asynchronously through Picasso. The body must be
     * non-null before the replace call.
     */
    private void bindBlog(ChurchBlog blog) {
        if (blog.getVideo() != null && !"null".equals(blog.getVideo())) {
            videoView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(blog.getVideo());
            videoView.setVideoURI(uri);
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
        }
        if (blog.getImage() != null && !"null".equals(blog.getImage())) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(blog.getImage()).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The flag defaults to true when missing. The title view is hidden here but never made
        // visible, so the layout sets its initial visibility.
        if (getArguments().getBoolean("showTitle", true) && !TextUtils.isEmpty(blog.getTitle())) {
            titleView.setText(blog.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Replace Unicode hyphens with plain ASCII ones
        webView.loadDataWithBaseURL(null, blog.getBody().replace("\u2010", "-"), "text/html", "UTF-8", null);
    }

    public static Fragment newInstance(ChurchBlog blog, boolean showTitle) {
        Bundle args = new Bundle();
        args.putParcelable("content", blog);
        args.putBoolean("showTitle", showTitle);
        Fragment fragment = new AboutUsPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aboutus_page, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (TextView) view.findViewById(R.id.tvAboutUsTitle);

        // Created in code and appended after the container's existing children, at full width and
        // as tall as its content; the zero-alpha color leaves its background transparent.
        webView = new WebView(view.getContext());
        webView.setBackgroundColor(0x00000000);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.content_container);
        linearLayout.addView(webView, p);

        imageView = (ImageView) view.findViewById(R.id.ivAboutUsPicture);
        videoView = (VideoView) view.findViewById(R.id.vvAboutUs);

        // Runs last because binding needs every view above; without a content argument the page
        // stays empty.
        if (getArguments() != null && getArguments().containsKey("content")) {
            bindBlog(getArguments().<ChurchBlog>getParcelable("content"));
        }
    }

}
