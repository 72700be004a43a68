/*
 * Gathers seed material and supplies a SecureRandom provider backed by one file. buildSeed joins
 * timestamps, process ids and a per-device seed that is built once when the class loads.
 * RandomSeedProvider registers RandomSeedSpi. All SPI instances share one lazily opened input
 * stream and one output stream on that file. Before its first read, each SPI instance writes a
 * buildSeed result to the file; after that it reads all random bytes from the file.
 */
package com.qualevik.sdk.crypto.random;

import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.Provider;
import java.security.SecureRandomSpi;

import support.StringDecoder;

public abstract class RandomSeeds {

    /**
     * Built once during class initialisation, so every buildSeed call appends the same bytes.
     */
    public static final byte[] deviceSeed = buildDeviceSeed();

    /**
     * Both hooks have empty bodies, so calling init only triggers class initialisation, which
     * builds deviceSeed.
     */
    public static void init() {
        onInit();
        onRelease();
    }

    public static void onInit() {
    }

    public static void onRelease() {
    }

    public static byte[] getSeed() {
        return buildSeed();
    }

    // Mixes the current time, process ids and the device seed into one seed
    public static byte[] buildSeed() {
        try {
            // The layout is fixed: 8 bytes of wall time, 8 of nanoTime, 4 of pid, 4 of uid, then
            // deviceSeed. With a 40-byte device seed the result is 64 bytes.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(buffer);
            output.writeLong(System.currentTimeMillis());
            output.writeLong(System.nanoTime());
            output.writeInt(android.os.Process.myPid());
            output.writeInt(android.os.Process.myUid());
            output.write(deviceSeed);
            output.close();
            return buffer.toByteArray();
        } catch (IOException e) {
            // ByteArrayOutputStream does not fail on write; the catch exists only because
            // DataOutputStream declares IOException.
            throw new SecurityException(StringDecoder.decode(7218), e);
        }
    }

    public static byte[] buildDeviceSeed() {
        StringBuilder deviceSeedBuilder = new StringBuilder();
        // A null fingerprint or an unreadable field is skipped, so the seed may hold only one of
        // the two strings, or neither.
        if (Build.FINGERPRINT != null) {
            deviceSeedBuilder.append(Build.FINGERPRINT);
        }
        String deviceSerial = readBuildField();
        if (deviceSerial != null) {
            deviceSeedBuilder.append(deviceSerial);
        }
        try {
            return deviceSeedBuilder.toString().getBytes(StringDecoder.decode(7219));
        } catch (UnsupportedEncodingException cannotHappen) {
            throw new RuntimeException(StringDecoder.decode(7220));
        }
    }

    public static String readBuildField() {
        try {
            // Reads a public static field of Build by name through reflection. Any failure yields
            // null, including a missing field or a value that is not a String.
            Field serialField = Build.class.getField(StringDecoder.decode(7221));
            return (String) serialField.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static class RandomSeedProvider extends Provider {

        public RandomSeedProvider() {
            // Sets the provider name, version 1.0 and info string. The first property maps a
            // service key to RandomSeedSpi's class name, so lookups of that service create this
            // SPI.
            super(StringDecoder.decode(8967), 1.0, StringDecoder.decode(8966));
            String randomNumberGeneratorSPI = RandomSeedSpi.class.getName();
            put(StringDecoder.decode(8968), randomNumberGeneratorSPI);
            put(StringDecoder.decode(8969), StringDecoder.decode(8970));
        }
    }

    public static class RandomSeedSpi extends SecureRandomSpi {

        /**
         * The file, the lock and both streams are static and shared by every instance; only seeded
         * belongs to a single instance.
         */
        private static final File seedFile = new File(StringDecoder.decode(10001));
        private static final Object lock = new Object();
        private static DataInputStream input;
        private static OutputStream output;
        private boolean seeded;

        @Override
        public byte[] engineGenerateSeed(int numBytes) {
            // Seed bytes come from the same file as ordinary output. A count of zero gives an
            // empty array, and a negative count throws when the array is created.
            byte[] seed = new byte[numBytes];
            this.engineNextBytes(seed);
            return seed;
        }

        @Override
        public void engineNextBytes(byte[] bytes) {
            // Each new instance writes its own buildSeed output once, before its first read.
            if (!seeded) {
                engineSetSeed(RandomSeeds.getSeed());
            }
            try {
                DataInputStream in;
                // The lock guards only the opening of the stream. The read then locks on the
                // shared stream itself, so concurrent reads do not interleave.
                synchronized (lock) {
                    in = openInput();
                }
                synchronized(in) {
                    in.readFully(bytes);
                }
            } catch (IOException readFailed) {
                // Only read failures reach this catch; a failure to open already surfaces as a
                // SecurityException thrown from openInput.
                throw new SecurityException(StringDecoder.decode(10004) + seedFile, readFailed);
            }
        }

        @Override
        public void engineSetSeed(byte[] newSeed) {
            // A write failure is only logged, and the finally block still sets seeded, so later
            // reads go ahead without that seed.
            try {
                OutputStream seedStream;
                synchronized(lock) {
                    seedStream = openOutput();
                }
                seedStream.write(newSeed);
                seedStream.flush();

            } catch (IOException e) {
                Log.w(RandomSeeds.class.getSimpleName(), StringDecoder.decode(10005) + seedFile);
            } finally {
                seeded = true;
            }
        }

        private DataInputStream openInput() {
            synchronized(lock) {
                if (input == null) {
                    try {
                        // Opened once and kept open. A failed open leaves input null, so the next
                        // call tries again.
                        input = new DataInputStream(new FileInputStream(seedFile));

                    } catch(IOException e) {
                        throw new SecurityException(StringDecoder.decode(10002) + seedFile + StringDecoder.decode(10003), e);
                    }
                }
                return input;
            }
        }

        private OutputStream openOutput() throws IOException {
            synchronized(lock) {
                if (output == null) {
                    // FileOutputStream is opened without append mode, so opening it truncates the
                    // file; the stream is then reused by every instance.
                    output = new FileOutputStream(seedFile);
                }
                return output;
            }
        }
    }
}
