/*
 * Runs one ad slot end to end for manual testing, writing every SDK callback to an on-screen log.
 * The launching screen passes a serialized slot record, and onCreate builds the screen and wires
 * two buttons: one starts a load, the other shows what was loaded. loadAd releases any previous
 * ad, turns both buttons off, builds one SDK ad object chosen by the slot's type string and keeps
 * it in currentAd. Each listener callback logs through appendLog and turns back on whichever
 * button fits the next step. showAd later casts currentAd back to the class stored by the matching
 * load branch, so the type checks in the two methods must agree. The video controls act on
 * nativeVideoView, which only the native branch of showAd fills in.
 */
package com.talreria.sdk.debug.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APBaseAD;
import com.talreria.sdk.ad.banner.APAdBannerSize;
import com.talreria.sdk.ad.banner.APAdBannerView;
import com.talreria.sdk.ad.interstitial.APAdInterstitial;
import com.talreria.sdk.ad.listener.APAdBannerViewListener;
import com.talreria.sdk.ad.listener.APAdInterstitialListener;
import com.talreria.sdk.ad.listener.APAdNativeListener;
import com.talreria.sdk.ad.listener.APAdNativeVideoViewListener;
import com.talreria.sdk.ad.listener.APAdRewardVideoListener;
import com.talreria.sdk.ad.listener.APAdSplashListener;
import com.talreria.sdk.ad.nativ.APAdNative;
import com.talreria.sdk.ad.nativ.APAdNativeAdContainer;
import com.talreria.sdk.ad.nativ.APAdNativeVideoState;
import com.talreria.sdk.ad.nativ.APAdNativeVideoView;
import com.talreria.sdk.ad.splash.APAdSplash;
import com.talreria.sdk.ad.utils.DrawableUtils;
import com.talreria.sdk.ad.video.APAdRewardVideo;
import com.talreria.sdk.core.others.APAdError;
import com.talreria.sdk.core.utils.BitmapLoader;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a single slot. It keeps at most one live ad in currentAd and releases it before each
 * new load and when the activity is destroyed.
 */
public class APADDebugRunActivity extends Activity {
    /**
     * Tag passed to LogUtils when the reflective field read in readSuperStringField fails.
     */
    private static final String logTag = StringFog.decode(new byte[]{}, new byte[]{});
    /**
     * Intent extra key. start writes the slot under it, and onCreate and loadSlotData read it
     * back, so both sides must use this same constant.
     */
    private static final String EXTRA_SLOT_DATA = StringFog.decode(new byte[]{}, new byte[]{});
    /**
     * Slot under test. Its type string selects the branch in onCreate, loadAd, showAd and
     * refreshSlotInfo. Its label goes to every ad constructor and into the info line.
     */
    APADDebugActivity.SlotData slotData;
    private TextView infoText;
    /**
     * Log area that appendLog grows and the clear button empties. It is package-private so the
     * anonymous listener classes can reach it.
     */
    TextView logView;
    private Button clearButton;
    private Button primaryButton;
    private Button secondaryButton;
    /**
     * Host for splash ads. loadAd empties it before each load, and the splash dismiss and
     * present-failure callbacks empty it again.
     */
    LinearLayout splashContainer;
    /**
     * Host for banner views and for the native ad container built in showAd. It is emptied at the
     * start of every load.
     */
    LinearLayout adContainer;
    private Button playButton;
    private Button pauseButton;
    private Button muteButton;
    private Button unmuteButton;
    private CheckBox playCheckBox;
    /**
     * Panel with the play, pause, mute and unmute controls. It is made visible only when a native
     * ad supplies a video view, and the next loadAd or clearAdViews hides it again.
     */
    View videoContainer;

    /**
     * The one ad currently alive, typed as Object because it can be any of the five SDK ad classes
     * created in loadAd. showAd casts it to the class the matching load branch stored, and
     * destroyAd sets it back to null.
     */
    Object currentAd;
    /**
     * Video view of the shown native ad. Only the native branch of showAd assigns it, and
     * destroyAd does not reset it. While it is null, the four video control methods do nothing.
     */
    APAdNativeVideoView nativeVideoView;

    /**
     * Entry point for other screens. It packs the slot into the intent under EXTRA_SLOT_DATA,
     * which needs SlotData to be Serializable, and starts this activity through CoreUtils.
     */
    public static void start(Activity from, APADDebugActivity.SlotData slotData) {
        Intent intent = new Intent(from, APADDebugRunActivity.class);
        intent.putExtra(EXTRA_SLOT_DATA, slotData);
        CoreUtils.startActivity(from, intent);
    }

