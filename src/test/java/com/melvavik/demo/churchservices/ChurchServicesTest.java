/*
 * Walks the church-services section three levels deep: the campus list, one campus's departments,
 * and one department's contacts. Each level is opened by clicking a row's tvCUDepartments view and
 * then followed with AppHost.follow. row builds rows straight from the adapter, so their views can
 * be read and clicked without a laid-out list.
 */
package com.melvavik.demo.churchservices;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.churchservices.ChurchServicesActivity;
import com.melvavik.demo.modules.churchservices.ContactActivity;
import com.melvavik.demo.modules.churchservices.DepartmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChurchServicesTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Campuses with their service times; the second campus's departments; a department's contacts. */
    @Test
    public void campusDepartmentsAndTheirContacts() {
        Activity services = AppHost.openMenuItem(ItemType.CHURCHSERVICE);
        assertTrue(AppHost.describe(services), services instanceof ChurchServicesActivity);
        ListView campuses = services.findViewById(R.id.llContactUsMain);
        // The server lists two campuses, and index 1 is the second.
        assertEquals(2, campuses.getAdapter().getCount());
        View hillcrest = row(campuses, 1);
        assertEquals("Sunday 10:00", ((TextView) hillcrest.findViewById(R.id.tvCUTime)).getText().toString());

        // Clicking the departments label of that row starts the departments screen for that
        // campus.
        hillcrest.findViewById(R.id.tvCUDepartments).performClick();
        Activity departments = AppHost.follow(services);
        assertTrue(AppHost.describe(departments), departments instanceof DepartmentActivity);
        String shown = AppHost.describe(departments);
        assertTrue(shown, shown.contains("Hillcrest office"));
        // Departments are filtered by campus, so the other campus's office must not appear.
        assertFalse(shown, shown.contains("Front office"));

        // On this screen the same view id in the first department's row opens that department's
        // contacts.
        row(departments.findViewById(R.id.llContactUsMain), 0).findViewById(R.id.tvCUDepartments).performClick();
        Activity contacts = AppHost.follow(departments);
        assertTrue(AppHost.describe(contacts), contacts instanceof ContactActivity);
        shown = AppHost.describe(contacts);
        // The contact row must show both the name and the e-mail address.
        assertTrue(shown, shown.contains("Grace Kim") && shown.contains("grace.kim@gracefellowship.example"));
    }

    /**
     * Passing a null convertView makes the adapter inflate and bind a new row for that position,
     * independent of what is on screen.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
