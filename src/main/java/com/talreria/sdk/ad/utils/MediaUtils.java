/*
 * Static media helpers: conversions between dp, px and sp from the current display metrics,
 * aspect-ratio-preserving size calculations for views and bitmaps, text width measurement at a
 * fixed size, and reading a video file's pixel dimensions through MediaMetadataRetriever. The
 * methods share no state beyond the log tag.
 */
package com.talreria.sdk.ad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;

import java.io.File;

/**
 * 多媒体类，用于实现对媒体文件的各种处理
 */
public class MediaUtils {

    //日志Tag
    private static final String logTag = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * 计算合适LP，使得View可以在maxWidth以内显示最大大小，同时维持宽高比恒定
     */
    private static ViewGroup.LayoutParams buildAspectLayoutParams(View v, int maxWidth) {

        //默认WRAP_CONTENT
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //测量原始宽高，以获得原始宽高比
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED lets the view report its natural size; a view reporting 0 in either
        // dimension falls through to WRAP_CONTENT.
        int origWidth = v.getMeasuredWidth();
        int origHeight = v.getMeasuredHeight();

        //若原始宽高比有效，则计算合适的宽高结果，否则直接设置WRAP_CONTENT
        if (origWidth > 0 && origHeight > 0) {

            Log.i(logTag, StringFog.a(new byte[]{}, new byte[]{}) + origWidth + StringFog.a(new byte[]{}, new byte[]{}) + origHeight);

            // In this branch the width is set to maxWidth, scaling up as well as down. For
            // example, natural 200x100 with maxWidth 600 gives aspect 2.0 and a 600x300 result,
            // with the height truncated by the int cast.
            float aspect = origWidth / (1.0f * origHeight);//宽高比
            int finalWidth = maxWidth;//最终宽度
            int finalHeight = (int) (finalWidth / aspect);//最终高度

            lp.width = finalWidth;
            lp.height = finalHeight;

            Log.i(logTag, StringFog.a(new byte[]{}, new byte[]{}) + finalWidth + StringFog.a(new byte[]{}, new byte[]{}) + finalHeight);

        } else {

            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        }

        return lp;

    }

    /**
     * 将原LP调整至View最大宽度，同时保持宽高比恒定
     */
    private static void fitParamsToView(View v, ViewGroup.LayoutParams lp) {

        // The current lp.width and lp.height serve as the source ratio, so both must hold real
        // pixel sizes rather than MATCH_PARENT or WRAP_CONTENT, and lp.height must be non-zero.
        int origWidth = lp.width;//原始宽度
        int origHeight = lp.height;//原始高度
        // getWidth() is 0 until v has been laid out, which would make both results 0, so call this
        // after layout.
        int maxWidth = v.getWidth();//v的最大宽度
        float aspect = origWidth / (1.0f * origHeight);//宽高比
        int finalWidth = maxWidth;//最终宽度
        int finalHeight = (int) (finalWidth / aspect);//最终高度

        lp.width = finalWidth;
        lp.height = finalHeight;

    }

    /**
     * 计算原始宽高在最大宽高内部适配后的最终宽高结果，其值不超过maxWidth和maxHeight，并保持原始宽高比不变
     */
    private static int[] computeFitSize(float origWidth, float origHeight, float maxWidth, float maxHeight) {

        // Worked case: 1920x1080 in a 1000x1000 box gives aspect about 1.78 and a width-led height
        // of 562.5, which fits, so the result is {1000, 562}. For 1080x1920 the width-led height
        // is 1777.8, too tall, so the width becomes 1000*0.5625 and the result is {562, 1000}.
        float aspect = origWidth * 1.0f / origHeight;
        float maxHeightByWidth = maxWidth / aspect;//按照最大宽度下推得到的高度

        //按最大高度调节结果
        if (maxHeightByWidth > maxHeight) {
            maxWidth = maxHeight * aspect;
        } else {
            maxHeight = maxHeightByWidth;
        }

        // The casts truncate, so each side can come out up to one pixel short of the exact fit.
        int[] fitSize = {(int) maxWidth, (int) maxHeight};

        return fitSize;

    }

