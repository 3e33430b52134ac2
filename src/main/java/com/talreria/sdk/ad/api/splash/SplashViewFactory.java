/*
 * Builds the separate views of a splash ad page, each with preset size, text size, colour and
 * margins: title, rating stars, banner card, icon, text lines, description and action button. Most
 * pieces come in two forms: package-visible ones with FrameLayout.LayoutParams and fixed top
 * margins, and private ones with RelativeLayout.LayoutParams that stack below an anchor view by
 * its generated id. The static imageHeight is written by createCardLayout and read by
 * createButton, so in portrait the card must be built first for the button to sit under it.
 * Colours and string resource names come from StringFog.decrypt.
 */
package com.talreria.sdk.ad.api.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.utils.BitmapUtils;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.ad.widget.ADRatingStarView;
import com.talreria.sdk.ad.widget.RoundImageView;
import com.talreria.sdk.core.utils.CoreUtils;

/**
 * 开屏广告 UI 组件工厂。
 *
 * <p>负责构建开屏广告视图中的各个组件，分为 FrameLayout 与 RelativeLayout 两套布局参数的实现。
 *
 * <p>卡片高度在 {@link #createCardLayout} 中计算并存储为静态字段，
 * 供 {@link #createButton} 计算按钮位置使用。
 */
final class SplashViewFactory {

    /**
     * Star count for every rating view; it is also a multiplier in the width of the relative
     * rating row.
     */
    private static final int STAR_COUNT = 5;

    /**
     * Card height in px from the most recent createCardLayout call. Because it is static, every
     * caller shares it; it stays 0 until a card is built, and createButton treats 0 or less as
     * having no card.
     */
    private static int imageHeight;

    /**
     * 构造标题视图。
     *
     * @param context 上下文
     * @param isLand  是否为横屏广告
     * @return TextView 标题视图，已配置加粗文字与居中对齐
     */
    static TextView createTitleView(Context context, boolean isLand) {
        TextView titleView = new TextView(context);
        // A generated id lets RelativeLayout siblings anchor to this view with BELOW rules.
        titleView.setId(View.generateViewId());
        titleView.setText(CoreUtils.getResString(context,
                StringFog.decrypt(new byte[]{},
                new byte[]{})));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Landscape uses white text (-1 is opaque white) with an 85dp top margin; portrait uses
        // the decrypted colour with 66dp.
        if (isLand) {
            layoutParams.topMargin = MediaUtils.dpToPx(context, 85.0F);
            titleView.setTextColor(-1);
        } else {
            titleView.setTextColor(Color.parseColor(StringFog.decrypt(new byte[]{},
                    new byte[]{})));
            layoutParams.topMargin = MediaUtils.dpToPx(context, 66.0F);
        }
        // Style 1 is bold, and setTextSize with no unit is in sp.
        titleView.setTypeface(Typeface.defaultFromStyle(1));
        titleView.setTextSize(32.0f);
        titleView.setGravity(Gravity.CENTER);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleView.setLayoutParams(layoutParams);
        return titleView;
    }

    /**
     * 相对布局构造标题视图（仅 RelativeLayout 布局使用）。
     */
    private static TextView createRelativeTitleView(Context context) {
        TextView titleView = new TextView(context);
        titleView.setId(View.generateViewId());
        titleView.setText(CoreUtils.getResString(context,
                StringFog.decrypt(new byte[]{}, new byte[]{})));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutParams.topMargin = MediaUtils.dpToPx(context, 85.0F);
        titleView.setTextColor(-1);
        titleView.setTypeface(Typeface.defaultFromStyle(1));
        titleView.setTextSize(32.0f);
        titleView.setGravity(Gravity.CENTER);
        layoutParams.alignWithParent = true;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setLayoutParams(layoutParams);
        return titleView;
    }

