/*
 * Robolectric test of the guest path through MEDIA. The album list shows two captions, and the
 * first album opens a grid of two photos. Tapping the second photo shows a full-screen pager at
 * that photo, whose share button starts a send of the large image's URL and whose close button
 * returns to the grid. AppHost.follow builds the activity the previous screen started.
 */
package com.melvavik.demo.media;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.Screens;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.media.MediaActivity;
import com.melvavik.demo.modules.media.MediaAlbumActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void albumsPhotosFullScreenShareAndClose() {
        Activity albums = AppHost.openMenuItem(ItemType.MEDIA);
        assertTrue(AppHost.describe(albums), albums instanceof MediaActivity);
        ListView list = albums.findViewById(R.id.media_list);
        // rows joins each row's caption text with a newline after every row, the last included.
        assertEquals("Baptism Sunday\nHarvest festival\n", Screens.rows(list, R.id.media_caption));

        shadowOf(list).performItemClick(0);
        Activity album = AppHost.follow(albums);
        assertTrue(AppHost.describe(album), album instanceof MediaAlbumActivity);
        GridView grid = album.findViewById(R.id.photo_grid);
        assertEquals(2, grid.getAdapter().getCount());

        // Tapping photo 1 must open the pager at page 1.
        shadowOf(grid).performItemClick(1);
        AppHost.settle(500);
        ViewPager pager = album.findViewById(R.id.media_photo_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        // ViewPager children are not in page order, so the shown page is the child whose left edge
        // equals the pager's scroll offset. If none matches, page stays null and the click below
        // throws NullPointerException.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        page.findViewById(R.id.btn_share).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does, and its
        // text is the photo's URL.
        Intent shared = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("files/photo-12-large.png"));

        // Closing hides the pager and shows the grid again in the same activity.
        page.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }
}
