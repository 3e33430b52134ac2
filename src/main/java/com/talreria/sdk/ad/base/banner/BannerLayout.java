/*
 * Builds the view trees for banner ads in code: a web banner, an image banner whose arrangement
 * depends on how wide the scaled image would be, and an icon banner with text and a button. The
 * constructor converts fixed dp sizes for the button, text and icon into pixels. The container
 * size fields start at zero and are public, so callers set containerHeight and containerWidth
 * before building. Each builder returns a FrameLayout of height containerHeight whose last child
 * is the default ad mark, so the mark is drawn above the content.
 */
package com.talreria.sdk.ad.base.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdUIHelper;
import com.talreria.sdk.ad.api.AdWebViewHelper;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.ad.widget.RoundImageView;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;

public class BannerLayout {

    /**
     * Log tag shared by every LogUtils call in this class.
     */
    private static final String tag = StringFog.decode(new byte[]{}, new byte[]{});


    /**
     * Pixel size of the banner area. Both stay 0 until set from outside, and every frame, text
     * block and button built here uses containerHeight as its height.
     */
    public float containerHeight = 0;
    public float containerWidth = 0;

    // 按钮的属性
    public float buttonHeight = 0;
    public float buttonWidth = 0;
    public float buttonLeftMargin = 0;
    public float buttonRightMargin = 0;
    // 按钮文字大小
    public float buttonTextSize = 0;

    // 文本区域占用的大小
    public float textAreaWidth = 0;
    // 文字大小
    public int titleTextSize = 0;
    public int subtitleTextSize = 0;
    // 主标题和副标题间距
    public int subtitleTopMargin;
    // 文字区域的左边距
    public int textLeftMargin;

    // 广告logo 的base大小
    public int imageSize;
    // 广告logo的左侧距离
    public int imageLeftMargin;

    public Context context;

    /**
     * Computes all fixed dimensions right away from the context; the container size is left at 0.
     */
    public BannerLayout(Context context) {
        this.context = context;
        initDimensions();
    }

    private void setSize(float width, int height) {
        this.containerWidth = width;
        this.containerHeight = height;
    }

