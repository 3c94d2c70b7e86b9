/*
 * Drives RingtoneMakerActivity under Robolectric and checks the main screen from outside: the tab
 * strip and its three media lists, search, playback highlighting, the per-row context menu,
 * setting the default ringtone, the side menu, the storage permission request and the page stack.
 * Before each test the standins Device is installed and four short tones are added under
 * Ringtones, Music and Alarms. Most tests then start the activity with Device.start and reach
 * views through the helpers below. Every simulated tap or menu choice is followed by Device.settle
 * before anything is asserted, and the helpers read rows only from the list children currently
 * laid out.
 */
package com.ixdedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdedex.base.MainPagerAdapter;
import com.ixdedex.base.RingtoneMakerActivity;
import com.ixdedex.ringtonemaker.R;
import com.ixdedex.widget.PageEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standins.Device;

/** Issue 4: the main screen through RingtoneMakerActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private RingtoneMakerActivity activity;
    /**
     * Files added in setUp that tests later compare with paths or delete; the alarm tone needs no
     * field because only its title is ever checked.
     */
    private File bell, chime, song;

    @Before
    public void setUp() throws Exception {
        Device.install();
        // The tones are created in a fresh temporary folder and registered under a collection
        // name; the tests expect Bell and Chime in the ringtone tab, Song in the music tab and
        // Wake in the alarm tab.
        File dir = tmp.newFolder();
        bell = Device.addAudio(Device.tone(dir, "Bell", 30), "Ringtones");
        chime = Device.addAudio(Device.tone(dir, "Chime", 30), "Ringtones");
        song = Device.addAudio(Device.tone(dir, "Song", 1), "Music");
        Device.addAudio(Device.tone(dir, "Wake", 1), "Alarms");
    }

    /**
     * The activity's outer pager; in every test here page 0 holds the home fragment and later
     * pages are the ones opened from it or added with addPage.
     */
    private MainPagerAdapter pages() {
        return (MainPagerAdapter) activity.pager.getAdapter();
    }

    private RingtoneMakerFragment home() {
        return (RingtoneMakerFragment) pages().getItem(0);
    }

    /** Taps the tab strip's tab and returns that tab's page. */
    private AudioManagerTabFragment tab(int i) {
        ((ViewGroup) ((ViewGroup) home().getView().findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
        // The click only selects the tab; settling lets the switch take effect before the fragment
        // at index i is fetched from the home fragment's adapter.
        Device.settle();
        return (AudioManagerTabFragment) home().pagerAdapter.getFragment(i);
    }

    /**
     * Collects the row_title text of each row view currently attached to the list, in screen
     * order; rows filtered out or removed are absent, which the search and delete assertions rely
     * on.
     */
    private List<String> titles(AudioManagerTabFragment tab) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tab.listView.getChildCount(); i++)
            titles.add(((TextView) tab.listView.getChildAt(i).findViewById(R.id.row_title)).getText().toString());
        return titles;
    }

    /**
     * Finds the row view by its position among the current titles, so it is looked up again after
     * every change to the list rather than kept.
     */
    private View row(AudioManagerTabFragment tab, String title) {
        return tab.listView.getChildAt(titles(tab).indexOf(title));
    }

    private void tap(AudioManagerTabFragment tab, String title) {
        // performItemClick needs the row view, its position and its adapter id, so all three come
        // from the same lookup; this goes through the list's item click handling rather than a
        // click on the row view itself.
        int position = titles(tab).indexOf(title);
        tab.listView.performItemClick(tab.listView.getChildAt(position), position, tab.listView.getItemIdAtPosition(position));
        Device.settle();
    }

    /**
     * Returns 0 for a row with no background and otherwise its ColorDrawable color; any other
     * drawable type would throw ClassCastException. The highlight checks compare this with
     * background_tab_pressed and with 0.
     */
    private int background(View view) {
        return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The labels of the latest dialog's list: a context menu's items. */
    private List<String> items() {
        // Reads the labels from the list adapter of the newest alert dialog, so it has to run
        // right after the menu opens and before any other dialog appears.
        List<String> items = new ArrayList<String>();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++)
            items.add(menu.getListView().getAdapter().getItem(i).toString());
        return items;
    }

    /** Opens the row's context menu with its options button; returns the menu's items. */
    private List<String> openMenu(AudioManagerTabFragment tab, String title) {
        // The options button opens the same dialog a long press does, as the delete test shows.
        row(tab, title).findViewById(R.id.row_options_button).performClick();
        Device.settle();
        return items();
    }

    private void choose(String item) {
        // The item is clicked at its index among the current labels, so a choice is made by its
        // text and not by a fixed position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items().indexOf(item));
        Device.settle();
    }

    /**
     * Resolves string resources so menu labels and messages are compared as the app shows them
     * rather than as literals.
     */
    private String text(int id) {
        return activity.getString(id);
    }

    @Test
    public void startPageShowsTitleTabsAndTheMediaOfEachTab() {
        activity = Device.start();
        assertEquals("Ringtone Maker", ((TextView) home().getView().findViewById(R.id.actionbar_title)).getText().toString());
        // The first child of the tabs view is the strip with one text view per tab; exactly three
        // are expected, labelled music, ringtone and alarm in that order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home().getView().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("music ringtone alarm", ((TextView) strip.getChildAt(0)).getText() + " "
                + ((TextView) strip.getChildAt(1)).getText() + " " + ((TextView) strip.getChildAt(2)).getText());
        // Each tab lists only the tones added under its collection, with Bell before Chime.
        assertEquals(Arrays.asList("Song"), titles(tab(0)));
        assertEquals(Arrays.asList("Bell", "Chime"), titles(tab(1)));
        assertEquals(Arrays.asList("Wake"), titles(tab(2)));
    }

    @Test
    public void searchFiltersTheShownTabAndATabChangeClearsIt() {
        activity = Device.start();
        AudioManagerTabFragment ringtones = tab(1);
        // With submit false only the query text changes; the shown tab's list still narrows, and
        // chi in lower case keeps Chime and drops Bell.
        home().searchView.setQuery("chi", false);
        Device.settle();
        assertEquals(Arrays.asList("Chime"), titles(ringtones));
        assertEquals(1, home().viewPager.getCurrentItem());
        // Searching leaves the selected tab at 1; selecting another tab moves the pager and
        // empties the query.
        tab(2);
        assertEquals(2, home().viewPager.getCurrentItem());
        assertEquals("", home().searchView.getQuery().toString());
    }

    @Test
    public void tappingARingtonePlaysItHighlightedAndTappingAgainStops() {
        activity = Device.start();
        AudioManagerTabFragment ringtones = tab(1);
        // The highlight color of the playing row; rows not playing have no background, which
        // background() reports as 0.
        int pressed = activity.getResources().getColor(R.color.background_tab_pressed);
        tap(ringtones, "Bell");
        assertTrue(ringtones.player.isPlaying());
        assertEquals(pressed, background(row(ringtones, "Bell")));
        // Tapping a second row keeps the player running for the new row, moves the highlight to it
        // and clears the first row's.
        tap(ringtones, "Chime");
        assertTrue(ringtones.player.isPlaying());
        assertEquals(pressed, background(row(ringtones, "Chime")));
        assertEquals(0, background(row(ringtones, "Bell")));
        // Tapping the row that is playing stops the player and clears its highlight.
        tap(ringtones, "Chime");
        assertFalse(ringtones.player.isPlaying());
        assertEquals(0, background(row(ringtones, "Chime")));
    }

    @Test
    public void tappingMusicOpensTheEditorPage() {
        activity = Device.start();
        // A music row does not play in place: the tap opens an AudioEditorFragment as page 1 of
        // the activity pager, passing the file path and the title under music_filename and
        // music_title.
        tap(tab(0), "Song");
        assertEquals(1, activity.pager.getCurrentItem());
        Fragment editor = pages().getItem(1);
        assertEquals(AudioEditorFragment.class, editor.getClass());
        assertEquals(song.getPath(), editor.getArguments().getString("music_filename"));
        assertEquals("Song", editor.getArguments().getString("music_title"));
    }

    @Test
    public void contextMenuDeletesAfterConfirmAndReportsAFailedDelete() {
        activity = Device.start();
        AudioManagerTabFragment ringtones = tab(1);
        // A ringtone's menu lists edit, delete, share, default ringtone and contact in this order,
        // while the music row's menu at the end offers only edit and delete.
        assertEquals(Arrays.asList(text(R.string.context_menu_edit), text(R.string.context_menu_delete),
                text(R.string.context_menu_share), text(R.string.context_menu_default_ringtone),
                text(R.string.context_menu_contact)), openMenu(ringtones, "Chime"));
        // The list binds another row before the choice; the pressed row is still the one deleted.
        ringtones.adapter.getView(0, null, ringtones.listView);
        // Delete asks for confirmation in a second dialog, and clicking its positive button
        // removes both the file and the row.
        choose(text(R.string.context_menu_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertFalse(chime.exists());
        assertEquals(Arrays.asList("Bell"), titles(ringtones));

        // A long press opens the same menu; a file that is already gone fails, its row still goes.
        row(ringtones, "Bell").performLongClick();
        Device.settle();
        // Deleting the file before confirming makes the confirmed delete fail; the assertTrue also
        // proves the file still existed at this point.
        assertTrue(bell.delete());
        choose(text(R.string.context_menu_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        // The failure shows a dialog with the delete_failed message, and the row is removed
        // anyway, leaving the ringtone tab empty.
        assertEquals(text(R.string.delete_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, titles(ringtones).size());
        assertEquals(Arrays.asList(text(R.string.context_menu_edit), text(R.string.context_menu_delete)),
                openMenu(tab(0), "Song"));
    }

    @Test
    public void setAsDefaultAsksForWriteSettingsThenSetsTheRingtone() {
        activity = Device.start();
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // With the WRITE_SETTINGS app op denied, choosing default ringtone starts the system
        // write-settings screen for this package, and no default ringtone URI gets set.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        AudioManagerTabFragment ringtones = tab(1);
        openMenu(ringtones, "Bell");
        choose(text(R.string.context_menu_default_ringtone));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        // Once the op is allowed, the same choice sets the ringtone at once and confirms it with a
        // toast; the stored default URI resolves through the content resolver to a row whose _data
        // column is Bell's path.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        openMenu(ringtones, "Bell");
        choose(text(R.string.context_menu_default_ringtone));
        assertEquals(text(R.string.default_ringtone_success_message), ShadowToast.getTextOfLatestToast());
        Cursor ringtone = activity.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE), null, null, null, null);
        assertTrue(ringtone.moveToFirst());
        assertEquals(bell.getPath(), ringtone.getString(ringtone.getColumnIndexOrThrow("_data")));
    }

    @Test
    public void homeIconTogglesTheSideMenuWhichFollowsSignIn() {
        activity = Device.start();
        View home = home().getView().findViewById(R.id.actionbar_home);
        View menu = activity.findViewById(R.id.menu_frame);
        // The home icon opens and closes the side menu in menu_frame; while signed out the menu
        // shows the login button and hides the logout link.
        home.performClick();
        assertTrue(menu.isShown());
        assertTrue(menu.findViewById(R.id.login_button).isShown());
        assertFalse(menu.findViewById(R.id.logout_link).isShown());
        home.performClick();
        assertFalse(menu.isShown());

        // Saving a user through the activity's account makes the next opening show the user name
        // instead of the login button; the logout link signs out and closes the menu, and the next
        // opening shows the login button again.
        activity.getUserAccount().saveUser("ann", "token", "7", "ann@example.com", "");
        home.performClick();
        assertFalse(menu.findViewById(R.id.login_button).isShown());
        assertEquals("ann", ((TextView) menu.findViewById(R.id.menu_user_name)).getText().toString());
        menu.findViewById(R.id.logout_link).performClick();
        assertFalse(menu.isShown());
        home.performClick();
        assertTrue(menu.findViewById(R.id.login_button).isShown());
        assertFalse(menu.findViewById(R.id.logout_link).isShown());
    }

    @Test
    public void firstStartWithoutStoragePermissionAsksForIt() {
        // Started with Robolectric.buildActivity instead of Device.start, the activity asks for
        // WRITE_EXTERNAL_STORAGE on its first start, and a denial brings a dialog with the
        // storage_permission_required message.
        activity = Robolectric.buildActivity(RingtoneMakerActivity.class).setup().get();
        Device.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals(text(R.string.storage_permission_required), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // After an earlier denial the rationale comes first; its OK asks again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity = Robolectric.buildActivity(RingtoneMakerActivity.class).setup().get();
        Device.settle();
        // No request is made until the dialog's positive button is clicked, and the repeated
        // request reuses the first request's code.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertEquals(request.requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void pageStackClampsReplacesAndDropsForwardPages() {
        activity = Device.start();
        ListFragment first = new ListFragment();
        // Index 5 with only the home page present is clamped to 1, the end of the stack, so the
        // count becomes 2 and the new page is selected and attached.
        activity.addPage(new PageEntry(first, false, true), 5);
        Device.settle();
        assertEquals(2, pages().getCount());
        assertEquals(1, activity.pager.getCurrentItem());
        assertTrue(first.isAdded());
        // The same class at the same place changes nothing; another class replaces the page.
        activity.addPage(new PageEntry(new ListFragment(), true, true), 1);
        // The ListFragment at index 1 is already a ListFragment, so the new entry is dropped and
        // the old instance stays; a plain Fragment then replaces it and detaches it.
        assertSame(first, pages().getItem(1));
        Fragment second = new Fragment();
        activity.addPage(new PageEntry(second, true, true), 1);
        Device.settle();
        assertSame(second, pages().getItem(1));
        assertFalse(first.isAdded());
        // Adding at index 2 appends after the replaced page, giving three pages.
        activity.addPage(new PageEntry(new ListFragment(), false, true), 2);
        Device.settle();
        assertEquals(3, pages().getCount());

        // Going back drops the pages after the selected one; swiping follows the selected page.
        activity.pager.setCurrentItem(1);
        Device.settle();
        // Selecting page 1 removes page 2 once settled, so the count falls from 3 to 2.
        assertEquals(2, pages().getCount());
        // A touch on the pager is consumed while page 1 is selected.
        assertTrue(activity.pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        // Back from page 1 removes it, detaching its fragment and returning to the home page,
        // where the pager no longer consumes the same touch.
        activity.onBackPressed();
        Device.settle();
        assertEquals(1, pages().getCount());
        assertFalse(second.isAdded());
        assertFalse(activity.pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }
}
