/*
 * Holds one decoded TLV record: its tag, its declared length, its value bytes, and a status that
 * the parser sets for unknown tags.
 */
package com.brilalix.sail.vd;

import com.qualevik.fido.client.sdk.failure.UafTag;

import strings.StringDecoder;

import org.apache.commons.codec.binary.Base64;

/**
 * TLV条目。
 */
public class TlvEntry {
    /** TLV标签。 */
    public int tag;

    /** TLV长度。 */
    public int length;

    /** TLV值。 */
    public byte[] value;

    /** 状态码，未知标签时设为错误状态。 */
    public int index = 0;

    @Override
    public String toString() {
        String s = StringDecoder.decode(5026) + tag;
        s += StringDecoder.decode(5027) + UafTag.nameOf(tag);

        // The value is null for tags that are stored without reading bytes, and is then left out
        // of the text; otherwise it is shown as URL-safe Base64 without padding.
        if (value != null) {
            s += StringDecoder.decode(5028) + Base64.encodeBase64URLSafeString(value);
        }
        return s;
    }
}
