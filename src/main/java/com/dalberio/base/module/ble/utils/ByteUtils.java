/*
 * Converts hex text to bytes, two characters per byte, accepting either letter case.
 */
package com.dalberio.base.module.ble.utils;

/**
 * 十六进制文本与字节的转换
 */
public class ByteUtils {

    /**
     * "0aff" 得到 {0x0A, (byte) 0xFF}；null、奇数长度或非十六进制字符返回 null
     */
    public static byte[] stringToBytes(String text) {
        if (text == null || text.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(text.charAt(i * 2), 16);
            int low = Character.digit(text.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // The high digit goes into the top four bits: "aF" gives 10 << 4 | 15 = 175, stored as
            // the byte -81.
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
