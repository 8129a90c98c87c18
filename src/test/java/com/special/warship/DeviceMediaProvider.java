/*
 * Holds media rows in memory so `MediaStore` image URIs resolve to real files during a test. `add`
 * and `insert` create rows, each mapping a display name to an absolute file path under an
 * increasing id, and return the row's content URI. `query`, `file` and `openFile` read rows back
 * through that id, and `delete` removes rows by display name. Rows live only in this instance's
 * map, so each provider object starts empty.
 */
package com.special.warship;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/** What the device's media provider holds: image rows, each with the file behind it. */
public class DeviceMediaProvider extends ContentProvider {
    /**
     * Row id to column values; the TreeMap keeps ids ascending, so `query` returns rows in the
     * order they were added.
     */
    private final Map<Long, ContentValues> rows = new TreeMap<>();
    /**
     * Next id to hand out, starting at 1; `insert` reads it before `add` consumes it.
     */
    private long nextId = 1;

    /**
     * Returning true tells the framework the provider loaded; it needs no setup because rows start
     * empty.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /** Adds an image row for this file, as the media scanner would. */
    public Uri add(File file) {
        // Only two columns are stored, so a projected column other than DISPLAY_NAME or DATA reads
        // back as null in `query`.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // Post-increment: the row gets the current value and the next call gets one more, so ids
        // never repeat within one provider.
        long id = nextId++;
        rows.put(id, values);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * Creates the backing file's row but not the file itself; the caller writes it later through
     * `openFile`.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Files go under `Pictures` in the app's external files directory, and `mkdirs` makes sure
        // that folder exists before anyone opens a file in it.
        File dir = new File(getContext().getExternalFilesDir(null), "Pictures");
        dir.mkdirs();
        // The file name is prefixed with the id the row is about to get: with `nextId` 3 and name
        // "a.jpg" the file is `Pictures/3_a.jpg` and the returned URI ends in /3.
        return add(new File(dir, nextId + "_" + values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)));
    }

    /**
     * Any selection yields an empty cursor, and the sort order is ignored.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor's columns are exactly the requested projection, so `projection` must not be
        // null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
            // The full table URI matches every row; any other URI matches only the row whose id is
            // its last segment. The `||` short-circuit means `parseId` is only reached for
            // non-table URIs.
            if (selection == null && (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || row.getKey() == ContentUris.parseId(uri))) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Columns are filled in projection order, one value per requested name.
                    values[i] = row.getValue().get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    /**
     * Matches on DISPLAY_NAME against the first selection argument and ignores the URI and the
     * selection text.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        // Removing through the iterator keeps the map walk valid while rows are dropped; several
        // rows with the same name are all removed and counted.
        for (Iterator<ContentValues> it = rows.values().iterator(); it.hasNext(); ) {
            // Compares exactly, case included; every row has a DISPLAY_NAME because `add` always
            // sets it.
            if (it.next().getAsString(MediaStore.Images.Media.DISPLAY_NAME).equals(selectionArgs[0])) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    /** The file behind an image row. */
    public File file(Uri uri) {
        // Looks the row up by the URI's trailing id and rebuilds the File from its stored absolute
        // path.
        return new File(rows.get(ContentUris.parseId(uri)).getAsString(MediaStore.Images.Media.DATA));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode string such as "w" or "r" is turned into open flags, so writers and readers
        // both reach the real file behind the row.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Every URI reports the same image MIME type, whatever the row holds.
     */
    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    /**
     * Rows cannot be changed after creation; this reports zero rows updated.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
