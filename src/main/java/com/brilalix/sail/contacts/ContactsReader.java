package com.brilalix.sail.contacts;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.util.Logger2;

import decoder.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  title: 读取手机联系人（来自 ContactsContract.Contactables）
 *
 */
public class ContactsReader implements ContactsSource {

    @Override
    public JSONArray fetchContacts() throws JSONException {
        return queryContacts();
    }

    /**
     * Replaces each of four substrings with the same replacement. It is applied only to rows of
     * the second matched type.
     */
    private String normalizeValue(String input) {
        return input.replace(StringDecoder.decode(1903), StringDecoder.decode(1904)).replace(StringDecoder.decode(1905), StringDecoder.decode(1904)).replace(StringDecoder.decode(1906), StringDecoder.decode(1904)).replace(StringDecoder.decode(1907), StringDecoder.decode(1904));
    }

    /**
     * Reads every Contactables row in the given sort order. A null cursor yields an empty array.
     */
    private JSONArray queryContacts() throws JSONException {
        JSONArray contacts = new JSONArray();
        Uri contentUri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
        String[] projection = new String[]{
            StringDecoder.decode(1908),
            StringDecoder.decode(1909),
            StringDecoder.decode(1910),
            StringDecoder.decode(1911),
            StringDecoder.decode(1912)
        };

        Cursor cursor = AppContext.getContext().getContentResolver().query(
            contentUri,
            projection,
            null,
            null,
            StringDecoder.decode(1913)
        );

        if (cursor != null) {
            // The indexes follow projection order, so the projection array and these lookups must
            // stay aligned.
            int nameIdx = cursor.getColumnIndex(projection[0]);
            int labelIdx = cursor.getColumnIndex(projection[1]);
            int valueIdx = cursor.getColumnIndex(projection[2]);
            int typeIdx = cursor.getColumnIndex(projection[3]);
            int extraIdx = cursor.getColumnIndex(projection[4]);

            while (cursor.moveToNext()) {
                JSONObject contact = new JSONObject();

                // A null label, value or extra leaves that key out, because JSONObject.put with
                // null removes the mapping.
                String name = cursor.getString(nameIdx);
                String label = cursor.getString(labelIdx);
                String value = cursor.getString(valueIdx);
                String type = cursor.getString(typeIdx);
                String extra = cursor.getString(extraIdx);

                String builder = StringDecoder.decode(1914) + name +
                        StringDecoder.decode(1915) + label +
                        StringDecoder.decode(1916) + value +
                        StringDecoder.decode(1917) + type +
                        StringDecoder.decode(1918) + extra;

                Logger2.logDebug(StringDecoder.decode(1919), builder);
                // Rows fall into three kinds by type. Only the second kind has its value
                // normalised, and this happens before the id is built.
                String kind;
                if (type.equals(StringDecoder.decode(1920))) {
                    kind = StringDecoder.decode(1924);
                } else if (type.equals(StringDecoder.decode(1921))) {
                    value = normalizeValue(value);
                    kind = StringDecoder.decode(1923);
                } else {
                    kind = StringDecoder.decode(1922);
                }

                contact.put(StringDecoder.decode(1925), kind);
                // The id joins name, kind and value with one separator. Duplicate rows therefore
                // produce duplicate ids, and nothing here removes them.
                String id = name + StringDecoder.decode(1926)
                        + kind + StringDecoder.decode(1926)
                        + value;
                contact.put(StringDecoder.decode(1927), id);
                contact.put(StringDecoder.decode(1928), label);
                contact.put(StringDecoder.decode(1929), value);
                contact.put(StringDecoder.decode(1930), extra);
                contacts.put(contact);
            }
            cursor.close();
        }
        return contacts;
    }
}
