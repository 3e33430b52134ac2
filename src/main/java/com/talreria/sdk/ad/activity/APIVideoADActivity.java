/*
 * Shows a full-screen video ad for a native ad handed over through a static field, placing the
 * video and an optional native banner according to how much screen height the width-scaled video
 * leaves. start stores the ad statically and launches the activity with title, description,
 * countdown and mute flags as intent extras. onCreate then reads those extras, finds the views,
 * wraps the ad's video listener, builds the layout, binds the buttons, schedules the skip button
 * and applies the mute state, in that order. The static ad and the saved outer listener are shared
 * by the launch call, the listener callbacks, the button handlers and onDestroy, which reports the
 * close and clears the static reference.
 */
package com.talreria.sdk.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdUIHelper;
import com.talreria.sdk.ad.api.APIADVideoController;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.api.disclosure.DisclosureRenderer;
import com.talreria.sdk.ad.nativeview.NativeAdBasicViewHolder;
import com.talreria.sdk.ad.nativeview.NativeAdRatedViewHolder;
import com.talreria.sdk.ad.nativeview.NativeAdStarViewHolder;
import com.talreria.sdk.ad.nativeview.NativeAdViewHolder;
import com.talreria.sdk.ad.nativ.NativeAdData;
import com.talreria.sdk.ad.nativ.NativeAdWrapper;
import com.talreria.sdk.ad.nativ.adapter.APINativeBase;
import com.talreria.sdk.ad.nativ.adapter.NativeVideoListener;
import com.talreria.sdk.ad.utils.AdClickHandler;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.ViewUtils;

/**
 * Back presses are swallowed, so the screen closes through the finish calls in the missing-ad,
 * error, completion and click paths.
 */
