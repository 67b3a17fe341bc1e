/*
 * Serves files from the app's internal files directory through content URIs, so another app such
 * as a camera can write or read them. openFile takes the URI's last path segment as the file name
 * and refuses any name that does not resolve directly inside that directory. Every URI is typed
 * image/jpeg, and query, insert, delete and update do nothing.
 */
package com.obdera.jianshe.gujiashi.ui.chat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.obdera.jianshe.gujiashi.BuildConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 外部存储不可用时给相机写照片用：把getFilesDir()下的文件（Uri的最后一段为文件名）交给相机写入、供读取
 */
public class InternalStorageContentProvider extends ContentProvider {

    public static final String AUTHORITY = BuildConfig.APPLICATION_ID + ".internalstorage";

    /**
     * getFilesDir()下的主页面临时照片（WebMainActivity.TEMP_PHOTO_FILE_NAME）
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/temp_photo_main.jpg");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File dir = getContext().getFilesDir();
        File file = new File(dir, uri.getLastPathSegment());
        try {
            // Both sides are canonicalised, so a name such as "../x" or "a/b" resolves to a parent
            // other than the files directory and is refused with FileNotFoundException.
            if (!dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                throw new FileNotFoundException(uri.toString());
            }
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
        // parseMode turns a mode such as "w" into flags that create and truncate the file, so a
        // new photo can be written over an old one.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
