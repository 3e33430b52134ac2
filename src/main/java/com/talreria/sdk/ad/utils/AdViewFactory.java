/*
 * Builds one of two animated ad overlay views, sized from the current screen and anchored to the
 * bottom centre of a FrameLayout parent. createAdView first refreshes the shared static sizes in
 * initSizes, then picks a builder by style. Both builders place a circle-backed icon block and an
 * optional two-line label bar in a container from createContainer, then start an endless
 * ObjectAnimator on one icon. The static size fields are rewritten on every createAdView call and
 * read by every builder, so the builders depend on that call running first.
 */
package com.talreria.sdk.ad.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdUIHelper;
import com.talreria.sdk.ad.widget.CircleBgView;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.DeviceInfo;

public class AdViewFactory {
    private static int screenWidth; // Screen Width 屏幕宽度
    private static int screenHeight; // Screen Height 屏幕高度
    /**
     * Full container height: the circle block at the top plus the label bar below it, so the
     * bottom-aligned bar never overlaps the circle.
     */
    private static int totalHeight;
    /**
     * Side of the square icon block and diameter of its background circle; iconSize is three
     * fifths of it.
     */
    private static int circleSize;
    private static int iconSize;
    private static int titleTextSize;
    private static int subTextSize;
    private static int titleHeight;
    private static int subTextHeight;
    private static int bottomBarHeight;

    /**
     * Derives every layout size from the live screen size and display density. For example, a
     * 1080x2340 screen at density 3 gives circleSize 324, iconSize 194 (972/5 truncated),
     * titleHeight 53+45=98, subTextHeight 39+45=84, bottomBarHeight 182 and totalHeight 506.
     */
    private static void initSizes() {
        screenWidth = CoreUtils.getScreenWidth(APCore.getContext());
        screenHeight = CoreUtils.getScreenHeight(APCore.getContext());
        // Takes 30% of the shorter side, so the circle keeps the same size in portrait and
        // landscape.
        circleSize = (int) (0.3 * Math.min(screenWidth, screenHeight));
        iconSize = circleSize * 3 / 5;
        // pxToSp turns a fixed pixel size into sp, and TextView.setTextSize later reads the value
        // as sp, so the title renders near 53 px; pxToSp rounds the value to an integer.
        titleTextSize = MediaUtils.pxToSp(APCore.getContext(), 53);
        subTextSize = MediaUtils.pxToSp(APCore.getContext(), 39);
        titleHeight = 15 + 38 + MediaUtils.dpToPx(APCore.getContext(), 15);
        subTextHeight = 15 + 24 + MediaUtils.dpToPx(APCore.getContext(), 15);
        bottomBarHeight = titleHeight + subTextHeight;
        totalHeight = circleSize + bottomBarHeight;
    }

