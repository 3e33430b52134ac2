package com.talreria.sdk.core.utils;

import java.io.File;

/** Result of a small file download. */
public interface SmallFileLoadListener {
    void success(File file);

    void failed(String errorMsg);
}
