/*
 * Stand-in for the device's external storage documents provider (authority
 * com.android.externalstorage.documents), which Robolectric lacks. Document ids are "primary:" and
 * a path under the external storage. It serves what DocumentFile and PackageChangeReceiver call:
 * a document and its children, creating a document, and opening one. The start command and the
 * tests register it as the device would have it.
 */
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class ExternalStorageProvider extends ContentProvider {

    private static final String PRIMARY = "primary:";

    private static File file(String documentId) {
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(PRIMARY.length()));
    }

    private static String documentId(File file) {
        return PRIMARY + file.getPath().substring(Environment.getExternalStorageDirectory().getPath().length() + 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the document id and display name columns are filled; other requested columns stay
        // null, where the device provider also reports MIME type, size and flags.
        File document = file(DocumentsContract.getDocumentId(uri));
        File[] files = "children".equals(uri.getLastPathSegment()) ? document.listFiles() : new File[]{document};
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : files == null ? new File[0] : files) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (DocumentsContract.Document.COLUMN_DOCUMENT_ID.equals(projection[i])) {
                    row[i] = documentId(file);
                } else if (DocumentsContract.Document.COLUMN_DISPLAY_NAME.equals(projection[i])) {
                    row[i] = file.getName();
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * DocumentsContract.createDocument: a new empty file named after the display name.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only createDocument is served here; the device provider also handles calls such as
        // rename and delete.
        if (!"android:createDocument".equals(method)) {
            return null;
        }
        Uri parent = extras.getParcelable("uri");
        File file = new File(file(DocumentsContract.getDocumentId(parent)),
                extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
        try {
            // An existing file of that name is reused here, where the device provider picks a
            // unique name.
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bundle out = new Bundle();
        out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(parent, documentId(file)));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, where the device provider returns the document's MIME type.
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
