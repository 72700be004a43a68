package com.brilalix.sail.attestation;

/**
 * Device attestations kept for the SDK's messages. The device attestation service (Play services
 * SafetyNet) is not available in this build, so none are ever stored and each reads as absent.
 */
public final class AttestationUtils {
    private static byte[] attestation;
    private static byte[] key;
    private static String[] oneShot = new String[3];

    private AttestationUtils() {
    }

    public static synchronized byte[] getAttestationBytes() {
        return attestation;
    }

    public static synchronized byte[] getKeyBytes() {
        return key;
    }

    public static synchronized String getFirstAttestation() {
        return oneShot[0];
    }

    public static synchronized String getSecondAttestation() {
        return oneShot[1];
    }

    public static synchronized String getThirdAttestation() {
        return oneShot[2];
    }

    public static synchronized void reset() {
        attestation = null;
        key = null;
        oneShot = new String[3];
    }
}
