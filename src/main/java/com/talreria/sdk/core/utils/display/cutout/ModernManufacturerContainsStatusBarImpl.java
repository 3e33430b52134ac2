package com.talreria.sdk.core.utils.display.cutout;

/** The vendor ROMs on API 28+: they report their cutout through the platform's DisplayCutout. */
public class ModernManufacturerContainsStatusBarImpl extends DisplayCutoutHelper {
}
