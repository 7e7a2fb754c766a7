/*
 * Serves one picked photo to the code under test through a content Uri, the way a gallery pick
 * would. uriFor and uriWithoutPathFor register this provider with Robolectric under one of two
 * authorities and build a Uri whose path is the file's absolute path. When the app resolves that
 * Uri, query answers with a single row: the _data path under AUTHORITY, or only the file name
 * under any other authority. openFile opens the same file read-only. The write methods change
 * nothing.
 */
package com.sytenia.loversphotoframes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A picked photo's content Uri for tests: query gives {_data} = the file's path, openInputStream its bytes.
 * Under NO_PATH_AUTHORITY query gives a row without _data, as document and cloud providers do.
 */
public class PickedPhotos extends ContentProvider {
    /**
     * The authority a Uri carries is the only thing that decides which row shape query returns.
     */
    private static final String AUTHORITY = "picked.photos";
    private static final String NO_PATH_AUTHORITY = "picked.photos.nopath";

    /** Registers this provider and returns a content Uri for file, as a gallery would return it. */
    public static Uri uriFor(File file) {
        // Registration runs on every call, so each test can ask for a Uri without any setup of its
        // own.
        Robolectric.setupContentProvider(PickedPhotos.class, AUTHORITY);
        return Uri.parse("content://" + AUTHORITY + file.getAbsolutePath());
    }

    /** As uriFor, from a provider whose query has no _data column. */
    public static Uri uriWithoutPathFor(File file) {
        Robolectric.setupContentProvider(PickedPhotos.class, NO_PATH_AUTHORITY);
        return Uri.parse("content://" + NO_PATH_AUTHORITY + file.getAbsolutePath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any authority other than AUTHORITY, not only NO_PATH_AUTHORITY, takes the branch without
        // a path.
        boolean withPath = AUTHORITY.equals(uri.getAuthority());
        MatrixCursor cursor = new MatrixCursor(new String[]{withPath ? "_data" : "_display_name"});
        // The projection, selection and sort order are ignored. The row is either the path itself
        // or its last segment, such as a.png.
        cursor.addRow(new Object[]{withPath ? uri.getPath() : new File(uri.getPath()).getName()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored and the file is always opened read-only. A file that does
        // not exist throws FileNotFoundException.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports the same image type.
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
