/*
 * Robolectric tests for assigning a ringtone to a contact. openContactPage files one tone under
 * Ringtones, starts the activity and uses the ringtone tab's row menu to bring the contact page up
 * as page 1 of the main pager. One test grants contact permissions first, filters by search, taps
 * a contact and reads the custom ringtone back from the contacts provider. The other starts
 * without permission and checks that the list fills only after the permission result arrives.
 */
package com.ixdedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;

import com.ixdedex.base.MainActivity;
import com.ixdedex.base.MainPagerAdapter;
import com.ixdedex.base.RingtoneMakerActivity;
import com.ixdedex.ringtonemaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standins.Device;

@RunWith(RobolectricTestRunner.class)
public class ContactRingtoneTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    RingtoneMakerActivity activity;

    @Before
    public void setUp() {
        Device.install();
        app = RuntimeEnvironment.getApplication();
    }

    /** Picks "Assign to contact" in the context menu of the ringtone tab's only row. */
    ChooseContactFragment openContactPage() throws Exception {
        Device.addAudio(Device.tone(tmp.getRoot(), "Bells", 1), "Ringtones");
        activity = Device.start();
        MainPagerAdapter pages = (MainPagerAdapter) activity.pager.getAdapter();
        RingtoneMakerFragment home = (RingtoneMakerFragment) pages.getItem(0);
        // Switching to tab 1 and settling lets the ringtone tab lay out its list, so getChildAt(0)
        // is the Bells row added above.
        home.viewPager.setCurrentItem(1);
        Device.settle();
        ((AudioManagerTabFragment) home.pagerAdapter.getFragment(1)).listView.getChildAt(0)
                .findViewById(R.id.row_options_button).performClick();
        // The options button shows an alert dialog of row actions; clicking item index 4 moves the
        // main pager to page 1, which then holds the contact page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        Device.settle();
        assertEquals(1, activity.getCurrentPage());
        return (ChooseContactFragment) pages.getItem(1);
    }

    ListView contacts(ChooseContactFragment page) {
        return (ListView) page.getView().findViewById(R.id.contact_list);
    }

    @Test
    public void tappedContactGetsTheRingtone() throws Exception {
        // Granting before the page opens lets it list contacts at once instead of asking, as the
        // second test does.
        shadowOf(app).grantPermissions(MainActivity.CONTACT_PERMISSIONS);
        Device.addContact("Carol");
        long bob = Device.addContact("Bob");
        Device.addContact("Alice");
        ChooseContactFragment page = openContactPage();
        ListView list = contacts(page);
        assertEquals(3, list.getCount());
        // All three contacts are listed at first; the query "bo" matches only Bob, so the filtered
        // list has one row and position 0 is Bob.
        page.searchView.setQuery("bo", false);
        assertEquals(1, list.getCount());
        // A null view is enough here, and the id comes from the adapter, so it is the same id the
        // list would report for Bob's row.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        Device.settle();

        // The page keeps the ringtone's content URI in its arguments, and that same string must
        // appear in Bob's CUSTOM_RINGTONE column, looked up by the id addContact returned.
        String uri = page.getArguments().getString("ringtone_uri");
        assertTrue(uri, uri.startsWith("content://media/"));
        Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(Contacts.CONTENT_URI, bob),
                new String[]{Contacts.CUSTOM_RINGTONE}, null, null, null);
        c.moveToFirst();
        assertEquals(uri, c.getString(0));
        assertEquals("Ringtone assigned to Bob", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getCurrentPage());
    }

    @Test
    public void withoutPermissionItAsksThenLists() throws Exception {
        Device.addContact("Alice");
        ChooseContactFragment page = openContactPage();
        // Without permission the list stays empty and the activity has requested exactly
        // CONTACT_PERMISSIONS.
        assertEquals(0, contacts(page).getCount());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(MainActivity.CONTACT_PERMISSIONS, asked.requestedPermissions);

        // Granting in the shadow and then passing the same request code back mimics the user
        // accepting; 0 is PackageManager.PERMISSION_GRANTED, and the page then loads Alice.
        shadowOf(app).grantPermissions(MainActivity.CONTACT_PERMISSIONS);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertEquals(1, contacts(page).getCount());
    }
}