    /**
     * 构造评分星级组件。
     *
     * @param context   上下文
     * @param rating    评分值，不在 (0, 5] 范围内时显示 5 星
     * @param topMargin 顶部边距（px）
     * @param hideTag   为 true 时使用 topMargin 作为顶部边距，否则使用默认边距
     * @return 配置好评分的星级组件
     */
    static View createRatingStars(Context context, float rating, int topMargin, boolean hideTag) {
        ADRatingStarView starView = new ADRatingStarView(context);
        // Only the height is fixed, at 16dp; the width wraps the stars.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MediaUtils.dpToPx(context, 16.0F)));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // When hideTag is false, the caller's topMargin is ignored and 120dp is used.
        if (hideTag) {
            layoutParams.topMargin = topMargin;
        } else {
            layoutParams.topMargin = MediaUtils.dpToPx(context, 120.0F);
        }
        starView.setLayoutParams(layoutParams);
        starView.setStarForegroundColor(Color.parseColor(StringFog.decrypt(new byte[]{},
                new byte[]{})));
        starView.setStarNum(STAR_COUNT);
        // Ratings outside (0, 5] fall back to a full 5: for example, 0 or 7.2 shows five stars,
        // while 3.5 is shown as given.
        if (rating <= 0.0f || rating > 5.0f) {
            starView.setRating(5.0f);
        } else {
            starView.setRating(rating);
        }
        starView.setClickable(false);
        starView.setStarMargin(MediaUtils.dpToPx(context, 5.0F));
        return starView;
    }

    /**
     * 相对布局构造评分星级区域。
     */
    private static View createRelativeRatingRow(Context context, View anchor, float rating) {
        RelativeLayout ratingLayout = new RelativeLayout(context);
        ratingLayout.setId(View.generateViewId());

        ADRatingStarView starView = new ADRatingStarView(context);
        starView.setStarNum(STAR_COUNT);
        int starSize = MediaUtils.dpToPx(context, 16.0F);
        // Width is five star widths, four 5dp gaps and 2.5px of slack. If a star were 40px wide at
        // density 3 (5dp = 15px), this gives 40*5 + 15*4 + 2.5 = 262.5, cast to 262 below.
        float totalWidth = ADRatingStarView.StarSizeCalculator.calculateStarWidth(starSize) * STAR_COUNT
                + MediaUtils.dpToPx(context, 5.0F) * (STAR_COUNT - 1) + 2.5f;

        // -2 is WRAP_CONTENT, so the row's height follows the star view inside it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((int) totalWidth, -2));
        // The anchor must already carry an id, or the BELOW rule has nothing to resolve against.
        layoutParams.addRule(RelativeLayout.BELOW, anchor.getId());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.topMargin = MediaUtils.dpToPx(context, 20.0F);
        ratingLayout.setLayoutParams(layoutParams);

        starView.setStarMargin(MediaUtils.dpToPx(context, 5.0F));
        starView.setStarForegroundColor(Color.parseColor(StringFog.decrypt(new byte[]{},
                new byte[]{})));
        starView.setLayoutParams(new FrameLayout.LayoutParams((int) totalWidth, starSize));
        if (rating <= 0.0f || rating > 5.0f) {
            starView.setRating(5.0f);
        } else {
            starView.setRating(rating);
        }
        starView.setClickable(false);
        ratingLayout.addView(starView);
        return ratingLayout;
    }

    /**
     * 构造广告卡片容器（含圆角背景和横幅图片）。
     *
     * @param context      上下文
     * @param screenWidth  屏幕/内容宽度
     * @param bitmap       横幅图片
     * @param isFullscreen 为 true 时卡片高宽比为 2:3，否则使用较扁的比例
     * @return 已填充横幅图片的卡片布局
     */
    static LinearLayout createCardLayout(Context context, float screenWidth, Bitmap bitmap, boolean isFullscreen) throws Exception {
        LinearLayout cardLayout = new LinearLayout(context);
        // The card is inset by 17dp on each side. At 1080px wide and density 3 that is 1080 - 2*51
        // = 978px.
        int cardWidth = (int) (screenWidth - MediaUtils.dpToPx(context, 17.0F) * 2);
        if (isFullscreen) {
            // Fullscreen uses height = 2/3 of the width: 978 * 0.6666667 gives 652. Otherwise 978
            // * 0.57798165 gives 565. The result also feeds createButton's position.
            imageHeight = (int) (cardWidth * 0.6666667f);
        } else {
            imageHeight = (int) (cardWidth * 0.57798165f);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(cardWidth, imageHeight));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The card always starts 158dp from the top, and createButton's 218dp offset relies on
        // this to leave 60dp below the card.
        layoutParams.topMargin = MediaUtils.dpToPx(context, 158.0F);
        cardLayout.setLayoutParams(layoutParams);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        int paddingPx = MediaUtils.dpToPx(context, 6.0F);
        cardLayout.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        // The card background uses the same 15px-radius shape as the buttons, with its own
        // decrypted colour.
        cardLayout.setBackground(createRoundedBackground(StringFog.decrypt(new byte[]{}, new byte[]{})));

        // 添加大图横幅图片
        View decodeBanner = createRoundImage(context, bitmap, cardWidth - paddingPx, paddingPx);
        cardLayout.addView(decodeBanner);
        return cardLayout;
    }

