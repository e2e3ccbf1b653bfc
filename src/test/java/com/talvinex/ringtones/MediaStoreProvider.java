/*
 * Stands in for the media store by registering with Robolectric's ShadowContentResolver under
 * MediaStore.AUTHORITY. insert appends the values and hands back a Uri whose id is the new row
 * count, file maps such an id back to its row's DATA path, and openFile opens that path read-only.
 * query returns null, and update and delete change nothing.
 */
package com.talvinex.ringtones;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, which Robolectric lacks: keeps the rows the app inserts, and opens
 * their files, so that RingtoneManager can take a row as a default sound.
 */
class MediaStoreProvider extends ContentProvider {
    final List<ContentValues> rows = new ArrayList<>();

    static MediaStoreProvider register() {
        MediaStoreProvider provider = new MediaStoreProvider();
        // Must run before the app inserts, or the insert does not reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
        return provider;
    }

    /**
     * The file of the row a content uri names.
     */
    File file(Uri uri) {
        // Ids start at 1, so id 1 reads rows[0]; an id beyond the rows makes the list throw.
        return new File(rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.DATA));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // The third insert returns the given Uri with /3 appended.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
