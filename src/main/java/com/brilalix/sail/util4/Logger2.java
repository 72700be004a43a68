/*
 * Sends tagged log messages to printers for the info, error, verbose and warning levels. A single
 * static enabled flag gates all four levels. Each log method wraps the message in decoded prefix
 * and suffix text and passes it to printChunked, which prints long text in several pieces.
 */
package com.brilalix.sail.util4;

import com.brilalix.sail.jvm.Preconditions;
import kotlin.text.StringsKt;

import strings.StringDecoder;

public final class Logger2 {
    public static final Logger2 INSTANCE = new Logger2();
    /**
     * Defaults to false, so nothing prints until setEnabled(true) is called.
     */
    public static boolean enabled;

    public static void setEnabled(boolean enabled) {
        Logger2.enabled = enabled;
    }

    public static void logInfo(String tag, String message) {
        Preconditions.checkNotNullParameter(tag, StringDecoder.decode(6487));
        Preconditions.checkNotNullParameter(message, StringDecoder.decode(6488));
        if (enabled) {
            // A new printer object is created on each call that passes the enabled check.
            printChunked(tag, StringDecoder.decode(6489) + message + StringDecoder.decode(6490), new InfoPrinter());
        }
    }

    public static void logError(String tag, String message) {
        Preconditions.checkNotNullParameter(tag, StringDecoder.decode(6491));
        Preconditions.checkNotNullParameter(message, StringDecoder.decode(6492));
        if (enabled) {
            printChunked(tag, StringDecoder.decode(6493) + message + StringDecoder.decode(6494), new ErrorPrinter());
        }
    }

    public static void logVerbose(String tag, String message) {
        Preconditions.checkNotNullParameter(tag, StringDecoder.decode(6495));
        Preconditions.checkNotNullParameter(message, StringDecoder.decode(6496));
        if (enabled) {
            printChunked(tag, StringDecoder.decode(6497) + message + StringDecoder.decode(6498), new VerbosePrinter());
        }
    }

    public static void logWarning(String tag, String message) {
        Preconditions.checkNotNullParameter(tag, StringDecoder.decode(6501));
        Preconditions.checkNotNullParameter(message, StringDecoder.decode(6502));
        if (enabled) {
            printChunked(tag, StringDecoder.decode(6503) + message + StringDecoder.decode(6504), new WarnPrinter());
        }
    }

    // splits long text into 3072-character pieces before printing
    public static void printChunked(String tag, String text, Printer printer) {
        // A null or empty tag or text prints nothing.
        if (tag == null || tag.length() == 0 || text == null || text.length() == 0) {
            return;
        }
        int chunk_size = 3072;
        if (text.length() <= chunk_size) {
            printer.print(tag, text);
            return;
        }
        String remaining = text;
        // Each pass prints the first 3072 characters. The loop ends only because
        // each pass drops the printed piece from the front of remaining.
        while (true) {
            Preconditions.checkNotNull(remaining);
            if (remaining.length() <= 3072) {
                // Exactly 3072 characters left ends the loop, and that remainder is printed as the
                // last piece.
                break;
            }
            // Example: 7000 characters print as pieces of 3072, 3072 and then 856.
            String substring = remaining.substring(0, 3072);
            Preconditions.checkNotNullExpressionValue(substring, StringDecoder.decode(6499));
            remaining = remaining.substring(3072);
            printer.print(tag, substring);
        }
        if (remaining.length() > 0) {
            printer.print(tag, remaining);
        }
    }

    /**
     * Logger2 uses four implementations, one per level; each receives one piece of text at a time.
     */
    public interface Printer {
        void print(String tag, String message);
    }
}
