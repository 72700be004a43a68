/*
 * A ProxySelector that answers every URI with a direct connection and ignores failure reports.
 * select throws IllegalArgumentException for a null URI, as the ProxySelector contract requires.
 * Otherwise it returns an immutable one-item list holding Proxy.NO_PROXY.
 */
package com.brilalix.sail.proxy;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import decoder.StringDecoder;

/**
 * a (dummy) proxy selector that always returns NO_PROXY (no proxy instance)
 */
public class NoProxySelector extends ProxySelector {

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        // no-op
    }

    @Override
    public List<Proxy> select(URI uri) {
        if (uri == null) {
            throw new IllegalArgumentException(StringDecoder.decode(3179));
        }
        return Collections.singletonList(Proxy.NO_PROXY);
    }
}