    private static View createRoundImage(Context context, Bitmap bitmap, int width, int padding) throws Exception {
        // Both values come from the width passed in. With 960 at density 3, the width is 960 - 21
        // = 939 and the height is (int)(960 * 0.5623003) - 18 = 539 - 18 = 521.
        int imageWidth = width - MediaUtils.dpToPx(context, 7.0F);
        // This local shadows the static imageHeight, so building the banner leaves the card height
        // used by createButton untouched.
        int imageHeight = (int) (width * 0.5623003f) - padding;
        RoundImageView view = new RoundImageView(context);
        view.setCornerRadius(10f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(imageWidth, imageHeight));
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        // The bitmap is scaled and cropped to exactly the view's size before display; any
        // exception propagates through createCardLayout to its caller.
        Bitmap scaleAndCrop = BitmapUtils.scaleAndCrop(bitmap, imageWidth, imageHeight);
        view.setImageBitmap(scaleAndCrop);
        return view;
    }

    /**
     * 构造居中图标视图。
     *
     * @param context          上下文
     * @param iconBitmap       图标 Bitmap
     * @param iconMarginOffset 图标中心的顶部偏移（px）
     * @return 居中放置的 ImageView
     */
    private static ImageView createIcon(Context context, Bitmap iconBitmap, int iconMarginOffset) {
        RoundImageView iconImageView = new RoundImageView(context);
        iconImageView.setCornerRadius(54f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(MediaUtils.dpToPx(context, 80.0F),
                MediaUtils.dpToPx(context, 80.0F)));
        // Subtracting half of the 80dp size puts the icon's centre at iconMarginOffset. With 600px
        // at density 3, the top is 600 - 120 = 480 and the centre is 480 + 120 = 600.
        layoutParams.topMargin = iconMarginOffset - MediaUtils.dpToPx(context, 40.0F);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconImageView.setLayoutParams(layoutParams);
        iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconImageView.setImageBitmap(iconBitmap);
        return iconImageView;
    }

