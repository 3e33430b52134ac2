/*
 * Builds an interstitial ad view from a layout and view ids looked up by name at runtime. The view
 * holds an image, a countdown label and a web view filled with HTML ad content. The first
 * getOrCreateView call inflates the view, starts the countdown and attaches the click handler to
 * the image; later calls return the cached view. The countdown length comes from the ad unit's
 * configuration entry, and a main-thread Handler counts it down once per second, hiding the image
 * until the count reaches zero.
 */
package com.talreria.sdk.ad.interstitial.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdUIHelper;
import com.talreria.sdk.ad.AdWaterfall;
import com.talreria.sdk.ad.api.AdWebViewHelper;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.interstitial.InterstitialCallback2;
import com.talreria.sdk.ad.utils.AdClickHandler;
import com.talreria.sdk.ad.utils.AdConfig2;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;

import java.util.HashMap;

public class InterstitialCountdownView {
    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});
    public final Context context;
    public final String placementId;
    final InterstitialCallback2 listener;
    public View rootView;
    public WebView webView;
    public ImageView imageView;
    public TextView countdownText;
    private final String adUnitKey;

    public InterstitialCountdownView(Context context, String placementId, String adUnitKey, InterstitialCallback2 adRequestListener) {
        this.context = context;
        this.listener = adRequestListener;
        this.placementId = placementId;
        this.adUnitKey = adUnitKey;
    }

    /**
     * Packs the view's current size and the touch-down and touch-up coordinates into a ClickInfo;
     * width and height read 0 if the view has not been laid out yet.
     */
    private static ClickInfo createAdSize(View view, int downX, int downY, int upX, int upY) {
        ClickInfo adSize = new ClickInfo();
        adSize.width = view.getWidth();
        adSize.height = view.getHeight();
        adSize.downX = downX;
        adSize.downY = downY;
        adSize.upX = upX;
        adSize.upY = upY;
        return adSize;
    }

    /**
     * Inflates using parent only for layout parameters, without attaching to it, and stores
     * imageView, countdownText and webView in fields as a side effect, which the countdown code
     * relies on.
     */
    private View createView(Context context, ViewGroup parent) {
        // inflate the layout resolved by name at runtime
        View rootView = LayoutInflater.from(context).inflate(IdentifierGetter.getLayoutIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})),
                parent, false);
        imageView = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
        Bitmap adBitmap = APAdUIHelper.getAdBitmap3();
        imageView.setImageBitmap(adBitmap);
        countdownText = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
        webView = rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));

        // html ad content
        AdWebViewHelper.loadAdHtml(context, webView, placementId, new AdWebViewHelper.ClickInfoListener() {
            @Override
            public void onClickInfo(ClickInfo clickInfo) {
                // Passes click info reported by the web content straight to the listener.
                listener.onAdSelected(clickInfo);
            }
        });
        return rootView;
    }

    private View getOrCreateView(ViewGroup parent, AdClickHandler adClickHandler) {
        // Only the first call builds the view; later calls ignore parent and adClickHandler and do
        // not restart the countdown.
        if (rootView == null) {
            rootView = createView(context, parent);
            // Runs after createView so that countdownText and imageView exist when count messages
            // are handled.
            startCountdown();
            adClickHandler.setupClickListener(imageView);
        }
        return rootView;
    }

    /**
     * Reloads the configuration on each call. Example: a weighted entry with weight 3 shows 3, 2
     * and 1 a second apart, then hides the label and shows the image.
     */
    public void startCountdown() {
        int seconds = 0;
        try {
            AdConfig2.loadConfig();
            HashMap<String, Object> adSetting = AdConfig2.findEntry(adUnitKey);

            AdWaterfall adWaterfall = new AdWaterfall(adSetting);
            AdWaterfall.WaterfallConfig config = adWaterfall.settings;
            // Null settings or an unweighted configuration skips the countdown and shows the image
            // at once.
            if (config != null && config.isWeighted()) {
                seconds = config.getWeight();
                LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + seconds);
                // Message code 1 carries the remaining seconds as a boxed Integer in obj.
                countdownHandler.sendMessage(countdownHandler.obtainMessage(1, seconds));
                return;
            }
            showImage();
        } catch (Exception e) {
            showImage();
        }
    }

    private void showImage() {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void hideImage() {
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to the main looper, so label and image updates run on the UI thread whatever thread
     * posts the first message; only what == 1 is handled.
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int seconds2 = (Integer) msg.obj;
                // A starting value of 0 or less ends at once: the label is hidden and the image is
                // shown.
                if (seconds2 > 0) {
                    hideImage();
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.setText(String.valueOf(seconds2));
                    seconds2 -= 1;
                    // Posts the next tick 1000 ms later with the count reduced by one.
                    countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(1, seconds2), 1000);
                } else {
                    countdownText.setVisibility(View.GONE);
                    showImage();
                }
            }
        }
    };

    /**
     * Forwards web click info to the owning view's listener, the same way the anonymous listener
     * in createView does.
     */
    public static final class WebViewCallback implements AdWebViewHelper.ClickInfoListener {
        final InterstitialCountdownView countdownView;

        public WebViewCallback(InterstitialCountdownView countdownView) {
            this.countdownView = countdownView;
        }

        @Override
        public final void onClickInfo(ClickInfo clickInfo) {
            countdownView.listener.onAdSelected(clickInfo);
        }
    }
}
