/*
 * Opens a share chooser for an existing regular file. It looks up a MIME type from the file name,
 * falling back to a decoded default. It logs the path, package and type, then builds an intent
 * that carries a FileProvider URI with read and write grants.
 */
package com.brilalix.sail.util4;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.brilalix.sail.jvm.Preconditions;

import java.io.File;

import strings.StringDecoder;

public final class FileShareUtils {
    public static final FileShareUtils INSTANCE = new FileShareUtils();

    public final void shareFile(Context context, File file) {
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(6411));
        Preconditions.checkNotNullParameter(file, StringDecoder.decode(6412));
        // Missing files and directories return silently, and no chooser is shown.
        if (!file.exists() || file.isDirectory()) {
            return;
        }
        String mimeType = MimeUtils.getMimeType(file.getName());
        if (mimeType == null) {
            mimeType = StringDecoder.decode(6413);
        }
        Logger2 logger = Logger2.INSTANCE;
        logger.logInfo(StringDecoder.decode(6415), StringDecoder.decode(6414) + file.getAbsolutePath());
        logger.logInfo(StringDecoder.decode(6415), StringDecoder.decode(6416) + context.getPackageName());
        logger.logInfo(StringDecoder.decode(6415), StringDecoder.decode(6417) + mimeType);
        Intent intent = new Intent(StringDecoder.decode(6418));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The authority is the package name plus a decoded suffix. FileProvider throws
        // IllegalArgumentException if the file lies outside the roots configured for that
        // provider.
        Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + StringDecoder.decode(6419), file);
        intent.putExtra(StringDecoder.decode(6420), uriForFile);
        // The URI goes both in an extra and as the intent data, so the grant flags apply to it.
        intent.setDataAndType(uriForFile, mimeType);
        intent.putExtra(StringDecoder.decode(6421), file.getName());
        context.startActivity(Intent.createChooser(intent, StringDecoder.decode(6422)));
    }
}
