/*
 * Shows a screen that streams one fixed remote video. onCreate makes the navigation bar's menu
 * button act as back and titles the bar. It then points the VideoView at the clip, attaches
 * playback controls anchored to the main container, and starts playing right away.
 */
package com.melvavik.demo.modules.partner;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.melvavik.demo.R;
import com.melvavik.demo.widgets.NavigationBar;

public class PartnerThanksActivity extends Activity {
    VideoView videoView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_thanks);
        NavigationBar navBar= (NavigationBar)findViewById(R.id.navbar);
        navBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button closes this screen the same way the system back key does.
                onBackPressed();
            }
        });
        navBar.getMenuButton().showLinePosition(1);
        navBar.setTitle("Partner");
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse("http://videos.example/community-partner-vision.mp4"));
        MediaController mediaController=new MediaController(this);
        // The controls are positioned against the main container view rather than against the
        // video view itself.
        mediaController.setAnchorView(findViewById(R.id.main_container));
        videoView.setMediaController(mediaController);
        videoView.requestFocus(0);
        videoView.start();
    }
}
