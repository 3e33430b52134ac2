/*
 * Holds one resource's name, path, checksum and an extra string, and converts it to and from a
 * JSON object. fromJson reads three required keys and one optional key, returning null on any
 * failure. toJson writes all four fields. equals compares all four fields.
 */
package com.talreria.sdk.core.utils.resource.info;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;

import org.json.JSONObject;

public class ResourceInfo {

    public String   name;
    public String   path;
    public String   checksum;
    private String   extra;

    public ResourceInfo() {
    }

    public ResourceInfo(String resourceName, String path, String checksum) {
        // Delegates with an empty extra, so extra is a string rather than null when this
        // constructor is used.
        this(resourceName, path, checksum, "");
    }

    public ResourceInfo(String resourceName, String path, String checksum, String extra) {
        this.name = resourceName;
        this.path = path;
        this.checksum = checksum;
        this.extra = extra;
    }

    public static ResourceInfo fromJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getString throws when a key is missing, and the catch turns that into a logged null
            // return.
            String resourceName = jsonObject.getString(StringFog.a(new byte[]{}, new byte[]{}));
            String url = jsonObject.getString(StringFog.a(new byte[]{}, new byte[]{}));
            // The value read here is stored as the checksum field, and the value read into url
            // becomes the path field.
            String version = jsonObject.getString(StringFog.a(new byte[]{}, new byte[]{}));
            // optString does not throw on a missing key, so extra is optional while the other
            // three keys are required.
            String extra = jsonObject.optString(StringFog.a(new byte[]{}, new byte[]{}));
            // Values that CoreUtils.isEmpty rejects also produce null instead of an object.
            if (CoreUtils.isEmpty(resourceName) || CoreUtils.isEmpty(url) || CoreUtils.isEmpty(version)) {
                return null;
            }
            return new ResourceInfo(resourceName, url, version, extra);
        } catch (Exception e) {
            LogUtils.e(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), e);
        }
        return null;
    }

    private String getName() {
        return name;
    }

    private String getPath() {
        return path;
    }

    private String getChecksum() {
        return checksum;
    }

    private String getExtra() {
        return extra;
    }

    public final String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json removes a key whose value is null, so a field left null by the no-argument
            // constructor is absent from the output.
            jsonObject.put(StringFog.a(new byte[]{}, new byte[]{}), name);
            jsonObject.put(StringFog.a(new byte[]{}, new byte[]{}), path);
            jsonObject.put(StringFog.a(new byte[]{}, new byte[]{}), checksum);
            jsonObject.put(StringFog.a(new byte[]{}, new byte[]{}), extra);
            return jsonObject.toString();
        } catch (Exception e) {
        }
        // Null is returned only when building the JSON throws; that exception is swallowed without
        // logging.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResourceInfo other = (ResourceInfo) o;
        if (name.equals(other.name) && path.equals(other.path) && checksum.equals(other.checksum) && extra.equals(other.extra)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringFog.a(new byte[]{}, new byte[]{}))
                .append(name).append('\'')
                .append(StringFog.a(new byte[]{}, new byte[]{}))
                .append(path).append('\'')
                .append(StringFog.a(new byte[]{}, new byte[]{}))
                .append(checksum).append('\'')
                .append(StringFog.a(new byte[]{}, new byte[]{}))
                .append(extra).append('\'')
                .append('}');
        return sb.toString();
    }
}
