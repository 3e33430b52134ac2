/*
 * Verifies a downloaded resource archive and unpacks it, as a Runnable. run computes the checksum
 * of srcPath and logs it together with whether it matches info.checksum. Only on a match does it
 * unzip into destPath, then call APResourceManager.access$39500 with the manager and info, then
 * APResourceManager.access$42200 with info and RESOURCE_UNZIPPED.
 */
package com.talreria.sdk.core.utils.resource;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.analytics.EventType;
import com.talreria.sdk.core.utils.FileUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.ZipUtils;
import com.talreria.sdk.core.utils.resource.info.ResourceInfo;

final class ResourceCopyTask implements Runnable {

    /**
     * Resource Manager
     */
    final APResourceManager manager;

    /**
     *  Source path of the resource
     */
    final String srcPath;

    /**
     * The information of resource
     */
    final ResourceInfo info;

    /**
     * Destination Path to store the resource
     */
    final String destPath;

    ResourceCopyTask(APResourceManager mgr, String path, ResourceInfo i, String destPath) {
        manager = mgr;
        srcPath = path;
        info = i;
        this.destPath = destPath;
    }

    @Override
    public final void run() {
        String checksum  = FileUtils.getFileChecksum(srcPath);
        LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}) + checksum + StringFog.a(new byte[]{}, new byte[]{}) + (checksum != null && checksum.equalsIgnoreCase(info.checksum)) + StringFog.a(new byte[]{}, new byte[]{}) + info.name);

        try {

            // A null file checksum or a mismatch skips the unzip and both follow-up calls, leaving
            // destPath untouched. The comparison ignores case, so a digest written in upper case
            // matches one written in lower case.
            if (checksum != null && checksum.equalsIgnoreCase(info.checksum)) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}) + srcPath + StringFog.a(new byte[]{}, new byte[]{}) + destPath);
                ZipUtils.unzip(FileUtils.toFile(srcPath), FileUtils.toFile(destPath));
                APResourceManager.access$39500(manager, info);
                APResourceManager.access$42200(info, EventType.RESOURCE_UNZIPPED);
            }
        } catch (Exception e) {
            // If unzipping throws, the exception is only printed, and the two follow-up calls
            // after the unzip do not run.
            e.printStackTrace();
        }
    }
}
