/*
 * Collects the device's contact e-mail addresses into a list led by a fixed entry, skipping
 * addresses that match an earlier one apart from letter case.
 */
package com.velvavex.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;

public class EmailUtil {
    public static ArrayList<String> getContactEmails(Context context) {
        ArrayList<String> emlRecs = new ArrayList<String>();
        emlRecs.add("thisIsADummyEmailAddress@example.com");
        HashSet<String> emlRecsHS = new HashSet<String>();
        ContentResolver cr = context.getContentResolver();
        // The address is read from index 3, data1; the order of these columns must stay fixed.
        final String[] PROJECTION = new String[] {
                "_id",
                "display_name",
                "photo_id",
                "data1",
                "contact_id"
        };
        // Names that are not e-mail addresses first, then by name and address
        String order = "CASE WHEN display_name NOT LIKE '%@%' THEN 1 ELSE 2 END, display_name, data1 COLLATE NOCASE";
        // Excludes rows whose address is empty.
        String filter = "data1 NOT LIKE ''";
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,PROJECTION, filter, null, order);
        if (cur == null) {
            Toast.makeText(context, "Could not fetch contacts", Toast.LENGTH_SHORT).show();
            // With no cursor, the user sees a toast and the result is an empty list, so the fixed
            // first entry is dropped too.
            emlRecs = new ArrayList<String>();
        } else {
            if (cur.moveToFirst()) {
                do {
                    cur.getString(1);
                    String emlAddr = cur.getString(3);
                    // Deduplication compares lower-cased addresses, and the first spelling in sort
                    // order is kept. Two rows that differ only in letter case therefore yield one
                    // entry.
                    if (emlRecsHS.add(emlAddr.toLowerCase())) {
                        emlRecs.add(emlAddr);
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return emlRecs;
    }
}
