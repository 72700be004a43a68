package com.brilalix.sail.thumbnail;

import android.database.Cursor;
import android.net.Uri;

/**
 * Queries the thumbnail row that belongs to a media uri.
 */
public interface ThumbnailQuery {
    /**
     * Callers read column 0 of the first row. A null or empty cursor means no thumbnail.
     */
    Cursor query(Uri uri);
}