    /**
     * 相对布局构造居中图标视图。
     *
     * @param context          上下文
     * @param iconBitmap       原始图标 Bitmap（内部复制后会回收原图）
     * @param iconMarginOffset 图标中心的顶部偏移（px）
     * @return 居中放置的 ImageView
     */
    private static ImageView createRelativeIcon(Context context, Bitmap iconBitmap, int iconMarginOffset) {
        // The icon is copied to RGB_565, which has no alpha channel, and then the caller's bitmap
        // is recycled. The caller must not draw or reuse iconBitmap after this call.
        Bitmap iconCopy = iconBitmap.copy(Bitmap.Config.RGB_565, true);
        iconBitmap.recycle();
        RoundImageView iconImageView = new RoundImageView(context);
        iconImageView.setCornerRadius(54f);
        iconImageView.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(MediaUtils.dpToPx(context, 80.0F), MediaUtils.dpToPx(context, 80.0F)));
        // The same half-size offset as createIcon centres the icon on iconMarginOffset.
        layoutParams.topMargin = iconMarginOffset - MediaUtils.dpToPx(context, 40.0F);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconImageView.setLayoutParams(layoutParams);
        iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconImageView.setImageBitmap(iconCopy);
        return iconImageView;
    }

    /**
     * 构造描述文字标签行。
     *
     * @param context        上下文
     * @param content        文本内容
     * @param titleTopMargin 标题顶部偏移（px）
     * @param isLand         为 true 时居中显示并基于 titleTopMargin 设置顶部边距，
     *                       false 时使用 14sp 字号且不设置顶部边距
     * @return 配置好的 TextView
     */
    static TextView createTextLine(Context context, String content, int titleTopMargin, boolean isLand) {
        TextView textView = new TextView(context);
        // -16777216 is opaque black. A single line with an end ellipsis keeps long text to one
        // row.
        textView.setTextColor(-16777216);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams layoutParams;
        // Landscape gives a centred 30dp row placed 26dp below titleTopMargin. Portrait gives a
        // 33dp row with 14sp, vertically centred text and no top margin, so it sits at the
        // parent's top unless the caller moves it.
        if (isLand) {
            layoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MediaUtils.dpToPx(context, 30.0F)));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setGravity(Gravity.CENTER);
            layoutParams.topMargin = titleTopMargin + MediaUtils.dpToPx(context, 26.0F);
        } else {
            layoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MediaUtils.dpToPx(context, 33.0F)));
            textView.setTextSize(14f);
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
        textView.setLayoutParams(layoutParams);
        textView.setText(content);
        return textView;
    }

    /**
     * 相对布局构造描述文字标签。
     *
     * @param context      上下文
     * @param positionView 定位参考视图
     * @param str          文本内容
     * @return 配置好的 TextView
     */
    private static TextView createRelativeTextBelow(Context context, View positionView, String str) {
        TextView textView = new TextView(context);
        textView.setId(View.generateViewId());
        textView.setTextColor(-16777216);
        textView.setSingleLine(true);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Unlike createTextLine, this is always 16sp and centred, and its position comes only from
        // the BELOW rule plus 26dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MediaUtils.dpToPx(context, 30.0F)));
        textView.setTextSize(16f);
        layoutParams.addRule(RelativeLayout.ALIGN_BASELINE);
        textView.setGravity(Gravity.CENTER);
        // positionView must already have an id for this rule to take effect.
        layoutParams.addRule(RelativeLayout.BELOW, positionView.getId());
        layoutParams.topMargin = MediaUtils.dpToPx(context, 26.0F);
        textView.setLayoutParams(layoutParams);
        textView.setText(str);
        return textView;
    }

    private static TextView createRelativeDescription(Context context, View relativeView, String desc) {
        TextView descTextView = new TextView(context);
        descTextView.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        descTextView.setTextSize(17f);
        descTextView.setTextColor(Color.parseColor(StringFog.decrypt(new byte[]{}, new byte[]{})));
        descTextView.setGravity(Gravity.CENTER);
        // With 70dp margins on each side, long descriptions wrap to at most two lines and then end
        // with an ellipsis.
        descTextView.setMaxLines(2);
        descTextView.setEllipsize(TextUtils.TruncateAt.END);
        descTextView.setText(desc);
        // Wrap-content height lets one- and two-line descriptions push later relative siblings
        // down by different amounts.
        layoutParams.addRule(RelativeLayout.BELOW, relativeView.getId());
        layoutParams.leftMargin = MediaUtils.dpToPx(context, 70.0F);
        layoutParams.rightMargin = MediaUtils.dpToPx(context, 70.0F);
        layoutParams.topMargin = MediaUtils.dpToPx(context, 33.0F);
        descTextView.setLayoutParams(layoutParams);
        return descTextView;
    }

    private static TextView createDescription(Context context, String desc) {
        TextView descTextView = new TextView(context);
        // A fixed 50dp height holds two lines at 20sp. The position is a fixed 159dp from the top,
        // with no anchor.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MediaUtils.dpToPx(context, 50.0F)));
        descTextView.setTextSize(20f);
        descTextView.setTextColor(Color.parseColor(StringFog.decrypt(new byte[]{},
                new byte[]{})));
        descTextView.setGravity(Gravity.CENTER);
        descTextView.setMaxLines(2);
        descTextView.setEllipsize(TextUtils.TruncateAt.END);
        descTextView.setText(desc);
        layoutParams.leftMargin = MediaUtils.dpToPx(context, 70.0F);
        layoutParams.rightMargin = MediaUtils.dpToPx(context, 70.0F);
        layoutParams.topMargin = MediaUtils.dpToPx(context, 159.0F);
        descTextView.setLayoutParams(layoutParams);
        return descTextView;
    }

    /**
     * 构造按钮。
     *
     * @param context   上下文
     * @param topMargin isLand 为 true 时使用的顶部边距（px）
     * @param isSkipBtn 选择按钮显示的文本
     * @param isLand    为 true 时使用 topMargin，否则根据卡片高度计算顶部边距
     * @return 配置好的按钮 TextView
     */
    static TextView createButton(Context context, int topMargin, boolean isSkipBtn, boolean isLand) {
        TextView button = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MediaUtils.dpToPx(context, 120.0F), MediaUtils.dpToPx(context, 40.0F));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Landscape uses the caller's margin. Portrait with no card built yet uses 440dp.
        // Otherwise the margin is 218dp plus the card height: at density 3 with imageHeight 652,
        // that is 654 + 652 = 1306px.
        if (isLand) {
            layoutParams.topMargin = topMargin;
        } else if (imageHeight <= 0) {
            layoutParams.topMargin = MediaUtils.dpToPx(context, 440.0F);
        } else {
            layoutParams.topMargin = MediaUtils.dpToPx(context, 218.0F) + imageHeight;
        }
        button.setLayoutParams(layoutParams);
        button.setTextColor(-1);
        // This padding is in raw px, not dp, so it looks smaller on denser screens.
        button.setPadding(30, 10, 30, 10);
        button.setTextSize(16f);
        button.setGravity(Gravity.CENTER);
        // isSkipBtn only selects which decrypted resource name supplies the label; size, position
        // and background are the same either way.
        if (isSkipBtn) {
            button.setText(CoreUtils.getResString(context,
                    StringFog.decrypt(new byte[]{},
                    new byte[]{})));
        } else {
            button.setText(CoreUtils.getResString(context,
                    StringFog.decrypt(new byte[]{},
                    new byte[]{})));
        }
        button.setBackground(createRoundedBackground(StringFog.decrypt(new byte[]{}, new byte[]{})));
        return button;
    }

    /**
     * 相对布局构造按钮。
     */
    private static TextView createRelativeButton(Context context, View boundView, boolean isSkipBtn) {
        TextView button = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MediaUtils.dpToPx(context, 120.0F), MediaUtils.dpToPx(context, 40.0F));
        // The button goes 25dp below boundView, which needs an id for the rule to resolve.
        layoutParams.addRule(RelativeLayout.BELOW, boundView.getId());
        layoutParams.topMargin = MediaUtils.dpToPx(context, 25.0F);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        button.setLayoutParams(layoutParams);
        button.setTextColor(-1);
        button.setPadding(30, 10, 30, 10);
        button.setTextSize(16f);
        button.setGravity(Gravity.CENTER);
        if (isSkipBtn) {
            button.setText(CoreUtils.getResString(context,
                    StringFog.decrypt(new byte[]{},
                    new byte[]{})));
        } else {
            button.setText(CoreUtils.getResString(context,
                    StringFog.decrypt(new byte[]{}, new byte[]{})));
        }
        // Both button variants share one background colour string and the 15px rounded shape.
        button.setBackground(createRoundedBackground(StringFog.decrypt(new byte[]{}, new byte[]{})));
        return button;
    }

    /**
     * 创建圆角半径为 15px 的圆角矩形背景（用于按钮和卡片）。
     *
     * @param colorHex 十六进制颜色字符串（如 "#3366FF"）
     * @return 圆角矩形 ShapeDrawable
     */
    static ShapeDrawable createRoundedBackground(String colorHex) {
        float radius = 15.0f;
        // RoundRectShape takes an x and a y radius for each of the four corners, so eight equal
        // values give uniform 15px corners.
        float[] outerRadii = {radius, radius, radius, radius, radius, radius, radius, radius};
        // Null inset and inner radii give a solid rounded rectangle with no hole.
        RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // colorHex fails here when the view is built.
        drawable.getPaint().setColor(Color.parseColor(colorHex));
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }
}
