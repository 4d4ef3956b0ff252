/*
 * Checks the intents the contact screen starts: for one campus row, those from its address, phone,
 * e-mail, web and directions fields; that a campus without a site hides its web field; and the
 * screen's social buttons, one of which has no link and shows a message instead. open clicks a
 * view and takes the next started activity from the Robolectric shadow, so each assertion sees
 * what one click produced.
 */
package com.melvavik.demo.contactus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.contactus.ContactUsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** A campus row's map, call, e-mail, web and directions; a campus without a site; a missing link's message. */
    @Test
    public void campusMapCallEmailWebDirections() {
        Activity contact = AppHost.openMenuItem(ItemType.GET_CONNECTED);
        assertTrue(AppHost.describe(contact), contact instanceof ContactUsActivity);
        ListView list = contact.findViewById(R.id.llContactUsMain);
        // The server lists two campuses. Row 0 is Riverside.
        assertEquals(2, list.getAdapter().getCount());
        View riverside = list.getAdapter().getView(0, null, list);

        // The map intent is a geo URI that uses the campus coordinates both as the centre and as
        // the labelled query point.
        assertEquals("geo:39.7817,-89.6501?q=39.7817,-89.6501(Riverside)", open(contact, riverside, R.id.tvCUAdress).getDataString());
        assertEquals("tel:555-0100", open(contact, riverside, R.id.tvCUPhone).getDataString());
        // E-mail goes through a chooser, so the real SENDTO intent is the chooser's EXTRA_INTENT.
        Intent mail = open(contact, riverside, R.id.tvCUEmail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"riverside@gracefellowship.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("https://localhost:8443/", open(contact, riverside, R.id.tvCUWeb).getDataString());
        // Directions send the coordinates, labelled with the campus name, as the destination.
        assertEquals("http://maps.google.com/maps?daddr=39.7817,-89.6501(Riverside)", open(contact, riverside, R.id.tvCUDirections).getDataString());
        // The second campus has no site, so its web field is GONE rather than empty.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tvCUWeb).getVisibility());

        // The social buttons sit in the screen's own layout, not in a row, so the decor view is
        // searched.
        assertEquals("https://localhost:8443/login", open(contact, contact.getWindow().getDecorView(), R.id.ivContactUsFb).getDataString());
        assertEquals("https://twitter.com/gracefellowship", open(contact, contact.getWindow().getDecorView(), R.id.ivContactUsTwitter).getDataString());
        // This button has no link: no activity is checked, and a toast explains the missing link.
        contact.findViewById(R.id.ivContactUsInstagramm).performClick();
        assertEquals("No Instagramm reference provided by server!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the next call sees only what a
     * later click started. It gives null if nothing started.
     */
    private static Intent open(Activity screen, View row, int id) {
        row.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }
}