    /**
     * Loads the ad HTML for imageUrl into a WebView that is full width and containerHeight tall,
     * with AdWebViewHelper reporting clicks to the listener. The ad mark is added after the
     * WebView, so the FrameLayout draws it on top.
     */
    public ViewGroup buildWebBanner(String imageUrl, AdWebViewHelper.ClickInfoListener clickInfoListener) {
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) containerHeight);
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (containerHeight)));
        WebView webView = new WebView(context);
        webView.setLayoutParams(layoutParams);

        AdWebViewHelper.loadAdHtml(context, webView, imageUrl, clickInfoListener);
        frameLayout.addView(webView);
        frameLayout.addView(APAdUIHelper.createDefaultAdMarkView(true), APAdUIHelper.getDefaultAdMarkLayoutParams());
        return frameLayout;
    }

    /**
     * Chooses one of several layouts from croppedBitmapWidth, the width the bitmap would have when
     * scaled to containerHeight with its aspect ratio kept. parentWidth is the width available for
     * the row; containerWidth is only logged here.
     */
    public final ViewGroup buildImageBanner(Bitmap bitmap, String title, String subtitle, String button, int parentWidth) {

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (containerHeight)));

        LinearLayout rootView = new LinearLayout(context);

        ImageView roundImageView = new ImageView(context);
        float bitmapHeight = bitmap.getHeight();
        float bitmapWidth = bitmap.getWidth();
        String msg = StringFog.decode(new byte[]{}, new byte[]{});
        LogUtils.d(tag, msg + bitmapHeight + StringFog.decode(new byte[]{}, new byte[]{}) + bitmapWidth);
        // For example, containerHeight 150 and a 600x100 bitmap give 150 * 600 / 100 = 900.
        float croppedBitmapWidth = (containerHeight * bitmapWidth) / bitmapHeight;
        msg = StringFog.decode(new byte[]{}, new byte[]{});
        LogUtils.d(tag, msg + croppedBitmapWidth + StringFog.decode(new byte[]{}, new byte[]{}) + parentWidth + StringFog.decode(new byte[]{}, new byte[]{}) + containerWidth);

        // The scaled image is at least as wide as the row, so the image alone fills parentWidth,
        // center-cropped, with no button or text.
        if (croppedBitmapWidth >= parentWidth) {
            msg = StringFog.decode(new byte[]{}, new byte[]{});
            LogUtils.w(tag, msg);
            //缩放来适应中间区域
            roundImageView.setLayoutParams(new FrameLayout.LayoutParams(parentWidth, (int) (containerHeight)));
            roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            roundImageView.setImageBitmap(bitmap);
            rootView.addView(roundImageView);

        } else if (croppedBitmapWidth < parentWidth && croppedBitmapWidth >= parentWidth * 0.8) {

            // The scaled width is between 80% and 100% of the row. With parentWidth 1080, the 900
            // from the example lands here, since 864 <= 900 < 1080. The image still gets the full
            // parentWidth, and the button follows with MATCH_PARENT width.
            msg = StringFog.decode(new byte[]{}, new byte[]{});
            LogUtils.w(tag, msg);
            //进行缩放显示
            roundImageView.setLayoutParams(new FrameLayout.LayoutParams(parentWidth, (int) (containerHeight)));
            roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            roundImageView.setImageBitmap(bitmap);
            rootView.addView(roundImageView);
            //显示按钮
            rootView.addView(buildButton(button, false));

        } else if (croppedBitmapWidth < parentWidth * 0.8) {

            // surWidth is the row width left beside the image at its scaled width. The three
            // checks below cover every value of it, split at the button block (buttonWidth plus
            // both margins) and at that block plus textAreaWidth.
            float surWidth = parentWidth - croppedBitmapWidth;
            // There is room for the button but not for text, so the image keeps its scaled width
            // and the button fills the rest. If dpToPx scales by 3, the button block is 204 + 45 +
            // 42 = 291px. With parentWidth 1080 and a scaled width of 600, surWidth is 480, so
            // this branch runs whenever textAreaWidth is above 189.
            if (surWidth >= buttonWidth + buttonLeftMargin + buttonRightMargin && surWidth < buttonWidth + buttonRightMargin + buttonLeftMargin + textAreaWidth) {

                msg = StringFog.decode(new byte[]{}, new byte[]{});
                LogUtils.w(tag, msg);
                //显示按钮
                roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                roundImageView.setImageBitmap(bitmap);
                rootView.addView(roundImageView, new LinearLayout.LayoutParams((int) croppedBitmapWidth, (int) containerHeight));
                rootView.addView(buildButton(button, false));

            } else if (surWidth < buttonWidth + buttonRightMargin + buttonLeftMargin) {
                // There is not even room for the button, so the image shrinks to parentWidth minus
                // the button block (for example 1080 - 291 = 789px) and is center-cropped to that
                // width.
                msg = StringFog.decode(new byte[]{}, new byte[]{});
                LogUtils.w(tag, msg);
                //适应填充
                float imageWidth = parentWidth - (buttonWidth + buttonRightMargin + buttonLeftMargin);
                roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                roundImageView.setImageBitmap(bitmap);
                rootView.addView(roundImageView, new LinearLayout.LayoutParams((int) imageWidth, (int) containerHeight));
                //显示按钮
                rootView.addView(buildButton(button, false));
            } else if (surWidth >= buttonWidth + buttonRightMargin + buttonLeftMargin + textAreaWidth) {
                // There is room for button and text. The image keeps its scaled width, a text
                // block takes surWidth minus the button block, and a fixed-width button comes
                // last.
                msg = StringFog.decode(new byte[]{}, new byte[]{});
                LogUtils.w(tag, msg);
                //原比例显示
                roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                roundImageView.setImageBitmap(bitmap);
                rootView.addView(roundImageView, new LinearLayout.LayoutParams((int) croppedBitmapWidth, (int) containerHeight));
                //文字显示的时候按钮会移动
                View textBlock = buildTextBlock((int) (surWidth - (buttonLeftMargin + buttonWidth + buttonRightMargin)), title, subtitle);
                rootView.addView(textBlock);
                rootView.addView(buildButton(button, true));
            }
        }

        // The content row is added first and the ad mark second, so the mark overlays the row.
        frameLayout.addView(rootView);
        frameLayout.addView(APAdUIHelper.createDefaultAdMarkView(true), APAdUIHelper.getDefaultAdMarkLayoutParams());
        return frameLayout;
    }

    /**
     * 构建带圆角图标的横幅：图标、文案、按钮
     */
    public final ViewGroup buildRoundImageBanner(Bitmap bitmap, String title, String subtitle, String button, int parentWidth) {
        // 新建一个frameLayout
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (containerHeight)));

        // 横向布局-图片，文案，按钮

        LinearLayout rootView = new LinearLayout(context);

        LogUtils.w(tag,
            StringFog.decode(new byte[]{}, new byte[]{}));
        // 广告logo
        RoundImageView roundImageView = new RoundImageView(context);
        roundImageView.setImageBitmap(bitmap);
        roundImageView.setCornerRadius(MediaUtils.dpToPx(context, 7.0F));
        // The icon is a square of imageSize pixels, centered vertically with imageLeftMargin
        // before it; its corners are rounded by 7dp.
        LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        logoLayoutParams.leftMargin = imageLeftMargin;
        logoLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        rootView.addView(roundImageView, logoLayoutParams);

        //文字显示的时候按钮会移动
        View textBlock = buildTextBlock((int) (parentWidth - (imageSize + imageLeftMargin) - (buttonLeftMargin + buttonWidth + buttonRightMargin)), title, subtitle);
        // The text block gets whatever the icon and the fixed-width button leave. At a density of
        // 3 that is 1080 - (120 + 42) - 291 = 627px for a 1080px row.
        rootView.addView(textBlock);

        rootView.addView(buildButton(button, true));

        frameLayout.addView(rootView);

        frameLayout.addView(APAdUIHelper.createDefaultAdMarkView(true), APAdUIHelper.getDefaultAdMarkLayoutParams());
        return frameLayout;
    }

    /**
     * Builds a vertical column of the given width and containerHeight, centered vertically. Title
     * and subtitle are each added only when CoreUtils.isNotEmpty accepts them, so with both empty
     * an empty column still takes up the width.
     */
    private View buildTextBlock(int width, String title, String subtitle) {

        LinearLayout label = new LinearLayout(context);
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(width, (int) (containerHeight));
        label.setVerticalGravity(Gravity.CENTER_VERTICAL);
        label.setOrientation(LinearLayout.VERTICAL);
        label.setLayoutParams(labelLayoutParams);
        //显示文本
        if (CoreUtils.isNotEmpty(title)) {
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLayoutParams.leftMargin = textLeftMargin;

            TextView titleView = new TextView(context);
            titleView.setLayoutParams(titleLayoutParams);
            titleView.setText(title);
            // Each line is held to one row and cut with an ellipsis at the end, so long copy
            // cannot make the block taller.
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            // TextView.setTextSize(float) reads the value in sp, so 14 here scales with the user's
            // font setting.
            titleView.setTextSize(titleTextSize);
            titleView.setTextColor(Color.parseColor(StringFog.decode(new byte[]{}, new byte[]{})));
            label.addView(titleView);
        }
        if (CoreUtils.isNotEmpty(subtitle)) {
            LinearLayout.LayoutParams subLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subLayoutParams.leftMargin = textLeftMargin;
            // The subtitle's top margin applies even when no title was added above it.
            subLayoutParams.topMargin = subtitleTopMargin;
            TextView subView = new TextView(context);
            subView.setLayoutParams(subLayoutParams);
            subView.setText(subtitle);
            subView.setMaxLines(1);
            subView.setEllipsize(TextUtils.TruncateAt.END);
            subView.setTextSize(subtitleTextSize);
            subView.setTextColor(Color.parseColor(StringFog.decode(new byte[]{}, new byte[]{})));
            label.addView(subView);
        }
        return label;
    }

    /**
     * The button is a TextView centered inside a RelativeLayout of containerHeight. With
     * isTextShowed, the wrapper is exactly the button plus its two margins; otherwise it is
     * MATCH_PARENT and takes the rest of the row.
     */
    private View buildButton(String button, boolean isTextShowed) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        int width;
        if (isTextShowed) {
            width = (int) (buttonLeftMargin + buttonWidth + buttonRightMargin);
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(width, (int) containerHeight));

        TextView textView = new TextView(context);
        // The background is a drawable looked up by name at runtime through IdentifierGetter.
        textView.setBackgroundResource(IdentifierGetter.getDrawableIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
        textView.setText(button);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) buttonWidth, (int) buttonHeight);
        layoutParams.leftMargin = (int) buttonLeftMargin;
        layoutParams.rightMargin = (int) buttonRightMargin;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(buttonTextSize);
        textView.setTextColor(Color.WHITE);
        relativeLayout.addView(textView);
        return relativeLayout;
    }

    /**
     * 初始化按钮、文字和图标的尺寸
     */
    private void initDimensions() {
        // Lengths go through dpToPx to become pixels, while the text sizes stay as plain numbers
        // because setTextSize reads them as sp.
        buttonWidth = MediaUtils.dpToPx(context, 68.0F);
        buttonHeight = MediaUtils.dpToPx(context, 28.0F);
        buttonTextSize = 12;
        buttonLeftMargin = MediaUtils.dpToPx(context, 15.0F);
        buttonRightMargin = MediaUtils.dpToPx(context, 14.0F);

        textLeftMargin = MediaUtils.dpToPx(context, 10.0F);

        titleTextSize = 14;
        subtitleTextSize = 11;
        subtitleTopMargin = MediaUtils.dpToPx(context, 5.0F);

        // The text area is five times the measured width of one sample string plus the text's left
        // margin. buildImageBanner compares against it to decide whether title and subtitle are
        // shown.
        textAreaWidth = MediaUtils.measureTextWidth(context, StringFog.decode(new byte[]{}, new byte[]{})) * 5.0F + textLeftMargin;

        // The icon is 40dp, which is 120px if dpToPx scales by 3; buildRoundImageBanner subtracts
        // it from the row when sizing the text.
        imageSize = MediaUtils.dpToPx(context, 40.0F);
        imageLeftMargin = MediaUtils.dpToPx(context, 14.0F);


    }

    private int getContainerHeight() {
        return (int) containerHeight;
    }

    private int getContainerWidth() {
        return (int) containerWidth;
    }

}
