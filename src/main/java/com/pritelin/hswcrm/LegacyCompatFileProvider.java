/*
 * Serves files through FileProvider, but wraps each query result cursor in
 * LegacyCompatCursorWrapper; all other provider behaviour is inherited unchanged.
 */
package com.pritelin.hswcrm;

import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.commonsware.cwac.provider.LegacyCompatCursorWrapper;

public class LegacyCompatFileProvider extends FileProvider {
  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {
    return(
        new LegacyCompatCursorWrapper(super.query(uri, projection, selection,
            selectionArgs, sortOrder)));
  }
}
