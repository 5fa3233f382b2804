/*
 * Converts between bytes and standard Base64 text with '=' padding, using two lookup tables built
 * once in the static initializer. ENCODE_TABLE maps a 6-bit value to its character, and
 * DECODE_TABLE maps an ASCII character back to its 6-bit value or to -1. encode walks the input in
 * 3-byte groups and pads the tail. decode strips whitespace in place, checks every character
 * against DECODE_TABLE, and reports malformed input by returning null instead of throwing.
 */
package com.lenovo.pay.codec;

public final class Base64Codec {
    /**
     * Indexed by a 6-bit value 0..63; the entries are A-Z, then a-z, then 0-9, then '+' and '/'.
     */
    private static final char[] ENCODE_TABLE;
    /**
     * Indexed by ASCII code 0..127; holds the 6-bit value of each Base64 character and -1 for
     * every other character, so an index must be checked to be below 128 before use.
     */
    private static final byte[] DECODE_TABLE;

    static {
        DECODE_TABLE = new byte[128];
        ENCODE_TABLE = new char[64];

        int i;
        // Every slot starts as invalid, so only the 64 alphabet characters filled in below will
        // decode.
        for(i = 0; i < 128; ++i) {
            DECODE_TABLE[i] = -1;
        }

        // 'A'..'Z' (65..90) map to 0..25; for example 'T' (84) gives 19.
        for(i = 90; i >= 65; --i) {
            DECODE_TABLE[i] = (byte)(i - 65);
        }

        // 'a'..'z' (97..122) map to 26..51; for example 'u' (117) gives 46.
        for(i = 122; i >= 97; --i) {
            DECODE_TABLE[i] = (byte)(i - 97 + 26);
        }

        // '0'..'9' (48..57) map to 52..61.
        for(i = 57; i >= 48; --i) {
            DECODE_TABLE[i] = (byte)(i - 48 + 52);
        }

        // '+' (43) and '/' (47) take the last two values, 62 and 63.
        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;
        i = 0;

        int inte;
        // Fills the inverse table. i is the output slot and inte is the offset within the current
        // range; in this first range the slot and the offset are equal, so only i is used.
        for(inte = 0; i <= 25; ++i) {
            ENCODE_TABLE[i] = (char)(i + 65);
        }

        i = 26;

        for(inte = 0; i <= 51; ++inte) {
            ENCODE_TABLE[i] = (char)(inte + 97);
            ++i;
        }

        i = 52;

        for(inte = 0; i <= 61; ++inte) {
            ENCODE_TABLE[i] = (char)(inte + 48);
            ++i;
        }

        // Slots 62 and 63 hold the character codes of '+' and '/'.
        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }
    
    private static boolean isPadding(char octect) {
        return octect == '=';
    }

    /**
     * The < 128 test runs first, so a non-ASCII character never indexes past DECODE_TABLE; '='
     * maps to -1, so padding does not count as a Base64 character.
     */
    private static boolean isBase64Char(char octect) {
        return octect < 128 && DECODE_TABLE[octect] != -1;
    }

