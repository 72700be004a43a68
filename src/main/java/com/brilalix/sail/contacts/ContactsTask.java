package com.brilalix.sail.contacts;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *  title: 获取手机联系人任务（同步）
 *
 */
public class ContactsTask implements Runnable {
    private final ContactsCallback listener;
    /**
     * The lock is static, so reads from all tasks run one at a time across instances.
     */
    private static final Object lock = new Object();

    public ContactsTask(ContactsCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        synchronized (lock) {
            ContactsSource plugin = new ContactsReader();
            JSONArray result;
            try {
                result = plugin.fetchContacts();
                // Callbacks run on the thread executing run(), while the lock is still held.
                if (listener != null) {
                    listener.onSuccess(result);
                }

            } catch (JSONException e) {
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        }
    }
}
