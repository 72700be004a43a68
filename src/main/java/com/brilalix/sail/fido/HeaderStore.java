/*
 * Keeps string header pairs in one shared map reached through getShared; adding an existing key
 * replaces its value.
 */
package com.brilalix.sail.fido;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HeaderStore {
	
	public Map headers = new HashMap();
	public static final HeaderStore shared = new HeaderStore();
	
	public static HeaderStore getShared() {
	    return shared;
	}
	
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }
    
    public void clearHeaders() {
        headers.clear();
    }
    
    /**
     * Returns the map's live entry view, so later changes show through.
     */
    public Set getEntries() {
        return headers.entrySet();
    }

}