    /**
     * 创建全屏View（根据Bitmap的宽高比创建完美适配图片的全屏View）
     */
    private static View createFullScreenView(Bitmap bitmap) {

        //图片宽高比
        float aspectByImage = bitmap.getWidth() / (1.0f * bitmap.getHeight());
        //屏幕宽高
        float screenWidth = CoreUtils.getScreenWidth(APCore.getContext());
        float screenHeight = CoreUtils.getScreenHeight(APCore.getContext());
        //屏幕宽高比
        float aspectByScreen = screenWidth / screenHeight;

        //FitSize（较屏幕）
        float widthFitToScreen = 0.0f;
        float heightFitToScreen = 0.0f;

        // The three branches scale the image to cover the whole screen. Equal ratios match the
        // screen exactly; a screen wider than the image fills the width and lets the height run
        // past the bottom; a narrower screen fills the height and overflows the width on both
        // sides.
        if (aspectByScreen == aspectByImage) {

            widthFitToScreen = screenWidth;
            heightFitToScreen = screenHeight;

        }

        // The y offset stays 0, so any extra height lies entirely below the screen bottom.
        if (aspectByScreen > aspectByImage) {

            widthFitToScreen = screenWidth;
            heightFitToScreen = screenWidth / aspectByImage;

        }

        float hCorrect = 0;
        if (aspectByScreen < aspectByImage) {

            heightFitToScreen = screenHeight;
            // For a 1080x2340 screen and a square bitmap, aspectByScreen is about 0.46 against
            // 1.0, so the view is 2340x2340 and hCorrect is -(2340-1080)/2 = -630, which centres
            // it horizontally.
            widthFitToScreen = (int) (screenHeight * aspectByImage);

            //水平居中偏移
            hCorrect = (0 - (widthFitToScreen - screenWidth) / 2.0f);

        }

        ImageView imageView = new ImageView(APCore.getContext());
        // As a background the bitmap stretches to the view size, which already has the bitmap's
        // ratio, so it is not distorted.
        imageView.setBackground(new BitmapDrawable(bitmap));


        // AbsoluteLayout accepts the negative x offset, which clips the image evenly on the left
        // and right.
        AbsoluteLayout containerLayout = new AbsoluteLayout(APCore.getContext());
        AbsoluteLayout.LayoutParams absoluteLayoutParams = new AbsoluteLayout.LayoutParams((int) widthFitToScreen, (int) heightFitToScreen, (int) hCorrect, 0);
        containerLayout.addView(imageView, absoluteLayoutParams);
        containerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return containerLayout;

    }

    /**
     * Dp转Px
     */
    public static int dpToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest integer for positive input; for
        // example, 15 dp at density 2.75 is 41.25 + 0.5, which gives 41.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Px转Dp
     */
    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Px转Sp
     */
    public static int pxToSp(Context context, float px) {
        // scaledDensity includes the user's font scale, so the same px value yields a smaller sp
        // when the system font is enlarged.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Sp转Px
     */
    private static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 测量文本宽度
     */
    public static float measureTextWidth(Context context, String text) {

        //Sp（14）转Px（用于测量）
        float textSize = 14.0f;//Sp
        // The size is fixed at 14 sp whatever view will show the text, so the result matches only
        // text drawn at that size with the default typeface.
        textSize = textSize * context.getResources().getDisplayMetrics().scaledDensity;

        //创建Paint
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);//注意：该处设置单位为Px

        //测量文本宽高
        float w = paint.measureText(text);

        return w;

    }

    /**
     * 获取视频宽高（注意：必须保证视频文件存在，否则会出错）
     */
    private static int[] getVideoSize(String videoFilePath) {
        return readVideoSize(videoFilePath);
    }

    /**
     * 读取视频宽高（注意：必须保证视频文件存在，否则会出错）
     */
    public static int[] readVideoSize(String videoFilePath) {

        //返回值
        int[] wh = new int[2];

        try {

            // From API 29 the path becomes a file Uri and is read through the context-based
            // setDataSource in readVideoSizeFromUri.
            if (Build.VERSION.SDK_INT >= 29)//Android 10
                return readVideoSizeFromUri(Uri.fromFile(new File(videoFilePath)));

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoFilePath);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            // extractMetadata returns null when the key is absent, and parseInt then throws. The
            // catch leaves unset entries at 0, so {0, 0}, or a width with height 0, signals
            // failure to callers.
            wh[0] = Integer.parseInt(width);
            wh[1] = Integer.parseInt(height);

        } catch (Exception e) {

            LogUtils.w(logTag, StringFog.a(new byte[]{}, new byte[]{}), e);
            CoreUtils.handleExceptions(e);

        }

        return wh;

    }

    /**
     * Android 10读取视频宽高（注意：必须保证视频文件存在，否则会出错）
     */
    private static int[] readVideoSizeFromUri(Uri videoUri) {

        //返回值
        int[] wh = new int[2];

        try {

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Resolves the Uri with APCore's context, since no context is passed in.
            retriever.setDataSource(APCore.getContext(), videoUri);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            wh[0] = Integer.parseInt(width);
            wh[1] = Integer.parseInt(height);

        } catch (Exception e) {

            LogUtils.w(logTag, StringFog.a(new byte[]{}, new byte[]{}), e);
            CoreUtils.handleExceptions(e);

        }

        return wh;

    }


}
