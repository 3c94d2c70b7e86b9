// Stand-in for the device's media store (authority "media"): the audio table for
// content://media/internal/audio/media and content://media/external/audio/media (and /<id>).
package standins;

import android.content.ContentValues;
import android.net.Uri;

public class MediaStoreProvider extends TableProvider {
    @Override
    String[] schema() {
        String columns = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, title_key TEXT,"
                + " artist TEXT DEFAULT '<unknown>', album TEXT, duration INTEGER, is_ringtone INTEGER DEFAULT 0,"
                + " is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0,"
                + " mime_type TEXT, _size INTEGER)";
        return new String[] {"CREATE TABLE audio_internal" + columns, "CREATE TABLE audio_external" + columns};
    }

    /** audio_internal or audio_external, by the volume in the uri (external and external_primary share it). */
    @Override
    String table(Uri uri) {
        return uri.getPathSegments().get(0).equals("internal") ? "audio_internal" : "audio_external";
    }

    /** Derives title_key from the title, as the device does. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // title_key here is just the lowercased title, whereas MediaStore.Audio.keyFor builds a
        // collation key without leading articles or punctuation.
        if (values.getAsString("title") != null) values.put("title_key", values.getAsString("title").toLowerCase());
        return super.insert(uri, values);
    }
}
