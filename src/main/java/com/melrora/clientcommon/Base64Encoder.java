/*
 * Standard Base64 encoding of bytes from a static alphabet table, plus encode(String), which turns
 * text into an altered Base64 string in two passes. encode Base64-encodes the UTF-8 bytes, shifts
 * each resulting character by a position-dependent offset modulo 128, then Base64-encodes those
 * shifted bytes again. The static block fills the alphabet that encodeBytes reads, so it must run
 * before either method.
 */
package com.melrora.clientcommon;

public final class Base64Encoder {
    private static byte[] reverseIndex;
    private static char[] alphabet;

    static {
        // The 64 symbols in index order: A to Z at 0 to 25, a to z at 26 to 51, digits at 52 to
        // 61, then '+' at 62 and '/' at 63.
        alphabet = new char[64];

        int i = 0;

        for (int j = 'A'; j <= 'Z'; j++) {
            alphabet[i++] = (char) j;
        }

        for (int j = 'a'; j <= 'z'; j++) {
            alphabet[i++] = (char) j;
        }
        for (int j = '0'; j <= '9'; j++) {
            alphabet[i++] = (char) j;
        }
        alphabet[i++] = '+';
        alphabet[i] = '/';

        // Maps an ASCII code to its 6-bit value, with -1 for any character outside the alphabet;
        // for example reverseIndex['a'] is 26.
        reverseIndex = new byte[128];
        for (int j = 0; j < reverseIndex.length; j++) {
            reverseIndex[j] = -1;
        }
        for (int j = 0; j < 64; j++) {
            reverseIndex[alphabet[j]] = (byte) j;
        }
    }

    public static String encode(String src) {
        String encoded = null;
        try {
            if (src != null && src.length() > 0) {
                char[] alphabetChars = encodeBytes(src.getBytes("utf-8"));
                byte[] bytes = new byte[alphabetChars.length];
                int length = alphabetChars.length;
                // The offset cycles downward from start to half and wraps back. For 8 characters,
                // rest is 8, half 4 and start 8, so the offsets are 8,7,6,5,4,8,7,6. For 64
                // characters, rest is 0, so every offset is 0 and the characters are left
                // unchanged.
                int rest = length % 64;
                int half = rest / 2;
                int start = half * 2;
                int offset = start;
                for (int i = 0; i < length; i++) {
                    // The modulo keeps each value in 0 to 127, so 'z' (122) plus 8 becomes 2.
                    bytes[i] = (byte) ((alphabetChars[i] + offset) % 128);
                    offset -= 1;
                    if (offset < half) {
                        offset = start;
                    }
                }
                char[] destChars = encodeBytes(bytes);
                encoded = new String(destChars);
            }
        } catch (Throwable ex) {
            // A null or empty input, or any failure here, leaves encoded null; failures are only
            // printed.
            System.err.println(ex);
        }
        return encoded;
    }

    private static char[] encodeBytes(byte[] buff) {
        int inputLen = buff.length;
        // outLimit counts the real output characters. For 4 input bytes it is (16+2)/3 = 6, while
        // outCnt is 8, so the last two characters become '='.
        int outLimit = (inputLen * 4 + 2) / 3;

        int outCnt = ((inputLen + 2) / 3) * 4;
        char[] out = new char[outCnt];
        int inputIdx = 0;
        int outIdx = 0;
        while (inputIdx < inputLen) {
            int byte0 = buff[inputIdx++] & 0xff;

            int byte1 = 0;
            int byte2 = 0;

            // Bytes missing from the final group count as zero; the '=' choice below hides the
            // characters they would produce.
            if (inputIdx < inputLen) {
                byte1 = buff[inputIdx++] & 0xff;
            }
            if (inputIdx < inputLen) {
                byte2 = buff[inputIdx++] & 0xff;
            }
            int c0 = byte0 >>> 2;
            int c1 = (byte0 & 0x3) << 4 | byte1 >>> 4;
            int c2 = (byte1 & 0xf) << 2 | byte2 >>> 6;
            int c3 = byte2 & 0x3f;

            out[(outIdx++)] = alphabet[c0];
            out[(outIdx++)] = alphabet[c1];

            out[outIdx] = (outIdx < outLimit ? alphabet[c2] : '=');
            outIdx++;

            out[outIdx] = (outIdx < outLimit ? alphabet[c3] : '=');
            outIdx++;
        }

        return out;
    }
}
