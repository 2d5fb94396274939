/*
 * Adds n to each UTF-16 char, wrapping modulo 65536 on the cast, so shifting by 3 then by -3
 * restores the text.
 */
package com.ixlavio.qallam.ui;

/**
 * Shifts every character of a text by the same number of places.
 */
public class CharShifter {
    public static String shiftChars(String text, int n) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] + n);
        }
        return new String(chars);
    }
}
