/*
 * Reads every phone entry from the device contacts provider, ordered by the provider's sort key,
 * and turns each row that has a display name into a Contacts.Data with the name, phone number and
 * a one-letter index heading. getContact does this on the caller's thread; getContactAsyn runs it
 * on a new thread and hands the list to the callback on that thread, not the UI thread. A failure
 * part way leaves a partial or empty list rather than an exception.
 */
package com.syrovio.unbounded.common.letter;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.syrovio.unbounded.base.BaseApplication;
import com.syrovio.unbounded.base.Callback;
import com.syrovio.unbounded.common.net.model.Contacts;

import java.util.ArrayList;

public class ContactUtils {


    public static void getContactAsyn(final Callback<ArrayList<Contacts.Data>> callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                ArrayList<Contacts.Data> result = getContact();
                if (callback != null) {
                    callback.callback(result);
                }
            }
        }.start();
    }

    public static ArrayList<Contacts.Data> getContact() {
        // 新建List ,用来存储数据
        ArrayList<Contacts.Data> listMembers = new ArrayList<Contacts.Data>();
        Cursor cur = null;
        try {
            // 得到ContentResolver对象
            cur = BaseApplication.getApplication().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "sort_key", ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, "sort_key COLLATE LOCALIZED ASC");
            if (cur.moveToFirst()) {
                do {
                    Contacts.Data contact = new Contacts.Data();
                    String contact_phone, contact_name, sortKey;
                    contact_phone = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Columns 0 and 1 are DISPLAY_NAME and sort_key, following the projection
                    // order above.
                    contact_name = cur.getString(0);
                    sortKey = getSortKey(cur.getString(1));
                    contact.nick_name = contact_name;
                    contact.name = contact_name;
                    contact.sortLetters = sortKey;
                    contact.phone = contact_phone;
                    // Rows without a display name are read but not added.
                    if (contact_name != null) {
                        listMembers.add(contact);
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            } catch (Exception e) {
            }
        }
        return listMembers;
    }

    private static String getSortKey(String sortKeyString) {
        // Takes the first character of the converted sort key, upper-cased; an exception here ends
        // the whole read in getContact's catch, keeping the rows gathered so far.
        String key = CharacterParser.getInstance().getSelling(sortKeyString).substring(0, 1).toUpperCase();
        // A result such as "Z" is kept, while a digit or symbol such as "1" becomes "#", the
        // catch-all heading.
        if (key.matches("[A-Z]")) {
            return key.toUpperCase();
        } else {
            return "#";
        }
    }

}
