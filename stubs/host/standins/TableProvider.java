// Stand-in for the device's content providers (the base of MediaStoreProvider and
// ContactsProvider): each URI's first path segment names an SQLite table, a numeric last segment
// an _id.
package standins;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

abstract class TableProvider extends ContentProvider {
    SQLiteDatabase db;

    /** The CREATE TABLE statements. */
    abstract String[] schema();

    /** The table that uri names. */
    String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public boolean onCreate() {
        // Tables live in an in-memory database, so rows last only as long as this provider, unlike
        // a device's stored providers.
        db = SQLiteDatabase.create(null);
        for (String sql : schema()) db.execSQL(sql);
        return true;
    }

    /** The selection, narrowed to the row when uri ends in an _id. */
    static String where(Uri uri, String selection) {
        if (!uri.getLastPathSegment().matches("\\d+")) return selection;
        return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    /** The arguments for where: the _id first. */
    static String[] args(Uri uri, String[] args) {
        if (!uri.getLastPathSegment().matches("\\d+")) return args;
        String[] all = new String[args == null ? 1 : args.length + 1];
        all[0] = uri.getLastPathSegment();
        if (args != null) System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the device's media store gives each uri a MIME type.
        return null;
    }
}
