/*
 * Abstract Uri-backed source with an optional parent; fromUri creates a root ContextUriSource with
 * no parent.
 */
package com.brilalix.sail.source2;

import android.content.Context;
import android.net.Uri;

public abstract class UriSource {

  /** May be {@code null}. */
  public final UriSource parent;

  public UriSource(UriSource parent) {
    this.parent = parent;
  }

  public abstract String getDisplayName();

  public static UriSource fromUri(Context context, Uri uri) {
    return new ContextUriSource(null, context, uri);
  }
}