    // 原地去除空白字符，返回剩余的有效长度
    private static int removeWhiteSpace(char[] data) {
        if (data == null) {
            return 0;
        }
        // A null array counts as empty. Only space, CR, LF and tab are dropped, and slots from
        // newSize onward keep their old contents, so callers must stop at the returned length; for
        // example " A B" becomes "AB..." and returns 2.
        int newSize = 0;
        int length = data.length;
        for (int i = 0; i < length; i++) {
            char c = data[i];
            if (c != ' ' && c != '\r' && c != '\n' && c != '\t') {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

    /**
     * Returns null for null input and "" for an empty array. Otherwise the output length is 4 *
     * ceil(n / 3): 4 bytes are 32 bits, one full triplet plus 8 leftover bits, so the result has 8
     * characters.
     */
    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        } else {
            int lengthDataBits = binaryData.length * 8;
            if (lengthDataBits == 0) {
                return "";
            } else {
                int fewerThan24bits = lengthDataBits % 24;
                int numberTriplets = lengthDataBits / 24;
                char[] encodedData = new char[fewerThan24bits != 0 ? (numberTriplets + 1) * 4 : numberTriplets * 4];
                int dataIndex = 0;
                int encodedIndex = 0;

                int index;
                // Each 3 bytes (24 bits) become four 6-bit indices. Example "Man" = 77, 97, 110:
                // 77>>2 = 19 gives 'T'; (77&3)<<4 | 97>>4 = 16|6 = 22 gives 'W'; (97&15)<<2 |
                // 110>>6 = 4|1 = 5 gives 'F'; 110&63 = 46 gives 'u'. The result is "TWFu".
                for(index = 0; index < numberTriplets; ++index) {
                    byte k = binaryData[dataIndex];
                    byte l = binaryData[++dataIndex];
                    byte i1 = binaryData[++dataIndex];
                    ++dataIndex;
                    // val and val1 keep the low bits of k and l that carry into the next 6-bit
                    // group.
                    byte val1 = (byte)(l & 15);
                    byte val = (byte)(k & 3);
                    // Java bytes are signed and >> copies the sign bit, so for a negative byte the
                    // XOR clears the copied high bits. For k = -1 (0xFF), k>>2 is -1, and -1 ^ 192
                    // cast to a byte is 63, a valid index.
                    byte b1 = (k & -128) == 0 ? (byte)(k >> 2) : (byte)(k >> 2 ^ 192);
                    byte b2 = (l & -128) == 0 ? (byte)(l >> 4) : (byte)(l >> 4 ^ 240);
                    byte b3 = (i1 & -128) == 0 ? (byte)(i1 >> 6) : (byte)(i1 >> 6 ^ 252);
                    encodedData[encodedIndex++] = ENCODE_TABLE[b1];
                    encodedData[encodedIndex++] = ENCODE_TABLE[b2 | val << 4];
                    encodedData[encodedIndex++] = ENCODE_TABLE[b3 | val1 << 2];
                    encodedData[encodedIndex++] = ENCODE_TABLE[i1 & 63];
                }

                // With one leftover byte, its 8 bits fill one character and the top 2 bits of a
                // second one, whose low 4 bits are zero; two '=' then complete the quadruple.
                if (fewerThan24bits == 8) {
                    byte k = binaryData[dataIndex];
                    byte val = (byte)(k & 3);
                    byte b1 = (k & -128) == 0 ? (byte)(k >> 2) : (byte)(k >> 2 ^ 192);
                    encodedData[encodedIndex++] = ENCODE_TABLE[b1];
                    encodedData[encodedIndex++] = ENCODE_TABLE[val << 4];
                    // index is reused here only as the position of the second '='.
                    index = encodedIndex + 1;
                    encodedData[encodedIndex] = '=';
                    encodedData[index] = '=';
                } else if (fewerThan24bits == 16) {
                    byte k = binaryData[dataIndex];
                    byte l = binaryData[dataIndex + 1];
                    byte val1 = (byte)(l & 15);
                    byte val = (byte)(k & 3);
                    byte b1 = (k & -128) == 0 ? (byte)(k >> 2) : (byte)(k >> 2 ^ 192);
                    byte b2 = (l & -128) == 0 ? (byte)(l >> 4) : (byte)(l >> 4 ^ 240);
                    encodedData[encodedIndex++] = ENCODE_TABLE[b1];
                    encodedData[encodedIndex++] = ENCODE_TABLE[b2 | val << 4];
                    index = encodedIndex + 1;
                    encodedData[encodedIndex] = ENCODE_TABLE[val1 << 2];
                    encodedData[index] = '=';
                }

                return new String(encodedData);
            }
        }
    }

    /**
     * Returns null in these cases: null input; a stripped length not divisible by 4; any
     * non-alphabet character; '=' anywhere except the last one or two positions; and padding whose
     * unused bits are not zero. Empty or all-whitespace input gives an empty array.
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        } else {
            // Works on a copy of the characters so that whitespace can be stripped in place.
            char[] base64Data = encoded.toCharArray();
            int len = removeWhiteSpace(base64Data);
            if (len % 4 != 0) {
                return null;
            } else {
                int numberQuadruple = len / 4;
                if (numberQuadruple == 0) {
                    return new byte[0];
                } else {
                    // Sized for full quadruples; when the last quadruple is padded, a shorter
                    // array is built below.
                    byte[] decodedData = new byte[numberQuadruple * 3];
                    int decodedIndex = 0;
                    int dataIndex = 0;

                    int quadIndex;
                    // Every quadruple except the last is decoded here, because only the last one
                    // may contain padding.
                    for(quadIndex = 0; quadIndex < numberQuadruple - 1; ++quadIndex) {
                        char i = base64Data[dataIndex++];
                        if(!isBase64Char(i)){
                        	return null;
                        }
                        char j = base64Data[dataIndex++];
                        if(!isBase64Char(j)){
                        	return null;
                        }
                        char k = base64Data[dataIndex++];
                        if(!isBase64Char(k)){
                        	return null;
                        }
                        char l = base64Data[dataIndex++];
                        if(!isBase64Char(l)){
                        	return null;
                        }

                        byte b1 = DECODE_TABLE[i];
                        byte b2 = DECODE_TABLE[j];
                        byte b3 = DECODE_TABLE[k];
                        byte b4 = DECODE_TABLE[l];
                        // Four 6-bit values pack into 24 bits: b1 plus the top 2 bits of b2, then
                        // the low 4 bits of b2 plus the top 4 bits of b3, then the low 2 bits of
                        // b3 plus b4. The byte cast drops bits shifted past 8. For example "TWFu"
                        // gives 19, 22, 5, 46, which decode to 77, 97, 110.
                        decodedData[decodedIndex++] = (byte)(b1 << 2 | b2 >> 4);
                        decodedData[decodedIndex++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                        decodedData[decodedIndex++] = (byte)(b3 << 6 | b4);
                    }

                    // In the last quadruple the first two characters must be alphabet characters.
                    char char1 = base64Data[dataIndex++];
                    char char2 = base64Data[dataIndex++];
                    if (!isBase64Char(char1) || !isBase64Char(char2)) {
                        return null;
                    } else {
                        byte b1 = DECODE_TABLE[char1];
                        byte b2 = DECODE_TABLE[char2];
                        char char3 = base64Data[dataIndex++];
                        char char4 = base64Data[dataIndex++];
                        if (isBase64Char(char3) && isBase64Char(char4)) {
                            byte b3 = DECODE_TABLE[char3];
                            byte b4 = DECODE_TABLE[char4];
                            decodedData[decodedIndex++] = (byte)(b1 << 2 | b2 >> 4);
                            decodedData[decodedIndex++] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                            decodedData[decodedIndex++] = (byte)(b4 | b3 << 6);
                        } else if (isPadding(char3) && isPadding(char4)) {
                            // "xx==" encodes one byte, so the low 4 bits of the second value must
                            // be zero or the text is rejected.
                            if ((b2 & 15) != 0) {
                                return null;
                            }

                            // Copies the bytes of the full quadruples and appends the single
                            // trailing byte; decodedIndex equals quadIndex * 3 at this point.
                            byte[] tmp = new byte[quadIndex * 3 + 1];
                            System.arraycopy(decodedData, 0, tmp, 0, quadIndex * 3);
                            tmp[decodedIndex] = (byte)(b1 << 2 | b2 >> 4);
                            return tmp;
                        } else {
                            // "xxx=" encodes two bytes, and the low 2 bits of the third value must
                            // be zero.
                            if (!isPadding(char3) && isPadding(char4)) {
                                byte b3 = DECODE_TABLE[char3];
                                if ((b3 & 3) != 0) {
                                    return null;
                                }

                                byte[] tmp = new byte[quadIndex * 3 + 2];
                                System.arraycopy(decodedData, 0, tmp, 0, quadIndex * 3);
                                tmp[decodedIndex] = (byte)(b1 << 2 | b2 >> 4);
                                tmp[decodedIndex + 1] = (byte)((b2 & 15) << 4 | b3 >> 2 & 15);
                                return tmp;
                            }

                            // Any other ending, such as "xx=x" or a non-alphabet character in the
                            // last two positions, is rejected.
                            return null;
                        }

                        return decodedData;
                    }
                }
            }
        }
    }    
}
