package com.brilalix.sail.resource;

/**
 * Set on an image request by its caller; the loader keeps it with the request.
 */
public interface ResLoadListener {
}
