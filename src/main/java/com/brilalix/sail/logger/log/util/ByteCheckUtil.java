/*
 * Counts how many bytes at the end of a byte array belong to an unfinished multi-byte character.
 * invalidCount reads the last byte first, so the array must not be empty, and a last byte in
 * 0..127 gives 0 at once. Otherwise it tests two-, three- and four-byte windows near the end. The
 * three- and four-byte windows go through isChinese3 and isChinese4, which check UTF-8 bit
 * patterns and then the CJK range test in isChineseChar.
 */
package com.brilalix.sail.logger.log.util;

import decoder.StringDecoder;

public class ByteCheckUtil {
    //回溯的方式，获取无效的字节数
    public static int invalidCount(byte[] value) {
        // 0xxxxxxx
        if (isAscii(value[value.length - 1])) {
            //结尾是ascii不做处理
            return 0;
        }
        int count = 0;
        // 2字节回溯检查
        for (int i = 0; i < 2 && value.length - 2 - i >= 0; i++) {
            byte[] lastByte = new byte[2];
            lastByte[0] = value[value.length - 2 - i];
            lastByte[1] = value[value.length - 1 - i];
            String str = new String(lastByte);
            if (str.equals(StringDecoder.decode(7597))) {
                return count;
            }
            ++count;
        }
        // 1**** :check 1110xxxx 10xxxxxx 10xxxxxx
        count = 0;
        // Example, when the two-byte loop finds nothing: for a tail E4 B8 AD E4 B8, the windows at
        // i=0 and i=1 start with AD and B8, which are not 1110xxxx leads, while i=2 is E4 B8 AD,
        // decoding to 0x4E2D, so 2 is returned.
        for (int i = 0; i < 3 && value.length - 3 - i >= 0; i++) {
            byte[] lastByte = new byte[3];
            lastByte[0] = value[value.length - 3 - i];
            lastByte[1] = value[value.length - 2 - i];
            lastByte[2] = value[value.length - 1 - i];
            if (isChinese3(lastByte)) {
                return count;
            }
            ++count;
        }

        // 1*** :check 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
        count = 0;
        for (int i = 0; i < 4 && value.length - 4 - i >= 0; i++) {
            byte[] lastByte = new byte[4];
            lastByte[0] = value[value.length - 4 - i];
            lastByte[1] = value[value.length - 3 - i];
            lastByte[2] = value[value.length - 2 - i];
            lastByte[3] = value[value.length - 1 - i];
            if (isChinese4(lastByte)) {
                return count;
            }
            ++count;
        }

        // When no window matches, the tail is left as it is.
        return 0;
    }

    //判断是否为 ascii 字节
    public static boolean isAscii(byte aByte) {
        // Java bytes are signed, so every byte with the high bit set is negative and fails this
        // test.
        if ((0 <= aByte) && (aByte <= 127)) {
            return true;
        }
        return false;
    }


    /*判断3个byte是否为UTF-8编码的中文字符*/
    public static boolean isChinese3(byte[] src) {
        if (src.length != 3) {
            return false;
        }
        int v1 = src[0];
        int v2 = src[1];
        int v3 = src[2];
        // The lead byte keeps its low 4 bits and each continuation byte its low 6 bits, giving a
        // 16-bit code point.
        int unicode = ((v1 & 0x0F) << 12) | ((v2 & 0x3F) << 6) | (v3 & 0x3F);
        if ((v1 & 0xFF) >> 4 == 0x0E && (v2 & 0xFF) >> 6 == 0x02 && (v3 & 0xFF) >> 6 == 0x02) {
            char ch = (char) unicode;
            //判断是否是中文
            if (isChineseChar(ch)) {
                return true;
            }
        }
        return false;
    }

    /*判断4个byte是否为UTF-8编码的中文字符*/
    public static boolean isChinese4(byte[] src) {
        if (src.length != 4) {
            return false;
        }
        int v1 = src[0];
        int v2 = src[1];
        int v3 = src[2];
        int v4 = src[3];
        if ((v1 & 0xFF) >> 3 == 0x1E && (v2 & 0xFF) >> 6 == 0x02 && (v3 & 0xFF) >> 6 == 0x02 && (v4 & 0xFF) >> 6 == 0x02) {
            // The lead byte gives its low 3 bits and each of the three continuation bytes gives 6
            // bits.
            int unicode = ((v1 & 0x07) << 18) | ((v2 & 0x3F) << 12) | ((v3 & 0x3F) << 6) | (v4 & 0x3F);
            char ch = (char) unicode;
            //判断是否是中文
            if (isChineseChar(ch))

                return true;
        }
        return false;
    }

    /**
     * True for code points from 0x3400 to 0x4DBF or from 0x4E00 to 0x9FFF.
     */
    private static boolean isChineseChar(char ch) {
        // 根据字符码判断是否为中文
        if ((ch >= 0x4e00 && ch <= 0x9fff) ||
                (ch >= 0x3400 && ch <= 0x4dbf) ||
                (ch >= 0x9fa6 && ch <= 0x9fff))
            return true;
        return false;
    }
}
