/*
 * Abstract base activity that hosts a sliding side menu behind a CustomViewPager of fragment
 * pages. onCreate fills the shared static state (JSON mapper settings, package name, version and
 * portrait screen size), builds the MainPagerAdapter, runs the update or rating check and asks for
 * storage permission when it is missing. Subclasses supply the audio and ringtone selection
 * callbacks and push new pages through addPage. onBackPressed steps back through those pages
 * before leaving the activity. getTracker hands out the application's analytics tracker, and
 * onStart reports a screen view on each start.
 */
package com.ixdedex.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.ixdedex.MenuFragment;
import com.ixdedex.DealFragment;
import com.ixdedex.dialog.AppUpdateHelper;
import com.ixdedex.network.HttpUtils;
import com.ixdedex.network.UserAccount;
import com.ixdedex.ringtonemaker.R;
import com.ixdedex.widget.PageEntry;
import com.ixdedex.widget.CustomViewPager;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivity;

public abstract class MainActivity extends SlidingActivity implements OnRequestPermissionsResultCallback, AudioSelectListener, RingtoneSelectListener {
    /**
     * Request code shared by requestStoragePermission, PermissionDialogListener and
     * onRequestPermissionsResult; only this code is handled here.
     */
    static final int STORAGE_PERMISSION_REQUEST = 1;
    /**
     * Shared by every activity instance; onCreate sets its escapes and lets it parse single-quoted
     * strings.
     */
    public static ObjectMapper objectMapper = new ObjectMapper();
    public static String[] CONTACT_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };
    public static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String appVersion;
    public static String packageName;
    public static MenuFragment menuFragment;
    /**
     * Set in onCreate so that screenWidth is always the shorter side and screenHeight the longer,
     * whatever the current orientation.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    /**
     * Drops the manufacturer prefix when the model already contains it. Manufacturer abc with
     * model abc 5 gives abc 5, and model 5 also gives abc 5.
     */
    public static String deviceName = (Build.MODEL.indexOf(Build.MANUFACTURER) >= 0 ? "" : Build.MANUFACTURER + " ") + Build.MODEL;
    public CustomViewPager pager;
    protected MainPagerAdapter pagerAdapter;
    public UserAccount userAccount;
    CookieManager cookieManager;
    SlidingMenu slidingMenu = null;

    /**
     * When the system says a rationale should be shown, an explanation dialog comes first and its
     * OK button issues the request through PermissionDialogListener. Otherwise the request goes
     * out directly.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.i("Ixdedex", "Displaying contacts permission rationale to provide additional context.");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.permission_required);
            builder.setMessage(R.string.storage_permission_required).
                    setPositiveButton(R.string.menu_ok, new PermissionDialogListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // onRequestPermissionsResult only handles this request code; PermissionDialogListener
            // uses the same code.
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, STORAGE_PERMISSION_REQUEST);
        }
    }

    /**
     * Creates the account lazily if onCreate has not run yet; onCreate itself always replaces it
     * with a fresh one.
     */
    public UserAccount getUserAccount() {
        if (userAccount == null) {
            userAccount = new UserAccount(this);
        }
        return userAccount;
    }

    /**
     * Delegates to the adapter, which clamps the index, skips a page of the same class already at
     * that index, and selects the new page.
     */
    public void addPage(PageEntry entry, int page) {
        pagerAdapter.addPage(entry, page);
    }

    /**
     * Requires the application class to be MainApplication, which creates the tracker once and
     * shares it.
     */
    public Tracker getTracker() {

        return ((MainApplication) getApplication()).getTracker();

    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    /**
     * Does nothing on the first page.
     */
    public void goToPreviousPage() {
        if (pager.getCurrentItem() != 0)
            pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    @Override
    public void onBackPressed() {
        // On a later page, a DealFragment gets the first chance to consume the press through
        // handleBack. If it does not, the pager steps back one page, which drops the pages after
        // it when the adapter is the registered page-change listener. On the first page the
        // default back handling runs.
        if (pager == null || pager.getCurrentItem() != 0) {
            Fragment currentPage = ((MainPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            boolean handled = false;
            if (currentPage instanceof DealFragment) {
                handled = ((DealFragment) currentPage).handleBack();
            }
            if (!handled)
                pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cookieManager = CookieManager.getInstance();
        // Applied to the static mapper on every creation, so serialised JSON also escapes <, >, &
        // and the single quote.
        objectMapper.getFactory().setCharacterEscapes(new JsonCharacterEscapes(this));
        objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
        userAccount = new UserAccount(this);
        packageName = getApplicationContext().getPackageName();
        try {
            // If the package lookup fails, appVersion keeps its earlier value, which stays null if
            // it was never set.
            appVersion = getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        density = outMetrics.density;
        // Example: a 1920 by 1080 landscape display gives screenWidth 1080 and screenHeight 1920.
        if (screenWidth > screenHeight) {
            screenWidth = outMetrics.heightPixels;
            screenHeight = outMetrics.widthPixels;
        }
        setContentView(R.layout.activity_frame);

        setBehindContentView(R.layout.menu_frame);

        slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.1f);
        // Swipes on the content never open the menu; it opens only through toggle, from the home
        // button or the home options item.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        pager = (CustomViewPager) findViewById(R.id.pager);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        pagerAdapter.initialize();
        pager.setAdapter(pagerAdapter);
        // The rating prompt check runs only when checkForUpdate returns false.
        if (!AppUpdateHelper.checkForUpdate(this)) {
            AppUpdateHelper.checkRatingPrompt(this);
        }
        Log.i("Ixdedex", "MainActivity OnCreate");
        // Checked on each creation, so a denied permission is asked for again the next time the
        // activity is created.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not yet granted.
            Log.i("Ixdedex", "Storage permissions has NOT been granted. Requesting permissions.");
            requestStoragePermission();
        }
    }

    @Override
    public void onDestroy() {
        Log.i("Ixdedex", "MainActivity OnDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                toggle();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        Log.i("Ixdedex", "MainActivity OnPause");
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST: {
                Log.i("Cellea", "Received response for contact permissions request.");

                // Anything short of full approval shows a plain explanation dialog; no further
                // request is made from here.
                if (HttpUtils.allZero(grantResults)) {
                    // All required permissions have been granted, in this case do nothing.
                } else {
                    Log.i("Ixdedex", "Storage permissions were NOT granted.");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.storage_permission_required).
                            setNegativeButton("GOT IT", new DismissDialogListener(this));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;

            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public void onResume() {
        Log.i("Ixdedex", "MainActivity OnResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i("Ixdedex", "MainActivity OnStart");
        super.onStart();
        Tracker tracker = getTracker();
        // Each start sends one screen-view hit named after the concrete activity class.
        tracker.setScreenName(this.getClass().getName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("Ixdedex", "MainActivity OnStop");
    }
}
