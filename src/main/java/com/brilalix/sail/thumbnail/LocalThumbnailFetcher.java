/*
 * Supplies Glide with an InputStream for a local media item's thumbnail. The static builders pair
 * the uri with a ThumbnailStreamOpener that holds Glide's header parsers and array pool, plus an
 * image or video thumbnail query. loadData asks the opener for a stream of the thumbnail file.
 * When an orientation can be read for the uri, the stream is wrapped so that orientation travels
 * with the data. The opened stream is kept in a field so that cleanup can close it after Glide is
 * done.
 */
package com.brilalix.sail.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.ExifOrientationStream;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import decoder.StringDecoder;

/**
 * Loads a local media thumbnail as a stream, wrapped with its orientation when one is known.
 */
public class LocalThumbnailFetcher implements DataFetcher<InputStream> {
    public final Uri uri;
    public final ThumbnailStreamOpener opener;

    /**
     * Set by loadData and closed by cleanup. It stays null when no thumbnail file was opened.
     */
    public InputStream stream;

    public LocalThumbnailFetcher(Uri uri, ThumbnailStreamOpener opener) {
        this.uri = uri;
        this.opener = opener;
    }

    public static LocalThumbnailFetcher build(Context context, Uri uri, ThumbnailQuery query) {
        // Raw list of the registry's header parsers. The opener later passes these, with the array
        // pool, to the orientation lookup.
        List parsers = Glide
                .get(context)
                .getRegistry()
                .getImageHeaderParsers();
        ArrayPool arrayPool = Glide.get(context).getArrayPool();

        return new LocalThumbnailFetcher(uri, new ThumbnailStreamOpener(parsers, query, arrayPool,
                context.getContentResolver()));
    }

    public static LocalThumbnailFetcher buildForImage(Context context, Uri uri) {
        return build(context, uri, new ImageThumbnailQuery(context.getContentResolver()));
    }

    public static LocalThumbnailFetcher buildForVideo(Context context, Uri uri) {
        return build(context, uri, new VideoThumbnailQuery(context.getContentResolver()));
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        // The stream may be null when no file was found, and cleanup then does nothing. A close
        // failure is swallowed.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    @Override
    public void cancel() {
        // Do nothing.
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            // A null stream (no thumbnail row, or a missing or empty file) is still passed to
            // onDataReady rather than reported as a failure.
            stream = openStream();
            callback.onDataReady(stream);
        } catch (FileNotFoundException e) {
            if (Log.isLoggable(StringDecoder.decode(3173), Log.DEBUG)) {
                Log.d(StringDecoder.decode(3173), StringDecoder.decode(3174), e);
            }
            callback.onLoadFailed(e);
        }
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    public final InputStream openStream() throws FileNotFoundException {
        InputStream inputStream = opener.openStream(uri);
        // The orientation is read from the original media uri, not from the thumbnail file. -1
        // means unknown, and the stream is then returned unwrapped, including when it is null.
        int orientation = inputStream != null ? opener.getOrientation(uri) : -1;
        return orientation != -1 ? new ExifOrientationStream(inputStream, orientation) : inputStream;
    }

    public static class ImageThumbnailQuery implements ThumbnailQuery {
        public static final String[] projection = new String[]{
                StringDecoder.decode(14465)
        };
        public final ContentResolver resolver;

        public ImageThumbnailQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri uri) {
            // The last path segment is taken as the media id and bound as the single selection
            // argument.
            String mediaId = uri.getLastPathSegment();
            String[] selectionArgs = new String[]{mediaId};
            return resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                    StringDecoder.decode(14466), selectionArgs, null);
        }
    }

    public static class VideoThumbnailQuery implements ThumbnailQuery {
        public static final String[] projection = new String[]{
                StringDecoder.decode(14467)
        };
        public final ContentResolver resolver;

        public VideoThumbnailQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri uri) {
            // Same as the image query, but against the video thumbnail table with its own decoded
            // column and selection.
            String mediaId = uri.getLastPathSegment();
            String[] selectionArgs = new String[]{mediaId};
            return resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                    StringDecoder.decode(14468), selectionArgs, null);
        }
    }
}