    /**
     * Builds the screen for the slot. It inflates the layout, looks up every view by a resource
     * name resolved at run time, sets the info line and button labels, and attaches the click
     * handlers. It needs the extra written by start: without it slotData is null and the info line
     * below throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it sets on the window is in
        // place before any view is inflated.
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);
        // The layout id is resolved by name through IdentifierGetter instead of a compiled
        // resource constant, so a wrong name only shows up at run time.
        setContentView(IdentifierGetter.getLayoutIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));

        // Returns the deserialized slot record, or null if the activity was launched without the
        // extra.
        slotData = (APADDebugActivity.SlotData) getIntent().getSerializableExtra(EXTRA_SLOT_DATA);
        // Each lookup below must follow setContentView. Before it, findViewById returns null and
        // the later setText and setOnClickListener calls throw.
        infoText = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        logView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        // Lets the log TextView scroll its own text once the messages exceed its height.
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        clearButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        primaryButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        secondaryButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        
        splashContainer = (LinearLayout) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        adContainer = (LinearLayout) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        
        videoContainer = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        playButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        pauseButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        muteButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        unmuteButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        playCheckBox = (CheckBox) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        // The info line joins a fixed prefix, the slot type, a separator and the slot label.
        infoText.setText(StringFog.decode(new byte[]{}, new byte[]{}) + slotData.type + StringFog.decode(new byte[]{-31}, new byte[]{}) + slotData.label);
        primaryButton.setBackgroundDrawable(DrawableUtils.buttonBackground());
        secondaryButton.setBackgroundDrawable(DrawableUtils.buttonBackground());
        // Maps the type string to a small index the way a string switch does. The hashCode is
        // compared first, then equals confirms the match, because different strings can share a
        // hash.
        String str = slotData.type;
        // 65535 is the char form of -1 and matches no index, so an unrecognised type leaves the
        // buttons exactly as the layout defines them.
        char c = 65535;
        int hashCode = str.hashCode();
        // These two hashes are the same constants that loadAd routes to its banner branch
        // (-1396342996) and its splash branch (-895866265).
        if (hashCode != -1396342996) {
            if (hashCode == -895866265 && str.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                c = 1;
            }
        } else if (str.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
            c = 0;
        }
        // For those two types the ad appears as part of loading, so the separate show button is
        // hidden and the primary button gets its own label.
        if (c == 0 || c == 1) {
            secondaryButton.setVisibility(View.GONE);
            primaryButton.setText(StringFog.decode(new byte[]{}, new byte[]{}));
        }
        // The primary button always starts a fresh load. The secondary button presents whatever
        // the last successful load produced.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.loadAd();
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.showAd();
            }
        });
        // Clears only the visible log text; the ad and the button states are left as they are.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.logView.setText("");
            }
        });
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.muteVideo();
            }
        });
        unmuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.unmuteVideo();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.playVideo();
            }
        });
        
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.pauseVideo();
            }
        });
        
        // Both checking and unchecking call playVideo, because the new state of the box is
        // ignored.
        playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                APADDebugRunActivity.this.playVideo();
            }
        });
    }

    /**
     * Re-reads the slot from the launching intent with the same call onCreate uses. It gives the
     * same record as long as the intent is unchanged.
     */
    private void loadSlotData() {
        slotData = (APADDebugActivity.SlotData) getIntent().getSerializableExtra(EXTRA_SLOT_DATA);
    }

    /**
     * Repeats the view lookups done in onCreate. It only works after setContentView has inflated
     * the layout; otherwise every field ends up null and the scroll setup on logView throws.
     */
    private void bindViews() {
        infoText = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        logView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        clearButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        primaryButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        secondaryButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        
        splashContainer = (LinearLayout) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        adContainer = (LinearLayout) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        
        videoContainer = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        playButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        pauseButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        muteButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        unmuteButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        playCheckBox = (CheckBox) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
    }

