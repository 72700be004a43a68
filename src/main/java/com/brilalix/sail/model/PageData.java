/*
 * Mutable page model holding a title, an item list and a cache map; both collections start empty
 * and are handed out by reference, so callers modify them in place.
 */
package com.brilalix.sail.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageData {

    private String title;
    private List items = new ArrayList<>();
    private Map cache = new HashMap<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public List getItems() {
        return items;
    }

    /**
     * Replaces the list reference outright, so a null argument makes getItems return null.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public Map getCache() {
        return cache;
    }
}
