/*
 * Builds the small ad-label image view, works out where it sits inside a FrameLayout, and loads
 * the ad bitmaps. Every image is first looked up as a file at a path resolved by
 * APResourceManager, with a bundled drawable found by name as the fallback. The label's size, its
 * click behaviour and the asset it shows depend on the click flag and on whether the device uses
 * the default language. All getAdMarkViewPoint overloads end in the two-argument form, which
 * copies a width and height into new FrameLayout parameters and sets gravity from one or two
 * flags.
 */
package com.talreria.sdk.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.DeviceInfo;
import com.talreria.sdk.core.utils.FileUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.resource.APResourceManager;

public class APAdUIHelper {

    /**
     * 创建一个广告标签视图
     * @param assetFileName  广告标签图片
     * @return 广告标签视图 View对象
     */
    public static View createAdMarkView(String assetFileName,boolean isAdMobClick) {
        // Starts at 35 by 14 dp; the click flag switches to a smaller 18 by 7 dp size and leaves
        // the view with no click listener.
        ImageView imageView = new ImageView(APCore.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                MediaUtils.dpToPx(APCore.getContext(), 35),
                MediaUtils.dpToPx(APCore.getContext(), 14));

        boolean defaultLanguage = DeviceInfo.isDefaultLanguage();
        if (isAdMobClick) {
            layoutParams = new ViewGroup.LayoutParams(
                    MediaUtils.dpToPx(APCore.getContext(), 18),
                    MediaUtils.dpToPx(APCore.getContext(), 7));
        } else {
            // On click, a browser opens one of two decoded URLs, chosen by the language flag
            // captured when the view was created.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String defaultUrl = StringFog.decode(new byte[]{}, new byte[]{});

                    CoreUtils.openUrlInBrowser(APCore.getContext(), defaultLanguage ? defaultUrl : StringFog.decode(new byte[]{}, new byte[]{}));
                }
            });
        }

        imageView.setLayoutParams(layoutParams);

        // With a non-default language both the file asset and the fallback drawable name are
        // replaced, so the caller's assetFileName is ignored.
        String defaultId = StringFog.decode(new byte[]{}, new byte[]{});
        if (!defaultLanguage) {
            assetFileName = StringFog.decode(new byte[]{}, new byte[]{});
            defaultId = StringFog.decode(new byte[]{}, new byte[]{});
        }

        String bgPathUrl = APResourceManager.getInstance().resolvePath(assetFileName);
        // When the file is missing nothing is set and the view comes back without an image; the
        // drawable fallback is used only when the file exists but fails to decode.
        if (FileUtils.exists(bgPathUrl)) {
            Bitmap bitmap = BitmapFactory.decodeFile(bgPathUrl);
            // FIT_XY stretches the image to fill the fixed label size without keeping its aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(IdentifierGetter.getDrawableIdentifier(APCore.getContext(), defaultId));
            }
        }
        return imageView;
    }

    /**
     * 创建一个广告标签视图
     * @return 广告标签视图 View对象
     */
    public static View createDefaultAdMarkView(boolean isAdMobClick) {
        // Passes a decoded asset name, which is still replaced inside createAdMarkView when the
        // device language is not the default.
        return createAdMarkView(StringFog.decode(new byte[]{}, new byte[]{}), isAdMobClick);
    }

    /**
     * 获得一个默认的广告标签属性
     * @return 广告标签属性
     */
    public static ViewGroup.LayoutParams getDefaultAdMarkLayoutParams() {
        // Gives a wrap-content size with bottom-right gravity, set by the next overload.
        return getAdMarkViewPoint(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 获得一个默认的广告标签属性
     * @return 广告标签属性
     */
    public static ViewGroup.LayoutParams getAdMarkViewPoint(ViewGroup.LayoutParams layoutParams) {
        // Gravity defaults to BOTTOM and RIGHT, which the two-flag branch of the last overload
        // combines into BOTTOM|RIGHT.
        return getAdMarkViewPoint(layoutParams, new int[]{Gravity.BOTTOM, Gravity.RIGHT});
    }

    /**
     * 获得一个广告标签属性
     * @return 广告标签属性
     */
    public static ViewGroup.LayoutParams getAdMarkViewPoint(int... values) {
        // Uses the same 35 by 14 dp size as the label view, with the gravity flags given by the
        // caller.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                MediaUtils.dpToPx(APCore.getContext(), 35),
                MediaUtils.dpToPx(APCore.getContext(), 14));

        return getAdMarkViewPoint(layoutParams, values);
    }

    /**
     * 获得一个广告标签属性
     * @return 广告标签属性
     */
    public static ViewGroup.LayoutParams getAdMarkViewPoint(ViewGroup.LayoutParams layoutParams, int... values) {
        FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(layoutParams);
        // With no values or more than two, gravity is left as the constructor set it; two flags
        // are ORed together, so BOTTOM and RIGHT put the label in the bottom-right corner.
        if (values.length == 1) {
            fLayoutParams.gravity = values[0];
        } else if (values.length == 2) {
            fLayoutParams.gravity = values[0] | values[1];
        }
        return fLayoutParams;
    }

    /**
     * 获得广告图片资源
     */
    public static Bitmap getAdBitmap1() {
        // Returns the decoded file when it exists and otherwise decodes a bundled drawable looked
        // up by name; decodeFile returns null if the file cannot be decoded.
        String bgPathUrl = APResourceManager.getInstance().resolvePath(StringFog.decode(new byte[]{}, new byte[]{}));
        if (FileUtils.exists(bgPathUrl)) {
            Bitmap bitmap = BitmapFactory.decodeFile(bgPathUrl);
            return bitmap;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringFog.decode(new byte[]{}, new byte[]{})));
        return bitmap;
    }

    /**
     * 获得广告图片资源
     */
    public static Bitmap getAdBitmap2() {
        // Uses the same file-then-drawable lookup as getAdBitmap1, with its own pair of decoded
        // names.
        String bgPathUrl = APResourceManager.getInstance().resolvePath(StringFog.decode(new byte[]{}, new byte[]{}));
        if (FileUtils.exists(bgPathUrl)) {
            Bitmap bitmap = BitmapFactory.decodeFile(bgPathUrl);
            return bitmap;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringFog.decode(new byte[]{}, new byte[]{})));
        return bitmap;
    }

    /**
     * 获得广告图片资源
     */
    public static Bitmap getAdBitmap3() {
        // Uses the same lookup as getAdBitmap1; an existing but unreadable file gives null here
        // and does not fall back to the drawable.
        String bgPathUrl = APResourceManager.getInstance().resolvePath(StringFog.decode(new byte[]{}, new byte[]{}));
        if (FileUtils.exists(bgPathUrl)) {
            Bitmap bitmap = BitmapFactory.decodeFile(bgPathUrl);
            return bitmap;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringFog.decode(new byte[]{}, new byte[]{})));
        return bitmap;
    }

    /**
     * 获得广告图片资源
     */
    public static Bitmap getAdBitmap4() {
        // Uses the same file-then-drawable order as the other getters, with its own file name and
        // drawable name.
        String bgPathUrl = APResourceManager.getInstance().resolvePath(StringFog.decode(new byte[]{}, new byte[]{}));
        if (FileUtils.exists(bgPathUrl)) {
            Bitmap bitmap = BitmapFactory.decodeFile(bgPathUrl);
            return bitmap;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringFog.decode(new byte[]{}, new byte[]{})));
        return bitmap;
    }

    /**
     * 获得广告图片资源
     */
    public static Bitmap getAdBitmap5() {
        // Uses the same lookup as getAdBitmap1, resolving its own decoded file name before falling
        // back to a drawable.
        String bgPathUrl = APResourceManager.getInstance().resolvePath(StringFog.decode(new byte[]{}, new byte[]{}));
        if (FileUtils.exists(bgPathUrl)) {
            Bitmap bitmap = BitmapFactory.decodeFile(bgPathUrl);
            return bitmap;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringFog.decode(new byte[]{}, new byte[]{})));
        return bitmap;
    }

    /**
     * 获得广告图片资源
     */
    public static Bitmap getAdBitmap6() {
        // Uses the same file-first lookup as the other getters, falling back to a drawable
        // identifier resolved by name.
        String bgPathUrl = APResourceManager.getInstance().resolvePath(StringFog.decode(new byte[]{}, new byte[]{}));
        if (FileUtils.exists(bgPathUrl)) {
            Bitmap bitmap = BitmapFactory.decodeFile(bgPathUrl);
            return bitmap;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringFog.decode(new byte[]{}, new byte[]{})));
        return bitmap;
    }

    /**
     * 获得广告图片资源
     */
    public static Bitmap getAdBitmap7() {
        // Uses the same lookup pattern, returning the file bitmap or else the bundled drawable
        // decoded from resources.
        String bgPathUrl = APResourceManager.getInstance().resolvePath(StringFog.decode(new byte[]{}, new byte[]{}));
        if (FileUtils.exists(bgPathUrl)) {
            Bitmap bitmap = BitmapFactory.decodeFile(bgPathUrl);
            return bitmap;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringFog.decode(new byte[]{}, new byte[]{})));
        return bitmap;
    }

    /**
     * 获得广告图片资源
     */
    public static Bitmap getAdBitmap8() {
        // Uses the same lookup pattern; a new bitmap is decoded on every call, since nothing here
        // caches the result.
        String bgPathUrl = APResourceManager.getInstance().resolvePath(StringFog.decode(new byte[]{}, new byte[]{}));
        if (FileUtils.exists(bgPathUrl)) {
            Bitmap bitmap = BitmapFactory.decodeFile(bgPathUrl);
            return bitmap;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(APCore.getContext().getResources(), IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringFog.decode(new byte[]{}, new byte[]{})));
        return bitmap;
    }
}
