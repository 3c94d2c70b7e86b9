/*
 * Collects a title and category for a ringtone or wallpaper file and hands the upload to
 * UploadService. The constructor picks the category list by type, then builds and shows the
 * dialog. CategorySelectedListener keeps category current, and UploadClickListener calls
 * uploadAudio or uploadWallpaper by type. Both upload methods build a map of strings, add the
 * account token and start the service; a missing file or any exception ends in a toast instead.
 */
package com.ixdedex.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixdedex.base.MainActivity;
import com.ixdedex.network.HttpUtils;
import com.ixdedex.network.UserAccount;
import com.ixdedex.ringtonemaker.R;
import com.ixdedex.service.UploadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FileUploadDialog {
    /**
     * Index 0 is a placeholder, which the upload methods send as an empty category.
     */
    private static List wallpaperCategories = Arrays.asList("please select", "Abstract", "Animal", "Anime",
            "Babes", "Car", "Cartoon", "Music", "Landscape", "Military", "Game", "Nature",
            "Celebrities", "Movie", "Sports", "Art", "Misc", "People", "Other");
    private static List ringtoneGenres = Arrays.asList("please select", "Acoustic", "Alternative", "Anime", "Blues",
            "Christian", "Classical", "Comedy", "Country", "Dance", "Electronic", "Funk", "Game", "Hard Rock",
            "Hip-Hop", "Humour", "Indie", "Instrumental", "Jazz", "Latin", "Message Tone", "Musical", "Noise",
            "Oldies", "Opera", "Other", "Pop","R&B", "Rap", "Rock", "Soundtrack",
            "Symphony", "Techno", "Trailer", "Vocal");

    /**
     * Points at one of the two static lists above, which every dialog instance shares.
     */
    List categories;
    AlertDialog dialog;
    EditText titleText;
    private DialogInterface.OnClickListener uploadListener = new UploadClickListener(this);
    /**
     * CategorySelectedListener sets this when the spinner reports a selection, and the upload
     * methods read it.
     */
    String category;
    String type;
    private Spinner categorySpinner;
    Context context;
    private String filePath;
    InputMethodManager inputMethodManager;

    public FileUploadDialog(Context context, String type, String filePath) {
        this.context = context;
        this.type = type;
        this.filePath = filePath;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.file_upload, null);
        builder.setView(view);

        // Only "ringtone" and "wallpaper", ignoring case, pick a list, and UploadClickListener
        // uses the same test to choose the upload method.
        if (type.equalsIgnoreCase("ringtone")) {
            this.categories = ringtoneGenres;
        }else if(type.equalsIgnoreCase("wallpaper")) {
            this.categories = wallpaperCategories;
        }

        // make spinner
        ArrayAdapter adapter = new ArrayAdapter(context,
                android.R.layout.simple_spinner_item, this.categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner = (Spinner) view.findViewById(R.id.content_category);
        categorySpinner.setAdapter(adapter);
        categorySpinner.setSelection(0);

        titleText = (EditText) view.findViewById(R.id.content_title);
        // Clearing focus keeps the title field from taking focus as the dialog opens.
        titleText.clearFocus();

        // Kept so UploadClickListener can hide the keyboard from the title field before
        // dismissing.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        categorySpinner.setOnItemSelectedListener(new CategorySelectedListener(this));
        builder.setTitle("UPLOAD " + type.toUpperCase());
        builder.setPositiveButton("Upload", uploadListener);

        dialog = builder.create();

        // set the width of floating dialog
        dialog.getWindow().setLayout(MainActivity.screenWidth -15, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Looks the file up in the media store by its path, external storage first and internal
     * second, then sends the first row's artist and duration along with the typed title.
     */
    final void uploadAudio() {
        try {
            ArrayList selections = new ArrayList();
            selections.add(filePath);
            // context must be an Activity, or the cast throws inside the try and the generic error
            // toast shows.
            Cursor c = HttpUtils.queryExternalAudio((Activity) context,
                    "(_DATA LIKE ?)", (String[]) selections.toArray(new String[selections.size()]));

            // A null or empty external result falls back to the internal store, and the check
            // below covers both lookups failing.
            if (c == null || c.getCount() == 0)
                c = HttpUtils.queryInternalAudio((Activity) context,
                        "(_DATA LIKE ?)", (String[]) selections.toArray(new String[selections.size()]));

            if (c != null && c.getCount() != 0) {
                c.moveToFirst();

                String artist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String title = this.titleText.getText().toString();
                int duration = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.DURATION));

                HashMap data = new HashMap();
                data.put("type", this.type);
                data.put("artist", artist);
                data.put("title", title);
                // Duration comes in milliseconds and integer division drops the remainder, so
                // 29500 becomes "29".
                data.put("duration", duration/1000 + "");
                // The placeholder entry goes out as empty text when no category was chosen.
                data.put("category", (this.category.equals("please select")) ? "" : this.category);
                data.put("filePath", this.filePath);

                Intent uploadIntent = new Intent((Activity) this.context, UploadService.class);
                // The HashMap goes into the intent as a Serializable extra under "data".
                uploadIntent.putExtra("data", data);
                uploadIntent.putExtra("token", new UserAccount(this.context).getUserToken());
                this.context.startService(uploadIntent);
            }else
                Toast.makeText((Activity) this.context, "Can not find the file you selected.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any failure in the lookup, a cast or the service start ends here with one generic
            // message.
            Toast.makeText((Activity) this.context, "An error occurred during upload.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs no media metadata: it checks only that the file exists, then sends type, title,
     * category and path.
     */
    final void uploadWallpaper() {
        try {
            File testFile = new File(this.filePath);
            if (testFile.exists()) {
                HashMap data = new HashMap();
                data.put("type", this.type);
                data.put("title", this.titleText.getText().toString());
                data.put("category", (this.category.equals("please select")) ? "" : this.category);
                data.put("filePath", this.filePath);

                Intent uploadIntent = new Intent((Activity) this.context, UploadService.class);
                uploadIntent.putExtra("data", data);
                uploadIntent.putExtra("token", new UserAccount(this.context).getUserToken());
                this.context.startService(uploadIntent);
            } else
                Toast.makeText((Activity) this.context, "Can not find the file you selected.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText((Activity) this.context, "An error occurred during upload.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets the caller prefill the title after construction, while the dialog is already showing.
     */
    public void setTitleText(String title) {
        this.titleText.setText(title);
    }
}
