/*
 * Takes its display name from the content resolver lookup in ContentUtils, so it is null when the
 * query yields no name.
 */
package com.brilalix.sail.source2;

import android.content.Context;
import android.net.Uri;

public class ContextUriSource extends UriSource {

  public Context context;
  public Uri uri;

  public ContextUriSource(UriSource parent, Context context, Uri uri) {
    super(parent);
    this.context = context;
    this.uri = uri;
  }

  @Override
  public String getDisplayName() {
    return ContentUtils.getFileName(context, uri);
  }
}
