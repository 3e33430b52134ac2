/*
 * Declares an empty subclass of FileProvider that inherits all of its behaviour unchanged.
 */
package com.talreria.sdk.ad.provider;

import com.talreria.sdk.core.utils.FileProvider;

public class AppicAdProvider extends FileProvider {
}
