/*
 * Wraps an APAdBanner in a RelativeLayout that inflates its own layout and gives the banner an
 * inner container to draw into. The constructor connects banner events to the caller's listener
 * and passes this view as the source. Callers may tune the size, refresh interval and deeplink
 * tip, then call load once, and call destroy when done. On a blocked device the constructor stops
 * before inflating, so banner and container stay null and every later method becomes a no-op,
 * returns zero, or reports a load failure.
 */
package com.talreria.sdk.ad.banner;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.banner.BannerLayout;
import com.talreria.sdk.ad.listener.APAdBannerViewListener;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.others.APAdError;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.DeviceBlockChecker;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;

public class APAdBannerView extends RelativeLayout {

    private APAdBanner banner;
    private APAdBannerViewListener listener;
    private ViewGroup container;
    /**
     * Set only after banner.load() returns normally, which makes load one-shot; destroy never
     * clears it.
     */
    private boolean loaded = false;
    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});

    public APAdBannerView(String adUnitId, APAdBannerSize size, APAdBannerViewListener listener) {
        super(APCore.getContext());
        this.listener = listener;
        if (DeviceBlockChecker.isBlocked()) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(APCore.getContext()).inflate(IdentifierGetter.getLayoutIdentifier(APCore.getContext(), StringFog.decode(new byte[]{}, new byte[]{})), this);
        // The container is looked up inside the inflated layout; the banner renders into it and
        // setImageAcceptedSize resizes it.
        container = viewGroup.findViewById(IdentifierGetter.getIDIdentifier(APCore.getContext(), StringFog.decode(new byte[]{}, new byte[]{})));
        LogUtils.d(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}) + size.getSize());
        // Each callback forwards to the listener passed to this constructor, with this view as the
        // source; onError wraps the code and message in an APAdError.
        banner = new APAdBanner(adUnitId, size, container, new APAdBanner.BannerCallback2() {

            @Override
            public void onAdShow() {
                listener.onAPAdBannerViewLoadSuccess(APAdBannerView.this);
            }

            @Override
            public void onError(int code, String message) {
                listener.onAPAdBannerViewLoadFail(APAdBannerView.this, new APAdError(code, message));
            }

            @Override
            public void onAdReady() {
                listener.onAPAdBannerViewPresentSuccess(APAdBannerView.this);
            }

            @Override
            public void onAdClose() {
                listener.onAPAdBannerViewClick(APAdBannerView.this);
            }
        });
    }

    /**
     * Resizes both the container's layout params and the banner view's recorded container size so
     * the two agree; any failure, including one from unit conversion, is only logged.
     */
    public void setImageAcceptedSize(int width, int height) {
        try {
            int[] size = computeAcceptedSize(width, height);
            int finalWidth = size[0];
            int finalHeight = size[1];
            if (container != null) {
                container.setLayoutParams(new RelativeLayout.LayoutParams(finalWidth, finalHeight));
            }
            // banner.bannerView may still be null, in which case only the container is resized.
            if (banner != null) {
                if (banner.bannerView != null) {
                    BannerLayout bannerView = banner.bannerView;
                    bannerView.containerWidth = finalWidth;
                    bannerView.containerHeight = finalHeight;
                }
            }
        } catch (Throwable t) {
            LogUtils.w(TAG, StringFog.decode(new byte[]{}, new byte[]{}), t);
        }
    }

    // Converts the requested size from dp to px and caps it at the screen size.
    private int[] computeAcceptedSize(int width, int height) {
        int maxWidth = MediaUtils.dpToPx(getContext(), width);
        int maxHeight = MediaUtils.dpToPx(getContext(), height);
        // Width and height are capped independently: if dpToPx gives 800 and the screen is 720 px
        // wide, finalWidth becomes 720, while a smaller height passes through unchanged.
        int finalWidth =
                maxWidth > CoreUtils.getScreenWidth(getContext()) ? CoreUtils.getScreenWidth(getContext()) : maxWidth;
        int finalHeight =
                maxHeight > CoreUtils.getScreenHeight(getContext()) ? CoreUtils.getScreenHeight(getContext()) :
                        maxHeight;
        int[] size = {finalWidth, finalHeight};
        return size;
    }

    /**
     * Clamps seconds into a refresh interval in milliseconds: zero or negative gives 0, 1 to 19
     * becomes 20, 20 to 119 passes through, and 120 or more becomes 120; for example, 5 gives
     * 20000 ms and 45 gives 45000 ms.
     */
    public void setRefreshTimer(int seconds) {
        if (banner == null) {
            return;
        }
        int s;
        if (seconds <= 0) {
            s = 0;
        } else if (seconds < 20) {
            s = 20;
        } else if (seconds < 120) {
            s = seconds;
        } else {
            s = 120;
        }
        // The long literal makes the multiplication happen in long arithmetic.
        banner.refreshIntervalMs = s * 1000L;
    }

    /**
     * Starts loading only once; a second call, or a call when the banner was never built, reports
     * error 51002 to the listener instead.
     */
    public void load() {
        try {
            if (banner != null && !loaded) {
                banner.load();
                // The flag is set after banner.load(), so if that call throws, loaded stays false
                // and a later call can retry; in that case the throwable's text is appended to the
                // 51002 message.
                loaded = true;
            } else {
                if (listener != null) {
                    listener.onAPAdBannerViewLoadFail(this, new APAdError(51002, StringFog.decode(new byte[]{}, new byte[]{})));
                }
            }
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAPAdBannerViewLoadFail(this, new APAdError(51002, StringFog.decode(new byte[]{}, new byte[]{}) + e));
            }
        }
    }

    /**
     * Null or empty content is ignored, which keeps any tip set earlier.
     */
    public void setDeeplinkTipWithTitle(String content) {
        try {
            if (banner == null) {
                return;
            }
            if (TextUtils.isEmpty(content)) {
                return;
            }
            banner.deepLinkTips = content;
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Returns 0 when no banner exists, otherwise whatever the banner reports.
     */
    public int getECPM() {
        if (banner != null) {
            return banner.getECPM();
        }
        return 0;
    }

    /**
     * Releases the banner but leaves loaded set, so calling load after destroy reports a failure
     * rather than reloading.
     */
    public void destroy() {
        try {
            if (banner != null) {
                banner.destroy();
            }
        } catch (Throwable t) {
            LogUtils.w(TAG, StringFog.decode(new byte[]{}, new byte[]{}), t);
        }
    }
}