public class APIVideoADActivity extends Activity {
	TextView countdownText;
	TextView skipButton;
	ImageView muteButton;
	ImageView closeButton;
	APIADVideoController videoController;
	APIBaseAD baseAd;
	/**
	 * Starts false but is overwritten from the intent in readIntentExtras, then flipped by the
	 * mute button.
	 */
	boolean muted = false;
	/**
	 * Intent extra keys written by start and read back by readIntentExtras; both sides must use
	 * these same constants.
	 */
	public static final String EXTRA_COUNTDOWN = StringFog.decode(new byte[] {}, new byte[] {});
	public static final String EXTRA_MUTED = StringFog.decode(new byte[] {}, new byte[] {});
	public static final String EXTRA_TITLE = StringFog.decode(new byte[] {}, new byte[] {});
	public static final String EXTRA_DESCRIPTION = StringFog.decode(new byte[] {}, new byte[] {});
	private static final String TAG = StringFog.decode(new byte[] {}, new byte[] {});
	/**
	 * Set in onPause and cleared in onResume, so playback restarts only after a real pause; the
	 * first onResume after onCreate does not call play again, because setupVideoAd has already
	 * started it.
	 */
	private boolean paused = false;
	private boolean countdownEnabled ;
	private String title ;
	private String description;
	private ViewGroup backgroundLayer;
	private ViewGroup topContainer;
	ViewGroup adContainer;
	ViewGroup endCardContainer;
	ViewGroup bottomContainer;
	private ViewGroup overlayContainer;
	ViewGroup bannerContainer;
	View overlayView;
	private static final int skipMessageWhat = 1;
	/**
	 * Created with the no-argument Handler constructor while the activity is built on the main
	 * thread, so handleMessage runs there and may touch skipButton.
	 */
	private Handler messageHandler = new Handler(){

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == skipMessageWhat){
				showSkipButton();
			}
		}
	};
    /**
     * Static because the ad object cannot travel in the intent; start fills it before launching,
     * and onDestroy clears it, so a later onCreate without a new start call finishes immediately.
     */
    static APINativeBase nativeAd ;
	/**
	 * The listener that was installed on the ad before this screen wrapped it; every wrapped
	 * callback forwards to it first.
	 */
	NativeVideoListener  previousListener ;
	/**
	 * The ad is stored before the activity is launched so that onCreate can find it.
	 */
	public static void start(Context context, APINativeBase nativeAd,
                             String title,
                             String description,
                             boolean countdownEnabled,
                             boolean muted) {
		APIVideoADActivity.nativeAd = nativeAd;
		Intent starter = new Intent(context, APIVideoADActivity.class);
		starter.putExtra(EXTRA_TITLE, title);
		starter.putExtra(EXTRA_DESCRIPTION, description);
		starter.putExtra(EXTRA_COUNTDOWN, countdownEnabled);
		starter.putExtra(EXTRA_MUTED, muted);
		CoreUtils.startActivity(context, starter);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, since window features generally have to
		// be set before any content is added.
		CoreUtils.setFullScreenUseStatus(APIVideoADActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(IdentifierGetter.getLayoutIdentifier(this, StringFog.decode(new byte[] {}, new byte[] {})));
		// Without an ad there is nothing to play; the return stops every later step, all of which
		// dereference nativeAd or baseAd.
		if (nativeAd == null) {
			Log.e(TAG, StringFog.decode(new byte[] {}, new byte[] {}));
			finish();
			return;
		}
		baseAd = (APIBaseAD) nativeAd.getBaseAd();
		// The order matters: extras feed scheduleSkip, updateMuteIcon and the click handler;
		// findViews must run before setupVideoAd uses the containers; and updateMuteIcon needs the
		// videoController that setupVideoAd assigns.
		readIntentExtras();
		findViews();
		attachListener();
		setupVideoAd();
		bindClickListeners();
		scheduleSkip();
		updateMuteIcon();
	}

	/**
	 * Replaces the ad's listener with a wrapper that forwards each event to the saved one and then
	 * adds local behaviour: a size change updates the countdown label, a pause hides the ad
	 * chrome, and an error closes the activity.
	 */
	private void attachListener() {
		// Save the original listener and wrap it to add behavior
		previousListener = nativeAd.videoListener;
		nativeAd.videoListener  = new NativeVideoListener() {
			@Override
			public void onVideoStarted(APINativeBase nativeAdBase, ClickInfo clickInfo) {
				if (previousListener != null) previousListener.onVideoStarted(nativeAdBase, clickInfo);
			}

			@Override
			public void onVideoProgress(APINativeBase nativeAdBase, ClickInfo clickInfo, double elapsed) {
				if (previousListener != null) previousListener.onVideoProgress(nativeAdBase, clickInfo, elapsed);
			}

			@Override
			public void onVideoCompleted(APINativeBase nativeAdBase, ClickInfo clickInfo, double duration) {
				if (previousListener != null) previousListener.onVideoCompleted(nativeAdBase, clickInfo, duration);
			}

			@Override
			public void onSizeChanged(APINativeBase nativeAdBase, int height, int width) {
				if (previousListener != null) previousListener.onSizeChanged(nativeAdBase, height, width);
				// Update countdown timer display
				setCountdownText(width);
			}

			@Override
			public void onAdLoaded(APINativeBase nativeAdBase) {
				if (previousListener != null) previousListener.onAdLoaded(nativeAdBase);
			}

			@Override
			public void onVideoPaused(APINativeBase nativeAdBase) {
				if (previousListener != null) previousListener.onVideoPaused(nativeAdBase);
				// Hide all ad views
				hideAdViews();
			}

			@Override
			public void onVideoClosed(APINativeBase nativeAdBase) {
				if (previousListener != null) previousListener.onVideoClosed(nativeAdBase);
			}

			@Override
			public void onVideoError(APINativeBase nativeAdBase,String msg) {
				if (previousListener != null) previousListener.onVideoError(nativeAdBase, msg);
				// Forwarding comes first, so the outer listener hears about the error before the
				// activity starts finishing.
				finish();
			}
		};
	}
	/**
	 * Updates the countdown timer text on the UI thread.
	 */
	private void setCountdownText(final int seconds) {
		// Posted through runOnUiThread so the label is always changed on the UI thread, whichever
		// thread calls the listener; the int is turned into text by string concatenation.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				countdownText.setText(seconds + "");
			}
		});
	}

	private void scheduleSkip() {
		if (countdownEnabled) {
			// The skip button appears 5000 ms after creation; when the countdown flag is false, no
			// message is sent and this path never shows it.
			messageHandler.sendEmptyMessageDelayed(skipMessageWhat, 5000L);
		}
	}

	/**
	 * Scales the video to the screen width and lets the leftover height pick a layout. Example: a
	 * 1080x2340 screen and a 1280x720 video give ratio 0.84375, video height round(607.5) = 608,
	 * leftover 1732 and vh about 0.35, which selects the plain bottom banner. A 720x1280 video
	 * gives height 1920, leftover 420 and vh about 4.57, which selects the full-screen layout.
	 */
	private void setupVideoAd() {
		videoController = (APIADVideoController) nativeAd.getVideoController();
		// Element 0 of the returned array is used as the video width and element 1 as its height.
		int[] videoSize = MediaUtils.readVideoSize(baseAd.getVideoSize());
		int screenHeightPixels = CoreUtils.getAppScreenHeight(APIVideoADActivity.this);

		int screenWidthPixels = CoreUtils.getScreenWidth(APIVideoADActivity.this);
		float ratio = (float) screenWidthPixels / (float) videoSize[0];
		int videoHeightPixel = Math.round((float) videoSize[1] * ratio);
		float emptyHeight = (float) (screenHeightPixels - videoHeightPixel);
		// The ad's text, images, rating and app details are copied into NativeAdData; the
		// wrapper's isValid result decides between the banner layouts and the bare video layout.
		NativeAdData nativeAdData = new NativeAdData(
				baseAd.getTitle(),
				baseAd.getDescription(),
				baseAd.getIconUrl(),
				baseAd.getImageUrl(),
				baseAd.rating,
				baseAd.ratingCount,
				baseAd.getActionText(),
				baseAd.getAppName(),
				baseAd.getAppPackage(),
				baseAd.getAdSourceName());
		nativeAdData.adMarkText = baseAd.getAdMarkText();
		NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(nativeAdData);
		// The ratio of video height to the height left below it: values below 0.8 mean plenty of
		// room for a banner, and larger values mean less.
		float vh = (float) ((double) videoHeightPixel * 1.0 / (double) emptyHeight);
		// -16777216 is the int value of opaque black, the same as Color.BLACK.
		backgroundLayer.setBackgroundColor(-16777216);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topContainer.getLayoutParams();
		params.gravity = Gravity.TOP;
		topContainer.setLayoutParams(params);
		// Both banner containers are registered so that taps on them count as ad clicks.
		baseAd.registerClickViews(bannerContainer,bannerContainer);
		baseAd.registerClickViews(endCardContainer,endCardContainer);
		if (nativeAdWrapper.isValid()) {
			if (CoreUtils.isActivityPortrait(APIVideoADActivity.this)) {
				double vhSize = (double) vh;
				// Portrait bands: [0, 0.8) uses the plain holder, [0.8, 1.5) the rated holder and
				// [1.5, 2.6) the star holder, all placed under the video; anything else falls back
				// to the full-screen layout.
				if (vhSize >= 0.0F && vhSize < 0.8) {
					NativeAdViewHolder nativeAdViewHolder = new NativeAdViewHolder(APIVideoADActivity.this, nativeAdData);
					View bannerView = nativeAdViewHolder.getView(endCardContainer);
					showBottomAd(videoHeightPixel, (int) emptyHeight, bannerView, nativeAdData);
				} else if (vhSize >= 0.8 && vhSize < 1.5) {
					NativeAdRatedViewHolder nativeAdRatedViewHolder = new NativeAdRatedViewHolder(APIVideoADActivity.this, nativeAdData);
					View bannerView = nativeAdRatedViewHolder.getView(endCardContainer);
					showBottomAd(videoHeightPixel, (int) emptyHeight, bannerView, nativeAdData);
				} else if (vhSize >= 1.5 && vhSize < 2.6) {
					NativeAdStarViewHolder nativeAdStarViewHolder = new NativeAdStarViewHolder(APIVideoADActivity.this, nativeAdData);
					View bannerView = nativeAdStarViewHolder.getView(endCardContainer);
					showBottomAd(videoHeightPixel, (int) emptyHeight, bannerView, nativeAdData);
				} else {
					NativeAdBasicViewHolder nativeAdBasicViewHolder = new NativeAdBasicViewHolder(APIVideoADActivity.this, nativeAdData);
					View bannerView = nativeAdBasicViewHolder.getView(bannerContainer);
					showFullScreenAd(bannerView, nativeAdData);
				}
			} else {
				// In landscape the basic full-screen layout is used whatever vh is.
				NativeAdBasicViewHolder nativeAdBasicViewHolder = new NativeAdBasicViewHolder(APIVideoADActivity.this, nativeAdData);
				View bannerView = nativeAdBasicViewHolder.getView(bannerContainer);
				showFullScreenAd(bannerView, nativeAdData);
			}
		} else {
			// When the video's width-to-height ratio is below the screen's, the video gets the
			// full screen height; otherwise it gets its scaled height. Example on 1080x2340
			// (0.46): a 600x1400 video (0.43) gets 2340, and a 1280x720 video (1.78) gets 608.
			boolean isFullscreen = (float) videoSize[0] / (float) videoSize[1] < (float) screenWidthPixels / (float) screenHeightPixels;
			int videoControllerHeight = isFullscreen ? screenHeightPixels : videoHeightPixel;
			ViewGroup videoViewGroup = (ViewGroup) videoController.createVideoView(screenWidthPixels, videoControllerHeight);
			FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, videoControllerHeight);
			fl_params.gravity = Gravity.CENTER;
			videoViewGroup.setLayoutParams(fl_params);
			adContainer.addView(videoViewGroup);
			// The ad-mark overlay goes on top of the video; hideAdViews later removes this same
			// view.
			adContainer.addView(overlayView, APAdUIHelper.getDefaultAdMarkLayoutParams());
			adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			DisclosureRenderer.render(APIVideoADActivity.this, adContainer, false, nativeAdData);
		}

		videoController.play(false);
		// On natural completion the close is announced and the activity finishes.
		videoController.completionListener = new APIADVideoController.CompletionListener() {
			@Override
			public void onCompleted() {
				APIBaseAD.notifyClosed();
				finish();
			}
		};
		// The click handler receives the title and description taken from the intent; after a
		// click the close is announced and the activity finishes.
		videoController.clickHandler = new AdClickHandler(title, description, new AdClickHandler.ClickCallback() {
			@Override
			public void onClick(ClickInfo clickInfo) {
				APIBaseAD.notifyClosed();
				// After click, close the activity completely
				finish();
			}
		});
	}


	/**
	 * Repeats the layout part of setupVideoAd without starting playback or assigning listeners; it
	 * reads videoController, so it depends on setupVideoAd having run first.
	 */
	private void layoutAd() {
		int[] videoSize = MediaUtils.readVideoSize(baseAd.getVideoSize());
		int screenHeightPixels = CoreUtils.getAppScreenHeight(APIVideoADActivity.this);
		int screenWidthPixels = CoreUtils.getScreenWidth(APIVideoADActivity.this);
		float ratio = (float) screenWidthPixels / (float) videoSize[0];
		int videoHeightPixel = Math.round((float) videoSize[1] * ratio);
		float emptyHeight = (float) (screenHeightPixels - videoHeightPixel);
		NativeAdData nativeAdData = new NativeAdData(
				baseAd.getTitle(),
				baseAd.getDescription(),
				baseAd.getIconUrl(),
				baseAd.getImageUrl(),
				baseAd.rating,
				baseAd.ratingCount,
				baseAd.getActionText(),
				baseAd.getAppName(),
				baseAd.getAppPackage(),
				baseAd.getAdSourceName());
		nativeAdData.adMarkText = baseAd.getAdMarkText();
		NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(nativeAdData);
		float vh = (float) ((double) videoHeightPixel * 1.0 / (double) emptyHeight);
		backgroundLayer.setBackgroundColor(-16777216);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topContainer.getLayoutParams();
		params.gravity = Gravity.TOP;
		topContainer.setLayoutParams(params);
		baseAd.registerClickViews(bannerContainer,bannerContainer);
		baseAd.registerClickViews(endCardContainer,endCardContainer);
		if (nativeAdWrapper.isValid()) {
			if (CoreUtils.isActivityPortrait(APIVideoADActivity.this)) {
				double vhSize = (double) vh;
				if (vhSize >= 0.0F && vhSize < 0.8) {
					NativeAdViewHolder nativeAdViewHolder = new NativeAdViewHolder(APIVideoADActivity.this, nativeAdData);
					View bannerView = nativeAdViewHolder.getView(endCardContainer);
					showBottomAd(videoHeightPixel, (int) emptyHeight, bannerView, nativeAdData);
				} else if (vhSize >= 0.8 && vhSize < 1.5) {
					NativeAdRatedViewHolder nativeAdRatedViewHolder = new NativeAdRatedViewHolder(APIVideoADActivity.this, nativeAdData);
					View bannerView = nativeAdRatedViewHolder.getView(endCardContainer);
					showBottomAd(videoHeightPixel, (int) emptyHeight, bannerView, nativeAdData);
				} else if (vhSize >= 1.5 && vhSize < 2.6) {
					NativeAdStarViewHolder nativeAdStarViewHolder = new NativeAdStarViewHolder(APIVideoADActivity.this, nativeAdData);
					View bannerView = nativeAdStarViewHolder.getView(endCardContainer);
					showBottomAd(videoHeightPixel, (int) emptyHeight, bannerView, nativeAdData);
				} else {
					NativeAdBasicViewHolder nativeAdBasicViewHolder = new NativeAdBasicViewHolder(APIVideoADActivity.this, nativeAdData);
					View bannerView = nativeAdBasicViewHolder.getView(bannerContainer);
					showFullScreenAd(bannerView, nativeAdData);
				}
			} else {
				NativeAdBasicViewHolder nativeAdBasicViewHolder = new NativeAdBasicViewHolder(APIVideoADActivity.this, nativeAdData);
				View bannerView = nativeAdBasicViewHolder.getView(bannerContainer);
				showFullScreenAd(bannerView, nativeAdData);
			}
		} else {
			boolean isFullscreen = (float) videoSize[0] / (float) videoSize[1] < (float) screenWidthPixels / (float) screenHeightPixels;
			int videoControllerHeight = isFullscreen ? screenHeightPixels : videoHeightPixel;
			ViewGroup videoViewGroup = (ViewGroup) videoController.createVideoView(screenWidthPixels, videoControllerHeight);
			FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, videoControllerHeight);
			fl_params.gravity = Gravity.CENTER;
			videoViewGroup.setLayoutParams(fl_params);
			adContainer.addView(videoViewGroup);
			adContainer.addView(overlayView, APAdUIHelper.getDefaultAdMarkLayoutParams());
			adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			DisclosureRenderer.render(APIVideoADActivity.this, adContainer, false, nativeAdData);
		}
	}


	/**
	 * The end card takes exactly the leftover height and the video is created at its scaled
	 * height, so the two stacked views fill the screen height used in the calculation.
	 */
	private void showBottomAd(int videoHeight, int emptyHeight, View bannerView, NativeAdData nativeAdData) {
		endCardContainer.setVisibility(View.VISIBLE);
		endCardContainer.addView(bannerView);
		endCardContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, emptyHeight));
		adContainer.addView(videoController.createVideoView(LinearLayout.LayoutParams.MATCH_PARENT, videoHeight));
		adContainer.addView(overlayView, APAdUIHelper.getDefaultAdMarkLayoutParams());
		DisclosureRenderer.render(APIVideoADActivity.this, adContainer, false, 0, nativeAdData);
	}

	/**
	 * Full-screen layout: the video is created at the full screen height, and the banner sits in
	 * the bottom container over it, with its measured height passed to DisclosureRenderer.
	 */
	private void showFullScreenAd(View viewGroup, NativeAdData nativeAdData) {
		backgroundLayer.setBackgroundColor(Color.parseColor(StringFog.decode(new byte[] {}, new byte[] {})));
		backgroundLayer.setVisibility(View.VISIBLE);
		bottomContainer.setVisibility(View.VISIBLE);
		bannerContainer.addView(viewGroup);
		// A fresh ad-mark view is used here rather than overlayView, so hideAdViews, which removes
		// only overlayView from adContainer, leaves this one in place.
		overlayContainer.addView(APAdUIHelper.createDefaultAdMarkView(false));
		adContainer.addView(videoController.createVideoView(LinearLayout.LayoutParams.MATCH_PARENT, CoreUtils.getScreenHeight(APIVideoADActivity.this)));
		DisclosureRenderer.render(APIVideoADActivity.this, adContainer, false, ViewUtils.measureHeight(viewGroup), nativeAdData);
	}

	/**
	 * Runs from the handler message; an exception while showing the button is logged and reported
	 * rather than thrown.
	 */
	private void showSkipButton() {
		// Now display the skip button since countdown finished
		try {
			skipButton.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			LogUtils.w(TAG, e.toString());
			CoreUtils.handleExceptions(e);
		}
	}

	/**
	 * Applies the state read from the intent to both the icon and the player: bitmap 2 is shown
	 * when muted and bitmap 1 when not.
	 */
	private void updateMuteIcon() {
		// Update mute button icon based on current state
		muteButton.setImageBitmap(muted ? APAdUIHelper.getAdBitmap2() : APAdUIHelper.getAdBitmap1());
		if (muted) { videoController.mute();
		}else {
			videoController.unmute();
		}

	}

	/**
	 * Missing extras fall back to false for the flags and to null for the title and description.
	 */
	private void readIntentExtras() {
		if (getIntent() == null) finish();
		countdownEnabled = getIntent().getBooleanExtra(EXTRA_COUNTDOWN, false);
		title = getIntent().getStringExtra(EXTRA_TITLE);
		description = getIntent().getStringExtra(EXTRA_DESCRIPTION);
		muted = getIntent().getBooleanExtra(EXTRA_MUTED, false);
	}
	/**
	 * Hides all ad component views.
	 */
	private void hideAdViews() {
		// Used both when the video pauses and after a skip; it clears the buttons, the tagged
		// children, the overlay and all banner containers.
		countdownText.setVisibility(View.GONE);
		muteButton.setVisibility(View.GONE);
		skipButton.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		// Remove any tagged views from the ad container
		ViewUtils.removeChildrenByTag(adContainer, StringFog.decode(new byte[] {}, new byte[] {}));
		// ViewGroup.removeView does nothing when the view is not a child, so repeated calls are
		// harmless.
		adContainer.removeView(overlayView);
		endCardContainer.setVisibility(View.GONE);
		bannerContainer.setVisibility(View.GONE);
		bottomContainer.setVisibility(View.GONE);
	}

	private void bindClickListeners() {
		// Clicking skip hides ad and triggers skip callback
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skip order: mark the view as skipped, forward onAdLoaded to the outer listener,
				// pause, move the controller to FINISHED and apply it, hide the chrome, then
				// report the skip.
				videoController.videoView.videoView.setSkipStatus(true);
				if (previousListener != null) previousListener.onAdLoaded(nativeAd);
				videoController.pause();
				videoController.viewState = APIADVideoController.ViewState.FINISHED;
				videoController.applyViewState();
				 hideAdViews();
				try {
					// Wrapped so that an exception while reporting the skip is logged instead of
					// escaping the click handler.
					baseAd.notifySkipped();
				} catch (Exception e) {
					LogUtils.w(StringFog.decode(new byte[] {}, new byte[] {}), e.toString());
					CoreUtils.handleExceptions(e);
				}
			}
		});

		// Mute button toggles volume and updates icon
		muteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The player is switched before the flag flips, so if mute or unmute throws,
					// the flag and the icon keep their old state.
					if (!muted) {
                 videoController.mute();
					} else {
						videoController.unmute();
					}
					muted = !muted;
					muteButton.setImageBitmap(muted ? APAdUIHelper.getAdBitmap2() : APAdUIHelper.getAdBitmap1());
				}catch (Exception e){
					LogUtils.w(StringFog.decode(new byte[] {}, new byte[] {}), e.toString());
					CoreUtils.handleExceptions(e);
				}
			}
		});


	}
	/**
	 * Finds and assigns references to all necessary views.
	 */
	private void findViews() {
		backgroundLayer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[] {}, new byte[] {})));
		topContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[] {}, new byte[] {})));
		adContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[] {}, new byte[] {})));
		endCardContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[] {}, new byte[] {})));
		bottomContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[] {}, new byte[] {})));
		overlayContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[] {}, new byte[] {})));
		bannerContainer = (ViewGroup) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[] {}, new byte[] {})));
		countdownText = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[] {}, new byte[] {})));
		skipButton = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[] {}, new byte[] {})));
		muteButton = (ImageView) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[] {}, new byte[] {})));
		closeButton = (ImageView) findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[] {}, new byte[] {})));
		// Created once and shared by the layout code, which adds it, and hideAdViews, which
		// removes it.
		overlayView = APAdUIHelper.createDefaultAdMarkView(false);
	}


	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.v(TAG, StringFog.decode(new byte[] {}, new byte[] {}) + paused);
		// Resumes only after a pause recorded by onPause; the flag is cleared so that a later
		// resume without a pause does nothing.
		if (paused) {
			videoController.play(false);
			paused = false;
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Pausing here pairs with the paused check in onResume, so playback continues where it
		// stopped once the activity returns.
		paused = true;
		videoController.pause();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Pending skip messages are dropped so that showSkipButton cannot run after the
			// activity is destroyed.
			messageHandler.removeMessages(skipMessageWhat);
			messageHandler = null;
		} catch (Exception e) {
			LogUtils.w(TAG, e.toString());
			CoreUtils.handleExceptions(e);
		}
		// The outer listener is told the video closed whenever the activity is destroyed,
		// including after completion, click, skip or error.
		if (previousListener != null) {
			previousListener.onVideoClosed(nativeAd);
		}
		// Clearing the static reference releases the ad and makes a later onCreate without a new
		// start call finish at once.
		if(nativeAd != null) {
			nativeAd = null;
		}

	}

	@Override
	public void onBackPressed() {
	  // Disable back
	}

	/**
	 * A callback with a single no-argument onClose method.
	 */
	public interface OnCloseListener {
		void onClose();
	}
}
