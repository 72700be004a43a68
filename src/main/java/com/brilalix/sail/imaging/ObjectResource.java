/*
 * Wraps one object as a Glide resource and rejects null at construction. get returns the object,
 * the resource class is its runtime class, size is always reported as 1, and recycling releases
 * nothing.
 */
package com.brilalix.sail.imaging;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public abstract class ObjectResource implements Resource {
    public final Object data;

    public ObjectResource(Object data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public final Object get() {
        return this.data;
    }

    @Override
    public Class getResourceClass() {
        return this.data.getClass();
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }
}
