/*
 * Concrete main activity for the ringtone maker. onCreate installs the left menu fragment, seeds
 * the pager with the ringtone maker page at position 0 and only then registers the adapter as
 * page-change listener. The selection callbacks then push an audio editor page or a contact
 * chooser page right after the current page.
 */
package com.ixdedex.base;

import android.os.Bundle;

import com.ixdedex.AudioEditorFragment;
import com.ixdedex.LeftMenuFragment;
import com.ixdedex.MenuFragment;
import com.ixdedex.ChooseContactFragment;
import com.ixdedex.RingtoneMakerFragment;
import com.ixdedex.ringtonemaker.R;
import com.ixdedex.widget.PageEntry;

public class RingtoneMakerActivity extends MainActivity {
    public static String defaultVersion = "1.0";

    @Override
    public void onRingtoneSelected(String ringtoneUri) {
        // The contact page is pushed right after the current page. addPage clamps the index and
        // drops any pages further on.
        ChooseContactFragment fragment = new ChooseContactFragment();
        Bundle args = new Bundle();

        args.putString("ringtone_uri", ringtoneUri);
        fragment.setArguments(args);

        addPage(new PageEntry(fragment, true, true), getCurrentPage() + 1);
    }

    @Override
    public void onAudioSelected(String filename, String title) {
        // The editor gets the file name and title in its arguments under these keys; called from
        // page 0, it lands at page 1.
        AudioEditorFragment fragment = new AudioEditorFragment();
        Bundle args = new Bundle();

        args.putString("music_filename", filename);
        args.putString("music_title", title);
        fragment.setArguments(args);

        addPage(new PageEntry(fragment, false, true), getCurrentPage() + 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        slidingMenu.setOnOpenListener(new MenuOpenListener(this));

        menuFragment = new LeftMenuFragment();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, menuFragment, MenuFragment.class.getName())
                .commit();

        pagerAdapter.addPage(new PageEntry(new RingtoneMakerFragment(), false, false), 0);

        // Registered after the first page is added, so that first addPage's selection does not go
        // through onPageSelected.
        pager.setOnPageChangeListener(pagerAdapter);
        pager.setPagingEnabled(true);
    }

}
