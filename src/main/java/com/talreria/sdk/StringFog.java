/*
 * Turns an encoded byte array and a key into a String through one shared StringFogImpl; a and
 * decrypt simply delegate to decode, so all three give the same result.
 */
package com.talreria.sdk;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringFog {

    private static final StringFogImpl fogImpl = new StringFogImpl();

    
    public static String decode(byte[] data, byte[] key) {
        return fogImpl.decrypt(data, key);
    }

    public static String a(byte[] data, byte[] key) {
        return decode(data, key);
    }

    public static String decrypt(byte[] data, byte[] key) {
        return decode(data, key);
    }
}
