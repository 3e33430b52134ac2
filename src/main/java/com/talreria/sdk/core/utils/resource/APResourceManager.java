package com.talreria.sdk.core.utils.resource;

import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.analytics.EventType;
import com.talreria.sdk.core.analytics.SDKEventReporter;
import com.talreria.sdk.core.utils.resource.info.ResourceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The SDK's unpacked resource files, under files/ap_res of the app. */
public class APResourceManager {

    private static final String RESOURCE_DIR = "ap_res";
    private static APResourceManager instance;
    private final Set<ResourceInfo> unzipped = new CopyOnWriteArraySet<>();

    public static synchronized APResourceManager getInstance() {
        if (instance == null) {
            instance = new APResourceManager();
        }
        return instance;
    }

    /** The path that the named resource has once unpacked. */
    public String resolvePath(String name) {
        return new File(new File(APCore.getContext().getFilesDir(), RESOURCE_DIR), String.valueOf(name)).getAbsolutePath();
    }

    /** Notes a resource as unpacked (called by ResourceCopyTask). */
    static void access$39500(APResourceManager manager, ResourceInfo info) {
        manager.unzipped.add(info);
    }

    /** Reports an event about a resource (called by ResourceCopyTask). */
    static void access$42200(ResourceInfo info, EventType type) {
        Map<String, Object> event = new HashMap<>();
        event.put("resource", info.toJson());
        SDKEventReporter.reportSdkErrEvent(type, event);
    }
}
