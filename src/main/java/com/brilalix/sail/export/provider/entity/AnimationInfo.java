package com.brilalix.sail.export.provider.entity;

/**
 * A page transition: the animations of the next page coming in and going out, and of the
 * previous page.
 */
public class AnimationInfo {
    private final String name;
    private final int nextPageIn;
    private final int nextPageOut;
    private final int prePageIn;
    private final int prePageOut;

    public AnimationInfo(String name, int nextPageIn, int nextPageOut, int prePageIn, int prePageOut) {
        this.name = name;
        this.nextPageIn = nextPageIn;
        this.nextPageOut = nextPageOut;
        this.prePageIn = prePageIn;
        this.prePageOut = prePageOut;
    }

    public String getName() {
        return name;
    }

    public int getNextPageIn() {
        return nextPageIn;
    }

    public int getNextPageOut() {
        return nextPageOut;
    }

    public int getPrePageIn() {
        return prePageIn;
    }

    public int getPrePageOut() {
        return prePageOut;
    }
}
