/*
 * Contact picker that sets a contact's CUSTOM_RINGTONE. onCreateView sets up an empty
 * SimpleCursorAdapter and queries contacts only once WRITE_CONTACTS is granted, either at once or
 * after the permission request is answered. Each change in the search box reruns the query with
 * the current searchQuery. A tap writes the "ringtone_uri" argument into the tapped contact's row,
 * shows a toast and leaves the page. The search listener is attached in onActionBarReady, when
 * searchView exists.
 */
package com.ixdedex;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.ixdedex.base.ActionBarFragment;
import com.ixdedex.base.MainActivity;
import com.ixdedex.network.HttpUtils;
import com.ixdedex.ringtonemaker.R;

/**
 * The contact page: lists the contacts by display name, filtered by the search box. A tap gives
 * the contact the sound in the "ringtone_uri" argument and goes back a page.
 */
public class ChooseContactFragment extends ActionBarFragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int CONTACT_PERMISSION_REQUEST = 2;
    SimpleCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(R.layout.choose_contact, container, false);
        ListView listView = (ListView) this.container.findViewById(R.id.contact_list);
        // The adapter starts without a cursor, and loadContacts supplies one. Only DISPLAY_NAME is
        // shown, but the query also returns _ID, which CursorAdapter needs and which becomes the
        // id handed to onItemClick.
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, null,
                new String[]{Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setTitle(getString(R.string.choose_contact_title));
        setBackgroundColor(getResources().getColor(R.color.teal));
        setupActionBar(this.container);
        // WRITE_CONTACTS is checked because a tap writes to the contact; without it, the list
        // stays empty until the request is answered.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            requestPermissions(MainActivity.CONTACT_PERMISSIONS, CONTACT_PERMISSION_REQUEST);
        }
        return this.container;
    }

    /**
     * Names containing the search text, in alphabetical order.
     */
    void loadContacts() {
        // The search text is a bound argument wrapped in %, so it matches anywhere in the name,
        // and any % or _ the user types acts as a wildcard.
        Cursor cursor = getActivity().getContentResolver().query(Contacts.CONTENT_URI,
                new String[]{Contacts._ID, Contacts.DISPLAY_NAME}, Contacts.DISPLAY_NAME + " LIKE ?",
                new String[]{"%" + searchQuery + "%"}, Contacts.DISPLAY_NAME);
        // changeCursor closes the previous cursor, so repeated searches don't leave cursors open.
        adapter.changeCursor(cursor);
    }

    @Override
    public void onActionBarReady() {
        searchView.setOnQueryTextListener(this);
    }

    public boolean onQueryTextChange(String newText) {
        setSearchQuery(newText);
        loadContacts();
        return true;
    }

    public boolean onQueryTextSubmit(String query) {
        // Submitting only drops the focus; the query is the same as for a text change.
        searchView.clearFocus();
        return onQueryTextChange(query);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        String name = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
        ContentValues values = new ContentValues();
        // id is the row's _ID, so the update touches only the tapped contact.
        values.put(Contacts.CUSTOM_RINGTONE, getArguments().getString("ringtone_uri"));
        getActivity().getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values, null, null);
        Toast.makeText(getActivity(), getString(R.string.contact_ringtone_success, name), Toast.LENGTH_SHORT).show();
        // Leaves the page after a single pick.
        getActivity().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results hold PERMISSION_GRANTED, which is 0, for each granted permission. Any
        // other request code, or results that allZero rejects, leaves the list empty.
        if (requestCode == CONTACT_PERMISSION_REQUEST && HttpUtils.allZero(grantResults)) {
            loadContacts();
        }
    }
}