    /**
     * Attaches the same handlers as onCreate. Calling it again replaces each view's single click
     * or check listener rather than adding a second one.
     */
    private void bindListeners() {
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.loadAd();
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.showAd();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.logView.setText("");
            }
        });
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.muteVideo();
            }
        });
        unmuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.unmuteVideo();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.playVideo();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                APADDebugRunActivity.this.pauseVideo();
            }
        });
        playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                APADDebugRunActivity.this.playVideo();
            }
        });
    }

    /**
     * The four video control methods act only when showAd has stored a native video view. For
     * every other ad type, and for native ads without video, the buttons and the check box do
     * nothing.
     */
    private void muteVideo() {
        if (nativeVideoView != null) {
            nativeVideoView.setMute(true);
        }
    }

    private void unmuteVideo() {
        if (nativeVideoView != null) {
            nativeVideoView.setMute(false);
        }
    }

    private void playVideo() {
        if (nativeVideoView != null) {
            nativeVideoView.play();
        }
    }

    private void pauseVideo() {
        if (nativeVideoView != null) {
            nativeVideoView.pause();
        }
    }

    /**
     * Adds one line to the log and can be called from any thread. runOnUiThread runs the update at
     * once when already on the UI thread and otherwise posts it there. The Runnable captures the
     * final message parameter.
     */
    final void appendLog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Rebuilds the whole text as old text plus message plus a newline, so each call
                // copies the full log. Appends get slower as the log grows, until it is cleared.
                APADDebugRunActivity.this.logView.setText(APADDebugRunActivity.this.logView.getText().toString() + message + "\n");
            }
        });
    }

    /**
     * Releases the current ad through its SDK destroy method and forgets it. With no ad it only
     * resets the field. It is called by loadAd, clearAdViews and onDestroy.
     */
    final void destroyAd() {
        // Any ad that extends APBaseAD is destroyed here; instanceof is false for null, so the
        // null check and the type check agree.
        if (currentAd != null && (currentAd instanceof APBaseAD)) {
            ((APBaseAD) currentAd).destroy();
        }
        // A banner view gets a destroy call through its own class, in a check separate from the
        // APBaseAD case above.
        if (currentAd instanceof APAdBannerView) {
            ((APAdBannerView) currentAd).destroy();
        }
        // Cleared after the destroy calls, so later code sees no ad rather than a released one.
        currentAd = null;
    }

    /**
     * Brings the screen back to the state loadAd starts from: no ad, both containers empty, video
     * controls hidden. The buttons are not touched.
     */
    private void clearAdViews() {
        destroyAd();
        splashContainer.removeAllViews();
        adContainer.removeAllViews();
        videoContainer.setVisibility(View.GONE);
    }

    /**
     * Starts loading the slot's ad. The order matters: the previous ad is destroyed and its views
     * removed before a new object is made, and both buttons are turned off so no second load or
     * early show can start while this one is pending. The chosen branch creates an ad whose
     * listener logs each event and turns the right button back on, starts it, and stores it in
     * currentAd for showAd.
     */
    private void loadAd() {
        destroyAd();
        splashContainer.removeAllViews();
        adContainer.removeAllViews();
        videoContainer.setVisibility(View.GONE);
        // From here on the callbacks decide which button returns. Failures enable primary, and a
        // load success of an interstitial, reward video or native ad enables secondary.
        disablePrimaryButton();
        disableSecondaryButton();
        // The first log line of each run names the label being loaded.
        appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + slotData.label);
        String str = slotData.type;
        // Uses the same hash-then-equals mapping as onCreate, with its own numbering: 0 splash, 1
        // interstitial, 2 banner, 3 reward video, 4 native. An unmatched type keeps 65535, and the
        // default branch returns with both buttons still off.
        char c = 65535;
        switch (str.hashCode()) {
            case -1396342996:
                if (str.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    c = 2;
                    break;
                }
                break;
            case -1052618729:
                if (str.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    c = 4;
                    break;
                }
                break;
            case -895866265:
                if (str.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    c = 0;
                    break;
                }
                break;
            case 604727084:
                if (str.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    c = 1;
                    break;
                }
                break;
            case 1853460170:
                if (str.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    c = 3;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                // For a splash, the banner and native area is hidden so the splash has the screen.
                // The splash then loads and presents itself into splashContainer in one call,
                // which is why it has no separate show step.
                adContainer.setVisibility(View.GONE);
                APAdSplash splashAd = new APAdSplash(slotData.label, new APAdSplashListener() {
                    @Override
                    public final void onAPAdSplashClick(APAdSplash splash) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onAPAdSplashDidAssembleViewFail(APAdSplash splash, APAdError error) {
                        // A view assembly failure is only logged; the buttons stay off until a
                        // later dismiss, present or load callback changes them.
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                    }

                    @Override
                    public final void onAPAdSplashDidPresentLanding(APAdSplash splash) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onAPAdSplashDidDismissLanding(APAdSplash splash) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onAPAdSplashApplicationWillEnterBackground(APAdSplash splash) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    // On dismiss the splash views are removed and primary returns for another run.
                    @Override
                    public final void onAPAdSplashDismiss(APAdSplash splash) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                        APADDebugRunActivity.this.splashContainer.removeAllViews();
                        APADDebugRunActivity.this.enablePrimaryButton();
                    }

                    @Override
                    public final void onAPAdSplashPresentTimeLeft(long timeleft) {
                        // Logs each remaining-time value exactly as the SDK passes it.
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + timeleft);
                    }

                    // Primary is turned back on as soon as the splash appears, not only after it
                    // is dismissed.
                    @Override
                    public final void onAPAdSplashPresentSuccess(APAdSplash splash) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                        APADDebugRunActivity.this.enablePrimaryButton();
                    }

                    @Override
                    public final void onAPAdSplashPresentFail(APAdSplash splash, APAdError error) {
                        // On a present failure, any partial splash views are removed along with
                        // logging the code and message.
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                        APADDebugRunActivity.this.splashContainer.removeAllViews();
                        APADDebugRunActivity.this.enablePrimaryButton();
                    }

                    @Override
                    public final void onAPAdSplashRenderSuccess(APAdSplash splash) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onAPAdSplashLoadSuccess(APAdSplash splash) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onAPAdSplashLoadFail(APAdSplash splash, APAdError error) {
                        // A load failure leaves splashContainer as it is and only turns primary
                        // back on.
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                        APADDebugRunActivity.this.enablePrimaryButton();
                    }
                });
                // Loading and presenting happen in one call, and currentAd is set as soon as the
                // call returns.
                splashAd.loadAndPresentWithViewContainer(splashContainer);
                currentAd = splashAd;
                return;
            case 1:
                // For an interstitial this only loads. Secondary is turned on by a load success,
                // so showAd can present it.
                APAdInterstitial adInterstitial = new APAdInterstitial(slotData.label, new APAdInterstitialListener() {
                    @Override
                    public final void onApAdInterstitialClick(APAdInterstitial apAdInterstitial) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onApAdInterstitialDidPresentLanding(APAdInterstitial apAdInterstitial) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onApAdInterstitialDidDismissLanding(APAdInterstitial apAdInterstitial) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial apAdInterstitial) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onAPAdInterstitialDismiss(APAdInterstitial apAdInterstitial) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onApAdInterstitialPresentSuccess(APAdInterstitial apAdInterstitial) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onApAdInterstitialPresentFail(APAdInterstitial apAdInterstitial, APAdError error) {
                        // After a present failure, primary returns so the user can load again.
                        // Secondary stays off because showAd already turned it off.
                        APADDebugRunActivity.this.enablePrimaryButton();
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                    }

                    @Override
                    public final void onApAdInterstitialLoadSuccess(APAdInterstitial apAdInterstitial) {
                        APADDebugRunActivity.this.enableSecondaryButton();
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onApAdInterstitialLoadFail(APAdInterstitial apAdInterstitial, APAdError error) {
                        // A load failure leaves secondary off, so showAd cannot be reached through
                        // the button with an unloaded interstitial.
                        APADDebugRunActivity.this.enablePrimaryButton();
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                    }
                });
                adInterstitial.load();
                currentAd = adInterstitial;
                return;
            case 2:
                // The banner is created with the 728x90 size constant and the slot label. Right
                // after loading it is added to adContainer, so it occupies the layout while its
                // content loads.
                APAdBannerView bannerView = new APAdBannerView(slotData.label, APAdBannerSize.APAdBannerSize728x90, new APAdBannerViewListener() {
                    @Override
                    public final void onAPAdBannerViewClick(APAdBannerView bannerView) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + APADDebugRunActivity.this.slotData.label);
                    }

                    @Override
                    public final void onAPAdBannerViewPresentSuccess(APAdBannerView bannerView) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onAPAdBannerViewLoadSuccess(APAdBannerView bannerView) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onAPAdBannerViewLoadFail(APAdBannerView bannerView, APAdError error) {
                        // For a banner, only a load failure turns primary back on. The success
                        // callbacks just log, and the secondary button is hidden for this type.
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                        APADDebugRunActivity.this.enablePrimaryButton();
                    }
                });
                // Passes 380 by 90 as the accepted image size, independent of the size constant
                // given to the constructor.
                bannerView.setImageAcceptedSize(380, 90);
                // Passes 20 to the SDK's refresh timer.
                bannerView.setRefreshTimer(20);
                bannerView.load();
                adContainer.addView(bannerView);
                currentAd = bannerView;
                return;
            case 3:
                // For a reward video this loads first. Secondary returns on load success so showAd
                // can present it, and presenting or failing brings primary back.
                APAdRewardVideo rewardVideo = new APAdRewardVideo(slotData.label, new APAdRewardVideoListener() {
                    @Override
                    public final void onAPAdRewardVideoClick(APAdRewardVideo rewardVideo) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onAPAdRewardVideoDidPlayComplete(APAdRewardVideo rewardVideo) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onAPAdRewardVideoDismiss(APAdRewardVideo rewardVideo) {
                        // Dismiss turns secondary off, which ends the show step that showAd left
                        // enabled.
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                        APADDebugRunActivity.this.disableSecondaryButton();
                    }

                    @Override
                    public final void onAPAdRewardVideoPresentSuccess(APAdRewardVideo rewardVideo) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                        // Primary returns once the video is on screen, so a new load can be
                        // started after it.
                        APADDebugRunActivity.this.enablePrimaryButton();
                    }

                    @Override
                    public final void onAPAdRewardVideoPresentFail(APAdRewardVideo rewardVideo, APAdError error) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                        APADDebugRunActivity.this.enablePrimaryButton();
                    }

                    @Override
                    public final void onAPAdRewardVideoLoadSuccess(APAdRewardVideo rewardVideo) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                        APADDebugRunActivity.this.enableSecondaryButton();
                    }

                    @Override
                    public final void onAPAdRewardVideoLoadFail(APAdRewardVideo rewardVideo, APAdError error) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                        APADDebugRunActivity.this.enablePrimaryButton();
                    }
                });
                rewardVideo.load();
                currentAd = rewardVideo;
                // Primary was already turned off at the start of loadAd; this keeps it off after
                // load() returns.
                disablePrimaryButton();
                return;
            case 4:
                // For a native ad this only loads. On load success showAd builds the views and
                // binds the ad to them.
                APAdNative adNative = new APAdNative(slotData.label, new APAdNativeListener() {
                    @Override
                    public final void onApAdNativeDidLoadSuccess(APAdNative adNative) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                        // Load success is the only callback here that turns secondary on. Click
                        // and landing events just log.
                        APADDebugRunActivity.this.enableSecondaryButton();
                    }

                    @Override
                    public final void onApAdNativeDidLoadFail(APAdNative adNative, APAdError error) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                        APADDebugRunActivity.this.enablePrimaryButton();
                    }

                    @Override
                    public final void onAPAdNativePresentSuccess(APAdNative adNative) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onApAdNativeDidClick(APAdNative adNative) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onApAdNativeDidPresentLanding(APAdNative adNative) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onApAdNativeDidDismissLanding(APAdNative adNative) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }

                    @Override
                    public final void onApAdNativeApplicationWillEnterBackground(APAdNative adNative) {
                        APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                    }
                });
                adNative.load();
                currentAd = adNative;
                return;
            // An unknown type creates nothing, currentAd stays null from destroyAd, and both
            // buttons remain off.
            default:
                return;
        }
    }

    /**
     * Builds, loads and stores a reward video the same way loadAd's reward branch does, but
     * without destroying the previous ad or clearing the views first. A caller has to do that
     * itself to keep a single live ad.
     */
    private void loadRewardVideo() {
        APAdRewardVideo rewardVideo = new APAdRewardVideo(slotData.label, new APAdRewardVideoListener() {
            @Override
            public final void onAPAdRewardVideoClick(APAdRewardVideo rewardVideo) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onAPAdRewardVideoDidPlayComplete(APAdRewardVideo rewardVideo) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onAPAdRewardVideoDismiss(APAdRewardVideo rewardVideo) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                APADDebugRunActivity.this.disableSecondaryButton();
            }

            @Override
            public final void onAPAdRewardVideoPresentSuccess(APAdRewardVideo rewardVideo) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                APADDebugRunActivity.this.enablePrimaryButton();
            }

            @Override
            public final void onAPAdRewardVideoPresentFail(APAdRewardVideo rewardVideo, APAdError error) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                APADDebugRunActivity.this.enablePrimaryButton();
            }

            @Override
            public final void onAPAdRewardVideoLoadSuccess(APAdRewardVideo rewardVideo) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                APADDebugRunActivity.this.enableSecondaryButton();
            }

            @Override
            public final void onAPAdRewardVideoLoadFail(APAdRewardVideo rewardVideo, APAdError error) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                APADDebugRunActivity.this.enablePrimaryButton();
            }
        });
        rewardVideo.load();
        currentAd = rewardVideo;
        disablePrimaryButton();
    }

    /**
     * Same splash setup as loadAd's splash branch, including hiding adContainer, again without the
     * teardown that loadAd runs first.
     */
    private void loadSplash() {
        adContainer.setVisibility(View.GONE);
        APAdSplash splashAd = new APAdSplash(slotData.label, new APAdSplashListener() {
            @Override
            public final void onAPAdSplashClick(APAdSplash splash) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onAPAdSplashDidAssembleViewFail(APAdSplash splash, APAdError error) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
            }

            @Override
            public final void onAPAdSplashDidPresentLanding(APAdSplash splash) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onAPAdSplashDidDismissLanding(APAdSplash splash) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onAPAdSplashApplicationWillEnterBackground(APAdSplash splash) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onAPAdSplashDismiss(APAdSplash splash) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                APADDebugRunActivity.this.splashContainer.removeAllViews();
                APADDebugRunActivity.this.enablePrimaryButton();
            }

            @Override
            public final void onAPAdSplashPresentTimeLeft(long timeleft) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + timeleft);
            }

            @Override
            public final void onAPAdSplashPresentSuccess(APAdSplash splash) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                APADDebugRunActivity.this.enablePrimaryButton();
            }

            @Override
            public final void onAPAdSplashPresentFail(APAdSplash splash, APAdError error) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                APADDebugRunActivity.this.splashContainer.removeAllViews();
                APADDebugRunActivity.this.enablePrimaryButton();
            }

            @Override
            public final void onAPAdSplashRenderSuccess(APAdSplash splash) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onAPAdSplashLoadSuccess(APAdSplash splash) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onAPAdSplashLoadFail(APAdSplash splash, APAdError error) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                APADDebugRunActivity.this.enablePrimaryButton();
            }
        });
        splashAd.loadAndPresentWithViewContainer(splashContainer);
        currentAd = splashAd;
    }

    /**
     * Same banner setup as loadAd's banner branch. The view is added to adContainer, so any
     * earlier banner stays beside it unless the container is emptied first.
     */
    private void loadBanner() {
        APAdBannerView bannerView = new APAdBannerView(slotData.label, APAdBannerSize.APAdBannerSize728x90, new APAdBannerViewListener() {
            @Override
            public final void onAPAdBannerViewClick(APAdBannerView bannerView) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + APADDebugRunActivity.this.slotData.label);
            }

            @Override
            public final void onAPAdBannerViewPresentSuccess(APAdBannerView bannerView) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onAPAdBannerViewLoadSuccess(APAdBannerView bannerView) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onAPAdBannerViewLoadFail(APAdBannerView bannerView, APAdError error) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                APADDebugRunActivity.this.enablePrimaryButton();
            }
        });
        bannerView.setImageAcceptedSize(380, 90);
        bannerView.setRefreshTimer(20);
        bannerView.load();
        adContainer.addView(bannerView);
        currentAd = bannerView;
    }

    /**
     * Same interstitial setup as loadAd's interstitial branch, without tearing down the previous
     * ad.
     */
    private void loadInterstitial() {
        APAdInterstitial adInterstitial = new APAdInterstitial(slotData.label, new APAdInterstitialListener() {
            @Override
            public final void onApAdInterstitialClick(APAdInterstitial apAdInterstitial) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onApAdInterstitialDidPresentLanding(APAdInterstitial apAdInterstitial) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onApAdInterstitialDidDismissLanding(APAdInterstitial apAdInterstitial) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial apAdInterstitial) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onAPAdInterstitialDismiss(APAdInterstitial apAdInterstitial) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onApAdInterstitialPresentSuccess(APAdInterstitial apAdInterstitial) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onApAdInterstitialPresentFail(APAdInterstitial apAdInterstitial, APAdError error) {
                APADDebugRunActivity.this.enablePrimaryButton();
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
            }

            @Override
            public final void onApAdInterstitialLoadSuccess(APAdInterstitial apAdInterstitial) {
                APADDebugRunActivity.this.enableSecondaryButton();
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onApAdInterstitialLoadFail(APAdInterstitial apAdInterstitial, APAdError error) {
                APADDebugRunActivity.this.enablePrimaryButton();
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
            }
        });
        adInterstitial.load();
        currentAd = adInterstitial;
    }

    /**
     * Same native setup as loadAd's native branch, without tearing down the previous ad.
     */
    private void loadNativeAd() {
        APAdNative adNative = new APAdNative(slotData.label, new APAdNativeListener() {
            @Override
            public final void onApAdNativeDidLoadSuccess(APAdNative adNative) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                APADDebugRunActivity.this.enableSecondaryButton();
            }

            @Override
            public final void onApAdNativeDidLoadFail(APAdNative adNative, APAdError error) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + error.getCode() + StringFog.decode(new byte[]{}, new byte[]{}) + error.getMsg());
                APADDebugRunActivity.this.enablePrimaryButton();
            }

            @Override
            public final void onAPAdNativePresentSuccess(APAdNative adNative) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onApAdNativeDidClick(APAdNative adNative) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onApAdNativeDidPresentLanding(APAdNative adNative) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onApAdNativeDidDismissLanding(APAdNative adNative) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onApAdNativeApplicationWillEnterBackground(APAdNative adNative) {
                APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
            }
        });
        adNative.load();
        currentAd = adNative;
    }

    /**
     * These four helpers are the only code in this class that changes the buttons' enabled state.
     * The load and show flows switch the two buttons between them.
     */
    final void enablePrimaryButton() {
        primaryButton.setEnabled(true);
    }

    final void enableSecondaryButton() {
        secondaryButton.setEnabled(true);
    }

    final void disablePrimaryButton() {
        primaryButton.setEnabled(false);
    }

    final void disableSecondaryButton() {
        secondaryButton.setEnabled(false);
    }

    // Reads a String field declared on the current ad's superclass via reflection.
    private String readSuperStringField() {
        // With no ad there is nothing to read, and an empty string is returned. That is the same
        // value as on failure, so callers cannot tell the two cases apart.
        if (currentAd == null) {
            return "";
        }
        try {
            // getDeclaredField looks only at fields declared on that exact superclass, not on the
            // ad's own class or on further ancestors. A missing name throws NoSuchFieldException.
            Field field = currentAd.getClass().getSuperclass().getDeclaredField(StringFog.decode(new byte[]{}, new byte[]{}));
            // Needed so a private or otherwise inaccessible field can be read.
            field.setAccessible(true);
            // If the field holds something other than a String, the cast throws and the catch
            // below handles it. A null field value comes back as null, not as an empty string.
            return (String) field.get(currentAd);
        } catch (Exception e) {
            // Any reflection failure is logged under logTag, handed to CoreUtils, and then
            // reported as an empty string.
            LogUtils.w(logTag, e.toString());
            CoreUtils.handleExceptions(e);
            return "";
        }
    }

    /**
     * The two helpers below switch only the video control panel. nativeVideoView and the controls'
     * listeners are left as they are.
     */
    private void showVideoContainer() {
        videoContainer.setVisibility(View.VISIBLE);
    }

    private void hideVideoContainer() {
        videoContainer.setVisibility(View.GONE);
    }

    /**
     * Presents the ad that loadAd stored. It first turns secondary off and primary on, so a new
     * load is possible whatever happens next. The casts assume currentAd still holds the class
     * stored by the matching load branch. The button flow keeps that true, because secondary is
     * turned on only by a load success.
     */
    private void showAd() {
        disableSecondaryButton();
        enablePrimaryButton();
        String str = slotData.type;
        // Has its own numbering: 0 interstitial, 1 reward video, 2 native, 3 banner. The splash
        // hash has no case here, so a splash type falls to default and does nothing.
        char c = 65535;
        switch (str.hashCode()) {
            case -1396342996:
                if (str.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    c = 3;
                    break;
                }
                break;
            case -1052618729:
                if (str.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    c = 2;
                    break;
                }
                break;
            case 604727084:
                if (str.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    c = 0;
                    break;
                }
                break;
            case 1853460170:
                if (str.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    c = 1;
                    break;
                }
                break;
        }
        switch (c) {
            // The interstitial is presented over this activity.
            case 0:
                ((APAdInterstitial) currentAd).presentWithActivity(this);
                return;
            case 1:
                // Presents only when the SDK reports the video ready, and otherwise logs a
                // message. Either way secondary is turned back on so the user can try again; the
                // dismiss callback turns it off.
                if (((APAdRewardVideo) currentAd).isReady()) {
                    ((APAdRewardVideo) currentAd).presentWithViewContainer(this);
                } else {
                    appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                }
                enableSecondaryButton();
                return;
            // Native: builds a vertical layout filling its parent and fills it from the ad's
            // assets. It wraps the layout in an APAdNativeAdContainer, binds the ad to it, and
            // adds the container to adContainer.
            case 2:
                APAdNativeAdContainer adNativeAdContainer = new APAdNativeAdContainer(this);
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // A non-null video view means the ad carries video. The control panel is shown,
                // and the view becomes the target of the play, pause and mute controls.
                nativeVideoView = ((APAdNative) currentAd).getAPAdVideo();
                if (nativeVideoView != null) {
                    videoContainer.setVisibility(View.VISIBLE);
                    nativeVideoView.setApAdNativeVideoViewListener(new APAdNativeVideoViewListener() {
                        @Override
                        public final void onAPAdNativeVideoViewDidPlayFinish(APAdNativeVideoView videoView) {
                            APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
                        }

                        @Override
                        public final void onAPAdNativeVideoViewDidChangeState(APAdNativeVideoView videoView, APAdNativeVideoState state) {
                            // Only state values 0, 2, 3 and 4 get their own text. Any other value
                            // logs the prefix followed by an empty message.
                            String msg = "";
                            if (state.getState() == 0) {
                                msg = StringFog.decode(new byte[]{}, new byte[]{});
                            } else if (state.getState() == 2) {
                                msg = StringFog.decode(new byte[]{}, new byte[]{});
                            } else if (state.getState() == 3) {
                                msg = StringFog.decode(new byte[]{}, new byte[]{});
                            } else if (state.getState() == 4) {
                                msg = StringFog.decode(new byte[]{}, new byte[]{});
                            }
                            APADDebugRunActivity.this.appendLog(StringFog.decode(new byte[]{}, new byte[]{}) + msg);
                        }
                    });
                    // generateViewId gives each view created in code an id that does not clash
                    // with the ids from resources.
                    nativeVideoView.setId(View.generateViewId());
                    layout.addView(nativeVideoView);
                } else {
                    // Without video, the ad is built from its parts: a 300 by 300 screenshot, a
                    // 150 by 150 icon, the title and the description.
                    final ImageView imageView = new ImageView(this);
                    imageView.setId(View.generateViewId());
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
                    // Images load asynchronously and are set when they arrive. A null URL or a
                    // failed load leaves the image view empty but still in the layout.
                    if (((APAdNative) currentAd).getAPAdScreenshotUrl() != null) {
                        BitmapLoader.loadBitmap(((APAdNative) currentAd).getAPAdScreenshotUrl(), new BitmapLoader.ImageCallback() {
                            @Override
                            public final void onSuccess(Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                            }

                            @Override
                            public final void onFailure() {
                            }
                        });
                    }
                    final ImageView imageView2 = new ImageView(this);
                    imageView2.setId(View.generateViewId());
                    imageView2.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
                    if (((APAdNative) currentAd).getAPAdIconUrl() != null) {
                        BitmapLoader.loadBitmap(((APAdNative) currentAd).getAPAdIconUrl(), new BitmapLoader.ImageCallback() {
                            @Override
                            public final void onSuccess(Bitmap bitmap) {
                                imageView2.setImageBitmap(bitmap);
                            }

                            @Override
                            public final void onFailure() {
                            }
                        });
                    }
                    TextView title = new TextView(this);
                    title.setId(View.generateViewId());
                    title.setText(((APAdNative) currentAd).getAPAdTitle());
                    TextView description = new TextView(this);
                    description.setId(View.generateViewId());
                    description.setText(((APAdNative) currentAd).getAPAdDescription());
                    // Views are added in the order title, description, icon, screenshot.
                    layout.addView(title);
                    layout.addView(description);
                    layout.addView(imageView2);
                    layout.addView(imageView);
                }
                // The layout is the only entry in the view list passed to bindAdToView together
                // with the container.
                List<View> array = new ArrayList<>();
                array.add(layout);
                adNativeAdContainer.addView(layout);
                ((APAdNative) currentAd).bindAdToView(adNativeAdContainer, array);
                // Each showAd on a native ad adds another container here; only the next loadAd or
                // clearAdViews empties adContainer.
                adContainer.addView(adNativeAdContainer);
                return;
            // A banner is already on screen after loading, so nothing is presented here. This
            // branch just turns both buttons off.
            case 3:
                disablePrimaryButton();
                disableSecondaryButton();
                return;
            default:
                return;
        }
    }

    /**
     * The live ad is destroyed when the activity goes away, after super.onDestroy has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAd();
    }

    /**
     * The present step for a reward video on its own, the same as showAd's reward branch.
     * currentAd must be an APAdRewardVideo, or the cast throws; a null currentAd throws on
     * isReady.
     */
    private void presentRewardVideo() {
        if (((APAdRewardVideo) currentAd).isReady()) {
            ((APAdRewardVideo) currentAd).presentWithViewContainer(this);
        } else {
            appendLog(StringFog.decode(new byte[]{}, new byte[]{}));
        }
        enableSecondaryButton();
    }

    /**
     * Redoes the info line and button setup from onCreate for the current slotData. Nothing here
     * makes the secondary button visible again once a type has hidden it.
     */
    private void refreshSlotInfo() {
        infoText.setText(StringFog.decode(new byte[]{}, new byte[]{}) + slotData.type + StringFog.decode(new byte[]{-31}, new byte[]{}) + slotData.label);
        primaryButton.setBackgroundDrawable(DrawableUtils.buttonBackground());
        secondaryButton.setBackgroundDrawable(DrawableUtils.buttonBackground());
        String str = slotData.type;
        char c = 65535;
        int hashCode = str.hashCode();
        if (hashCode != -1396342996) {
            if (hashCode == -895866265 && str.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                c = 1;
            }
        } else if (str.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
            c = 0;
        }
        if (c == 0 || c == 1) {
            secondaryButton.setVisibility(View.GONE);
            primaryButton.setText(StringFog.decode(new byte[]{}, new byte[]{}));
        }
    }
}
