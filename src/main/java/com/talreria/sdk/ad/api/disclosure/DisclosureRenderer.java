/*
 * Adds a small rounded text panel to a container for an ad that auto-plays and has media info,
 * placed at the top or bottom with side margins. The text comes from formatted HTML whose links
 * are replaced by LinkClickSpan, each carrying its index, so tapping a link opens AdDialog2 for
 * that index on the currently resumed activity. Any exception while building is caught and
 * printed, so a failure adds no panel.
 */
package com.talreria.sdk.ad.api.disclosure;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.model.AdRecord;
import com.talreria.sdk.ad.nativ.NativeAdData;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.ad.widget.AdDialog2;
import com.talreria.sdk.ad.widget.StrokeTextView;
import com.talreria.sdk.core.utils.ActivityHandler;

public class DisclosureRenderer {

    /**
     * Same as the full form, with no extra bottom offset.
     */
    public static void render(Context context, ViewGroup container, boolean isTopBar, NativeAdData nativeAd) {
        render(context, container, isTopBar, 0, nativeAd);
    }

    public static void render(Context context, ViewGroup container, boolean isTopBar, int bottomOffsetPx, NativeAdData nativeAd) {
        try {
            // Nothing is shown unless the ad auto-plays and has media info; LinkClickSpan later
            // reads mediaInfo without a check.
            if (!nativeAd.autoPlay || nativeAd.mediaInfo == null) {
                return;
            }

            // 容器
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setTag(StringFog.a(new byte[]{}, new byte[]{}));

            // 文本
            StrokeTextView tv = new StrokeTextView(context);
            tv.setAutoLinkMask(Linkify.WEB_URLS);
            tv.setTextSize(10);
            tv.setTextColor(Color.parseColor(StringFog.a(new byte[]{}, new byte[]{})));
            tv.setStrokeColor(Color.parseColor(StringFog.a(new byte[]{}, new byte[]{})));
            String html = String.format(StringFog.a(new byte[]{}, new byte[]{}));
            Spanned spanned = Html.fromHtml(html);
            SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
            URLSpan[] uRLSpans = builder.getSpans(0, spanned.length(), URLSpan.class);
            // Index i is the link's position in getSpans order, which LinkClickSpan passes to
            // AdDialog2 as spanIndex.
            for (int i = 0; i < uRLSpans.length; i++) {
                URLSpan uRLSpan = uRLSpans[i];
                int start = builder.getSpanStart(uRLSpan);
                int end = builder.getSpanEnd(uRLSpan);
                int flags = builder.getSpanFlags(uRLSpan);
                LinkClickSpan myUrlSpan = new LinkClickSpan(i, nativeAd);
                // The replacement reuses the original start, end and flags before the URLSpan is
                // removed. The clickable range stays the same, but tapping no longer follows the
                // URL.
                builder.setSpan(myUrlSpan, start, end, flags);
                builder.removeSpan(uRLSpan);
                // 这里设置文本颜色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(StringFog.a(new byte[]{}, new byte[]{})));
                builder.setSpan(foregroundColorSpan, start, end, flags);
            }
            tv.setText2(builder);
            // LinkMovementMethod is needed for taps on a ClickableSpan to reach onClick.
            tv.setMovementMethod(LinkMovementMethod.getInstance());

            // 5 dp of padding on every side; dpToPx converts it to pixels for the current density.
            frameLayout.setPadding(MediaUtils.dpToPx(context, 5), MediaUtils.dpToPx(context, 5), MediaUtils.dpToPx(context, 5), MediaUtils.dpToPx(context, 5));
            frameLayout.addView(tv);

            GradientDrawable shape = new GradientDrawable();
            //矩形
            shape.setShape(GradientDrawable.RECTANGLE);
            //填充颜色
            shape.setColor(Color.parseColor(StringFog.a(new byte[]{}, new byte[]{})));
            // 设置不同的圆角半径
            shape.setCornerRadii(new float[]{
                    //上左
                    MediaUtils.dpToPx(context, 5),
                    MediaUtils.dpToPx(context, 5),
                    //上右
                    MediaUtils.dpToPx(context, 5),
                    MediaUtils.dpToPx(context, 5),
                    //右下
                    MediaUtils.dpToPx(context, 5),
                    MediaUtils.dpToPx(context, 5),
                    //下左
                    MediaUtils.dpToPx(context, 5),
                    MediaUtils.dpToPx(context, 5),
            });
            frameLayout.setBackground(shape);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isTopBar) {
                lp.gravity = Gravity.TOP;
            } else {
                lp.gravity = Gravity.BOTTOM;
            }
            lp.leftMargin = MediaUtils.dpToPx(context, 10);
            lp.rightMargin = MediaUtils.dpToPx(context, 10);
            // Only the top bar gets the 50 dp top margin.
            if (isTopBar) {
                lp.topMargin = MediaUtils.dpToPx(context, 50);
            }
            // bottomOffsetPx is already in pixels and is added to the 10 dp base. For example, at
            // 3x density 10 dp is 30 px, so an offset of 120 gives 150 px; zero or a negative
            // offset uses the base alone.
            if (bottomOffsetPx > 0) {
                lp.bottomMargin = MediaUtils.dpToPx(context, 10) + bottomOffsetPx;
            } else {
                lp.bottomMargin = MediaUtils.dpToPx(context, 10);
            }
            container.addView(frameLayout, lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces a URLSpan so that a tap opens AdDialog2 instead of following the link. It holds the
     * link's index and the ad it belongs to.
     */
    static class LinkClickSpan extends ClickableSpan {

        private int spanIndex;
        private NativeAdData nativeAd;

        public LinkClickSpan(int spanIndex, NativeAdData nativeAd) {
            this.spanIndex = spanIndex;
            this.nativeAd = nativeAd;
        }

        @Override
        public void onClick(View view) {
            // Copies the fields the dialog needs from mediaInfo into a fresh AdRecord on each tap.
            AdRecord adRecord = new AdRecord();
            adRecord.slotId = nativeAd.mediaInfo.slotId;
            adRecord.title = nativeAd.mediaInfo.title;
            adRecord.iconUrl = nativeAd.mediaInfo.iconUrl;
            adRecord.expireTime = nativeAd.mediaInfo.expireTime;
            adRecord.clickUrl = nativeAd.mediaInfo.clickUrl;
            adRecord.imageUrl = nativeAd.mediaInfo.imageUrl;
            adRecord.sign = nativeAd.mediaInfo.sign;

            // Shown on whichever activity is resumed at tap time, with the link index and false
            // passed through to AdDialog2.
            AdDialog2.show(ActivityHandler.getCurrentResumedActivity(), adRecord, spanIndex, false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }
            );
        }
    }
}
