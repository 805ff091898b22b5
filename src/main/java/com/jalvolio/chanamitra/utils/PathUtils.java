package com.jalvolio.chanamitra.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Resolves a content Uri to a file path; for a file Uri, or where none is found, gives the Uri's own path. */
public class PathUtils {

    public static String getPath(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
                    if (path != null) {
                        return path;
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }
}
