/*
 * Stand-in for the CWAC provider library's LegacyCompatCursorWrapper, which no package registry
 * serves (see README.md, "Stand-ins in stubs/").
 */
package com.commonsware.cwac.provider;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.util.Arrays;

/**
 * Written from its one caller, LegacyCompatFileProvider: it wraps a provider's query result and
 * adds the legacy columns that older clients ask for when the result lacks them: _data (always
 * null, since the file is only reachable through the provider) and mime_type (guessed from the
 * display name's extension).
 */
public class LegacyCompatCursorWrapper extends CursorWrapper {

    private static final String[] LEGACY_COLUMNS = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};

    private final String[] columnNames;
    private final int firstAdded;

    public LegacyCompatCursorWrapper(Cursor cursor) {
        super(cursor);
        String[] original = cursor.getColumnNames();
        String[] names = Arrays.copyOf(original, original.length + LEGACY_COLUMNS.length);
        int count = original.length;
        for (String legacy : LEGACY_COLUMNS) {
            if (cursor.getColumnIndex(legacy) < 0) {
                names[count++] = legacy;
            }
        }
        firstAdded = original.length;
        columnNames = Arrays.copyOf(names, count);
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String[] getColumnNames() {
        return columnNames.clone();
    }

    @Override
    public int getColumnIndex(String columnName) {
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        int index = getColumnIndex(columnName);
        if (index < 0) {
            throw new IllegalArgumentException("column '" + columnName + "' does not exist");
        }
        return index;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public String getString(int columnIndex) {
        if (columnIndex < firstAdded) {
            return super.getString(columnIndex);
        }
        if (!MediaStore.MediaColumns.MIME_TYPE.equals(columnNames[columnIndex])) {
            return null;
        }
        int nameIndex = super.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        String name = nameIndex < 0 ? null : super.getString(nameIndex);
        String extension = name == null ? "" : MimeTypeMap.getFileExtensionFromUrl(name.replace(' ', '_'));
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType == null ? "application/octet-stream" : mimeType;
    }

    @Override
    public int getType(int columnIndex) {
        if (columnIndex < firstAdded) {
            return super.getType(columnIndex);
        }
        return getString(columnIndex) == null ? FIELD_TYPE_NULL : FIELD_TYPE_STRING;
    }

    @Override
    public boolean isNull(int columnIndex) {
        return columnIndex < firstAdded ? super.isNull(columnIndex) : getString(columnIndex) == null;
    }
}
