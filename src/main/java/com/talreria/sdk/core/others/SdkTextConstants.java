/*
 * Provides a fixed set of text fields, each set to the result of a StringFog.decrypt call when the
 * class is initialized. There are 39 of them: textA through textZ and textUpperA through
 * textUpperM.
 */
package com.talreria.sdk.core.others;

import com.talreria.sdk.StringFog;

/**
 * Has no methods and an implicit public constructor, so callers use only the static fields.
 */
public class SdkTextConstants {
    /**
     * Because the initializer is a method call, these fields are not compile-time constants and
     * their text is not inlined into callers. The first read of any field initializes the class
     * and runs every decrypt call in declaration order, and an exception from any one of them
     * fails the whole class.
     */
    public static final String textA=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textB=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textC=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textD=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textE=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textF=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textG=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textH=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textI=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textJ=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textK=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textL=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textM=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textN=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textO=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textP=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textQ=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textR=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textS=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textT=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textU=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textV=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textW=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textX=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textY=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textZ=StringFog.decrypt(new byte[]{}, new byte[]{});

    /**
     * Same pattern as the lower-case run, but it covers only A through M.
     */
    public static final String textUpperA=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textUpperB=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textUpperC=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textUpperD=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textUpperE=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textUpperF=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textUpperG=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textUpperH=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textUpperI=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textUpperJ=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textUpperK=StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String textUpperL=StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * Fields initialize top to bottom, so an initializer that reads a field declared further down
     * would see that field's default null. Keep any such dependency pointing upward.
     */
    public static final String textUpperM=StringFog.decrypt(new byte[]{}, new byte[]{});
}
