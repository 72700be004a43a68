package com.brilalix.sail.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.base.storage.Prefs;
import com.brilalix.sail.storage2.CacheStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemoryStorageTest {

    @Test
    public void memoryStoreKeepsTypedValuesPerUserAndInstance() {
        IStorage store = SailStorageManager.getMemoryStorage("user-1", "session");
        assertSame(store, SailStorageManager.getMemoryStorage("user-1", "session"));

        assertTrue(store.put("count", 3));
        assertTrue(store.put("count", 4));
        store.put("name", "Chan");
        assertEquals(Integer.valueOf(4), store.get("count", Integer.class));
        assertEquals("Chan", store.get("name", String.class));
        Map<String, Object> both = store.get(Arrays.asList("count", "name", "count", "missing"));
        assertEquals(2, both.size());

        assertTrue(store.remove("count"));
        assertFalse(store.contains("count"));
        assertTrue(store.clear());
        assertTrue(store.getKeys().isEmpty());
    }

    @Test
    public void missingKeysGiveTheCallersDefaultOrTheTypesZero() {
        IStorage store = SailStorageManager.getMemoryStorage("user-2", "prefs");
        assertEquals(Boolean.FALSE, store.get("flag", Boolean.class));
        assertEquals(Boolean.TRUE, store.get("flag", Boolean.class, "true"));
        assertEquals(Long.valueOf(42L), store.get("limit", Long.class, "42"));
        assertEquals(Integer.valueOf(7), store.get("retries", Integer.class, 7));
    }

    @Test
    public void prefsGiveBackAMillisecondTimestampExactly() {
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication(), "times");
        prefs.putLong("savedAt", 1700000000123L);
        assertEquals("1700000000123", String.valueOf(prefs.getLong("savedAt", 0L)));
    }

    @Test
    public void cacheStoreListsTheSameKeysEachTime() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        CacheStore store = new CacheStore();
        store.putString("pages", "draft", "text");
        List<?> listed = store.listKeys("pages");
        assertEquals(1, listed.size());
        assertEquals(listed, store.listKeys("pages"));
    }
}
