package com.brilalix.sail.export.provider;

import java.util.List;

/**
 * Gives the host's fragment stack in fragment container mode.
 */
public interface FragmentStackProvider {
    List getFragments();
}
