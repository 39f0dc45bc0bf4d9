package com.dranenia.apiserver;

/*
 * Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric doesn't
 * have: the phone's address book, read from the system property dranenia.contacts as NAME=NUMBER pairs
 * split by ';' (e.g. "老锦=13800000003;老王=13912345678"). The start registers it; a test may too.
 *
 * content://com.android.contacts/contacts gives each contact's _id (1, 2, ... in the setting's order) and
 * display_name; content://com.android.contacts/data gives its rows (mimetype, data1): the name and the
 * phone number, all contacts' or, with the selection "contact_id = ?", one contact's.
 */

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    private static final String NAME = "vnd.android.cursor.item/name";
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The contacts of the setting, each as {name, number}. */
    private static List<String[]> contacts() {
        List<String[]> list = new ArrayList<>();
        for (String pair : System.getProperty("dranenia.contacts", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) list.add(new String[]{pair.substring(0, eq).trim(), pair.substring(eq + 1).trim()});
        }
        return list;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String[]> contacts = contacts();
        if ("contacts".equals(uri.getLastPathSegment())) {
            MatrixCursor cursor = new MatrixCursor(columns(projection, "_id", "display_name"));
            for (int i = 0; i < contacts.size(); i++) add(cursor, "_id", String.valueOf(i + 1), "display_name", contacts.get(i)[0]);
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(columns(projection, "contact_id", "mimetype", "data1"));
        boolean one = selection != null && selection.replace(" ", "").equals("contact_id=?");
        for (int i = 0; i < contacts.size(); i++) {
            String id = String.valueOf(i + 1);
            if (one && !id.equals(args[0])) continue;
            add(cursor, "contact_id", id, "mimetype", NAME, "data1", contacts.get(i)[0]);
            add(cursor, "contact_id", id, "mimetype", PHONE, "data1", contacts.get(i)[1]);
        }
        return cursor;
    }

    private static String[] columns(String[] projection, String... all) {
        return projection != null ? projection : all;
    }

    /** A row with the given column values, in the cursor's column order (null where not given). */
    private static void add(MatrixCursor cursor, String... values) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        for (int i = 0; i < values.length; i += 2) row.add(values[i], values[i + 1]);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