    /**
     * Returns the container with a translucent circle and one icon centred in it, plus the label
     * bar when the language check passes. The icon then swings about its bottom-left corner
     * without end.
     */
    private static View buildRotatingIconView(boolean useDefaultBackground, int gapHeight) {
        RelativeLayout container = createContainer(useDefaultBackground, gapHeight);

        RelativeLayout iconContainer = new RelativeLayout(APCore.getContext());
        iconContainer.setLayoutParams(new RelativeLayout.LayoutParams(circleSize, circleSize));
        ((RelativeLayout.LayoutParams) iconContainer.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The circle is drawn in the icon block's own coordinates, centred at (circleSize/2,
        // circleSize/2) with radius circleSize/2, so it fills the square exactly.
        CircleBgView bg = new CircleBgView(APCore.getContext());
        bg.setAlpha(0.3f);
        bg.setPositionX(circleSize / 2);
        // The container has just been created and is not laid out yet, so getTop() adds 0 here.
        bg.setPositionY(circleSize / 2 + container.getTop());
        bg.setRadius(circleSize / 2);
        iconContainer.addView(bg);

        ImageView iconView = new ImageView(APCore.getContext());
        iconView.setLayoutParams(new RelativeLayout.LayoutParams(iconSize, iconSize));
        ((RelativeLayout.LayoutParams) iconView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        iconView.setImageBitmap(APAdUIHelper.getAdBitmap5());
        iconContainer.addView(iconView);

        container.addView(iconContainer);

        // The label bar is added only for the default language; otherwise the container keeps
        // totalHeight and its lower part stays empty.
        if (DeviceInfo.isDefaultLanguage()) {
            View textBar = buildLabelBar(StringFog.a(new byte[]{}, new byte[]{}));
            container.addView(textBar);
        }

        startRotateAnimation(iconView, iconSize);
        return container;
    }

    /**
     * Stacks two icons at the same centred spot and animates only iconLe1, so it moves against
     * iconRight1, which stays still.
     */
    private static View buildSlidingIconView(boolean useDefaultBackground, int gapHeight) {
        RelativeLayout container = createContainer(useDefaultBackground, gapHeight);

        RelativeLayout iconContainer = new RelativeLayout(APCore.getContext());
        iconContainer.setLayoutParams(new RelativeLayout.LayoutParams(circleSize, circleSize));
        ((RelativeLayout.LayoutParams) iconContainer.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

        CircleBgView bg = new CircleBgView(APCore.getContext());
        bg.setAlpha(0.3f);
        bg.setPositionX(circleSize / 2);
        bg.setPositionY(circleSize / 2 + container.getTop());
        bg.setRadius(circleSize / 2);
        iconContainer.addView(bg);

        ImageView iconLe1 = new ImageView(APCore.getContext());
        iconLe1.setLayoutParams(new RelativeLayout.LayoutParams(iconSize, iconSize));
        ((RelativeLayout.LayoutParams) iconLe1.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        iconLe1.setImageBitmap(APAdUIHelper.getAdBitmap6());
        iconContainer.addView(iconLe1);

        // Added after iconLe1, so it draws above it within the block.
        ImageView iconRight1 = new ImageView(APCore.getContext());
        iconRight1.setLayoutParams(new RelativeLayout.LayoutParams(iconSize, iconSize));
        ((RelativeLayout.LayoutParams) iconRight1.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        iconRight1.setImageBitmap(APAdUIHelper.getAdBitmap7());
        iconContainer.addView(iconRight1);

        container.addView(iconContainer);

        if (DeviceInfo.isDefaultLanguage()) {
            View textBar = buildLabelBar(StringFog.a(new byte[]{}, new byte[]{}));
            container.addView(textBar);
        }

        startSlideAnimation(iconLe1);
        return container;
    }

    /**
     * The FrameLayout params mean the container expects a FrameLayout parent; it spans the screen
     * width and totalHeight and is pinned bottom-centre.
     */
    private static RelativeLayout createContainer(boolean useDefaultBackground, int gapHeight) {
        RelativeLayout container = new RelativeLayout(APCore.getContext());
        // The background drawable is resolved by resource name at runtime through
        // IdentifierGetter.
        container.setBackgroundResource(IdentifierGetter.getDrawableIdentifier(APCore.getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(screenWidth, totalHeight);
        containerLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // A bottom margin is set only when useDefaultBackground is true, and a gapHeight of 0 or
        // less falls back to 100 dp; for example, gapHeight -5 becomes dpToPx(100).
        if (useDefaultBackground) {
            gapHeight = gapHeight <= 0 ? 100 : gapHeight;
            containerLp.bottomMargin = MediaUtils.dpToPx(APCore.getContext(), gapHeight);
        }
        container.setLayoutParams(containerLp);
        return container;
    }

    /**
     * Builds a vertical bar of two centred lines pinned to the container bottom: the bold,
     * shadowed title at titleHeight, then fixed secondary text at subTextHeight. The two heights
     * add up to bottomBarHeight, so the bar fits exactly.
     */
    private static ViewGroup buildLabelBar(String title) {
        LinearLayout labelBar = new LinearLayout(APCore.getContext());
        // Uses RelativeLayout params because the bar is added to the RelativeLayout container.
        labelBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight));
        ((RelativeLayout.LayoutParams) labelBar.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) labelBar.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        labelBar.setOrientation(LinearLayout.VERTICAL);

        TextView mainTextTv = new TextView(APCore.getContext());
        mainTextTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));
        mainTextTv.setText(title);
        mainTextTv.setGravity(Gravity.CENTER);
        mainTextTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mainTextTv.setTextColor(Color.parseColor(StringFog.a(new byte[]{}, new byte[]{})));
        mainTextTv.setTextSize(titleTextSize);
        mainTextTv.setShadowLayer(10.0f, 0f, 0f, Color.parseColor(StringFog.a(new byte[]{}, new byte[]{})));
        labelBar.addView(mainTextTv);

        TextView subTextTv = new TextView(APCore.getContext());
        LinearLayout.LayoutParams subTextTvLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, subTextHeight);
        subTextTv.setGravity(Gravity.CENTER);
        subTextTv.setLayoutParams(subTextTvLp);
        subTextTv.setText(StringFog.a(new byte[]{}, new byte[]{}));
        subTextTv.setTextColor(Color.parseColor(StringFog.a(new byte[]{}, new byte[]{})));
        subTextTv.setTextSize(subTextSize);
        labelBar.addView(subTextTv);

        return labelBar;
    }

    /**
     * Ten keyframes split the 1300 ms cycle into nine slices of about 144 ms each. The first five
     * swing between -10 and 15 and settle at 0, and the last four hold at 0, so each loop is a
     * burst followed by a pause.
     */
    private static void startRotateAnimation(View iconView, int iconSize) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(iconView, StringFog.a(new byte[]{}, new byte[]{}), -10, 15, -10, 15, 10, 0, 0, 0, 0, 0);
        animator.setDuration(1300);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Pivot (0, iconSize) is the icon's bottom-left corner.
        iconView.setPivotX(0);
        iconView.setPivotY(iconSize);

        animator.start();
        animator.setStartDelay(500);
    }

    /**
     * Nine keyframes split the 1500 ms cycle into eight slices: the first four move between 0 and
     * -70 twice and the last four hold at 0. The accelerate-decelerate interpolator spans the
     * whole cycle, so the slices do not take equal time.
     */
    private static void startSlideAnimation(View iconView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(iconView, StringFog.a(new byte[]{}, new byte[]{}), 0, -70, 0, -70, 0, 0, 0, 0, 0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        animator.start();
        animator.setStartDelay(500);
    }

    /**
     * Style 2 builds the sliding view and style 3 the rotating one; any other style returns null,
     * so callers must check the result. Sizes are recomputed on each call, so a screen rotation
     * between calls is picked up.
     */
    public static View createAdView(int style, boolean useDefaultBackground, int gapHeight) {
        // 在方法开头调用初始化
        initSizes();
        View view = null;
        switch (style) {
            case 2:
                view = buildSlidingIconView(useDefaultBackground, gapHeight);
                break;
            case 3:
                view = buildRotatingIconView(useDefaultBackground, gapHeight);
                break;
            default:
                break;
        }
        return view;
    }
}
