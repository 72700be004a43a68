/*
 * Decodes a flat byte stream of tag-length-value records into one TlvMap and recurses into
 * container tags, so nested records land in the same map as their parent. parse loops until the
 * stream is empty, reading tag and length with ByteEncoder. It then chooses by tag whether to read
 * length bytes, a fixed size, nothing, or the rest of the stream. parseNested reparses the value
 * that readValue just stored, so it must come after readValue. Because the map is keyed by tag, a
 * later record with the same tag replaces an earlier one.
 */
package com.brilalix.sail.vd;

import com.qualevik.fido.client.sdk.failure.UafTag;

import java.io.IOException;

/**
 * TLV解析器。
 */
public class TlvParser {
    /**
     * 对传递的输入流进行解析。
     * @param in 输入流。
     * @param extendedLength 是否使用扩展长度。
     * @return 解析后的TLV映射。
     * @throws IOException
     */
    public TlvMap parse(TlvInputStream in, boolean extendedLength) throws IOException {
        TlvMap result = new TlvMap();

        try {
            while (in.available() > 0) {
                TlvEntry entry = new TlvEntry();
                entry.tag = ByteEncoder.readInt(in);
                entry.length = ByteEncoder.readInt(in);

                // Container tags: the whole value is read first, then parsed as its own record
                // stream and merged into this result.
                if (entry.tag == UafTag.TAG_UAFV1_AUTH_ASSERTION.id) {
                    readValue(in, result, entry);
                    parseNested(extendedLength, result, entry);
                } else if (entry.tag == UafTag.TAG_UAFV1_SIGNED_DATA.id) {
                    readValue(in, result, entry);
                    parseNested(extendedLength, result, entry);
                } else if (entry.tag == UafTag.TAG_UAFV1_REG_ASSERTION.id) {
                    readValue(in, result, entry);
                    // Registration assertions parse their contents with extended length, which
                    // selects the larger fixed sizes for assertion info and counters.
                    parseNested(extendedLength = true, result, entry);
                } else if (entry.tag == UafTag.TAG_UAFV1_KRD.id) {
                    result.add(entry);
                    readValue(in, result, entry);
                    parseNested(extendedLength, result, entry);
                } else if (entry.tag == UafTag.TAG_AAID.id) {
                    readValue(in, result, entry);
                } else if (entry.tag == UafTag.TAG_ASSERTION_INFO.id) {
                    // Assertion info ignores the length field and reads 7 bytes with extended
                    // length, otherwise 5.
                    if (extendedLength) {
                        entry.value = in.readBytes(7);
                    } else {
                        entry.value = in.readBytes(5);
                    }
                    result.add(entry);
                } else if (entry.tag == UafTag.TAG_AUTHENTICATOR_NONCE.id) {
                    readValue(in, result, entry);
                } else if (entry.tag == UafTag.TAG_FINAL_CHALLENGE_HASH.id) {
                    readValue(in, result, entry);
                } else if (entry.tag == UafTag.TAG_TRANSACTION_CONTENT_HASH.id) {
                    // A zero-length hash is stored with a null value instead of an empty array.
                    if (entry.length > 0) {
                        readValue(in, result, entry);
                    } else {
                        result.add(entry);
                    }
                } else if (entry.tag == UafTag.TAG_KEYID.id) {
                    readValue(in, result, entry);
                } else if (entry.tag == UafTag.TAG_COUNTERS.id) {
                    // Counters also ignore the length field and read 8 bytes with extended length,
                    // otherwise 4.
                    if (extendedLength) {
                        entry.value = in.readBytes(8);
                    } else {
                        entry.value = in.readBytes(4);
                    }
                    result.add(entry);
                } else if (entry.tag == UafTag.TAG_KEYID.id) {
                    readValue(in, result, entry);
                } else if (entry.tag == UafTag.TAG_PUB_KEY.id) {
                    readValue(in, result, entry);
                } else if (entry.tag == UafTag.TAG_ATTESTATION_BASIC_FULL.id) {
                    // Stored without reading a value, so value stays null and the bytes that
                    // follow are read as the next record.
                    result.add(entry);
                } else if (entry.tag == UafTag.TAG_SIGNATURE.id) {
                    readValue(in, result, entry);
                } else if (entry.tag == UafTag.TAG_ATTESTATION_CERT.id) {
                    readValue(in, result, entry);
                } else if (entry.tag == UafTag.TAG_ATTESTATION_BASIC_SURROGATE.id) {
                    result.add(entry);
                } else {
                    // An unknown tag marks the entry with the error status and consumes every
                    // remaining byte, which ends the loop.
                    entry.index = UafTag.UAF_CMD_STATUS_ERR_UNKNOWN.id;
                    entry.value = in.readRemaining();
                    result.add(entry);
                }
            }
        } finally {
            // Closes the given stream even when a read throws; each nested stream is closed by its
            // own parse call.
            in.close();
        }

        return result;
    }

    public final void readValue(TlvInputStream tlv, TlvMap result, TlvEntry entry) {
        // Reads exactly entry.length bytes; a stream that is too short raises
        // IllegalStateException from readBytes.
        entry.value = tlv.readBytes(entry.length);
        result.add(entry);
    }

    public final void parseNested(boolean extendedLength, TlvMap result, TlvEntry entry)
            throws IOException {
        TlvInputStream nestedIn = new TlvInputStream(entry.value);
        TlvMap nested = parse(nestedIn, extendedLength);
        result.addAll(nested);
    }
}
