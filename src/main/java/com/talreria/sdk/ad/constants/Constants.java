/*
 * Holds SDK-wide constants: strings produced by StringFog.decrypt, strings built by formatting a
 * decrypted pattern with two decrypted arguments, a timeout value, and plain network-name
 * literals. The decrypted and formatted values are not compile-time constants. They are computed
 * once, in declaration order, the first time code reads one of them, and any exception thrown
 * there surfaces as ExceptionInInitializerError.
 */
package com.talreria.sdk.ad.constants;

import com.talreria.sdk.StringFog;

public class Constants {
    /**
     * Each value is fixed after class initialization; callers read the field rather than a
     * literal, so the text can only be inspected at runtime.
     */
    public static final String strA = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String strB = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String strC = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strF = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strG = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String strH = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strI = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strJ = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strK = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strL = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strM = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strN = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static final String strO = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strP = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strQ = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strR = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strS = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String strT = StringFog.decrypt(new byte[]{}, new byte[]{});

    /**
     * A constant-valued static final double, so the compiler inlines 3000.0 into every caller;
     * changing it needs those callers recompiled, and integer arithmetic against it is widened to
     * double.
     */
    public static final double timeoutMillis = 3000.0d;

    /**
     * String.format fills the decrypted pattern with the two decrypted arguments in order; a
     * pattern asking for a third argument would throw MissingFormatArgumentException during class
     * initialization and leave the whole class unusable.
     */
    public static final String formatU = String.format(StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}));
    public static final String formatV = String.format(StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}));
    public static final String formatW = String.format(StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}));
    public static final String formatX = String.format(StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}));
    public static final String formatY = String.format(StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}));
    public static final String formatZ = String.format(StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}));
    public static final String formatA = String.format(StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}));
    public static final String formatB = String.format(StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}));
    public static final String formatC = String.format(StringFog.decrypt(new byte[]{},
            new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}),
            StringFog.decrypt(new byte[]{}, new byte[]{}));

    // 悬浮层（AdFrequencyLimiter）按接入名允许的来源
    public static final String PRIMARY_NETWORK = "primary";
    /**
     * Unlike the decrypted fields, these literals are compile-time constants: they are inlined
     * where used, and reading them does not trigger initialization of this class.
     */
    public static final String SECONDARY_NETWORK = "secondary";
    public static final String FALLBACK_NETWORK = "fallback";
    public static final String EXCLUSIVE_NETWORK = "exclusive";
    public static final String EXTRA_NETWORK = "extra";
}
