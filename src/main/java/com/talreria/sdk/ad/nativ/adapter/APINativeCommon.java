/*
 * Loads a native ad for one slot: it builds a request from the integration config, sends it
 * through ApiRequester, and handles the returned ad in an anonymous AdEventListener. Based on
 * materialLoadStyle, the listener either hands the ad straight to onAdReceived and onAdAttached,
 * or first preloads images, a video, or both. The materialLoaded and thumbLoaded flags make
 * onAdAttached wait until every needed piece is ready. Tracking and price callbacks go to the base
 * class report methods. After loading, the accessors read the stored APIAD, and registerViews
 * binds click views and adds an ExposureView that fires the impression once. Subclasses supply
 * getApiType, which picks the loader type, frequency limiting and the request endpoint.
 */
package com.talreria.sdk.ad.nativ.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.liulishuo.filedownloader.wrap.FileDownloader;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.api.AdEventListener;
import com.talreria.sdk.ad.api.APIAD;
import com.talreria.sdk.ad.api.APIADLoader;
import com.talreria.sdk.ad.api.APIADVideoController;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.nativ.APNativeVideoController;
import com.talreria.sdk.ad.utils.AdConfig2;
import com.talreria.sdk.ad.utils.ExposureView;
import com.talreria.sdk.ad.utils.VideoFrameUtils;
import com.talreria.sdk.ad.utils.floating.AdFrequencyLimiter;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.AsyncTaskUtils;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.JSONUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.MapBuilder;
import com.talreria.sdk.core.utils.download.ApiRequester;
import com.talreria.sdk.core.utils.download.HttpRequester;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class APINativeCommon extends APINativeBase {
	private static final String labelOne = StringFog.a(new byte[]{}, new byte[]{});
	private static final String labelTwo = StringFog.a(new byte[]{}, new byte[]{});
	/**
	 * One loader per adapter; loadAd overwrites its size, placement and slot fields on every call,
	 * so earlier values do not carry over.
	 */
	private final APIADLoader loader;
	public String slotId;
	private APIADVideoController videoController;
	/**
	 * Set by finishLoad so that a material failure is reported at most once per adapter, even when
	 * several failure callbacks arrive.
	 */
	private boolean exposureDone = false;
	/**
	 * Set when the main material has loaded; VIDEO attaches only when this and thumbLoaded are
	 * both true, and MIXED uses it to decide whether onAdSkipReady attaches.
	 */
	private boolean materialLoaded = false;
	/**
	 * True once the video file is ready; cleared when the video fails or no thumbnail frame can be
	 * taken.
	 */
	private boolean thumbLoaded = false;
	public APADIntegrationHandler.SlotConfig integrationConfig;
	/**
	 * Becomes true on the first exposure and is never reset, so the impression path in the
	 * exposure listeners runs only once per adapter.
	 */
	boolean closed = false;
	private Callback callback;
	protected String logTag = StringFog.a(new byte[]{}, new byte[]{}) + getApiType();

	public APINativeCommon(APAdType type, String id, String wrapperId, String slotId, APNativeFitListener listener) {
		super(type, id, wrapperId, listener);
		this.loader = new APIADLoader(APCore.getContext(), slotId, wrapperId, getApiType());
	}

	private void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	private void setIntegrationConfig(APADIntegrationHandler.SlotConfig integrationConfig) {
		this.integrationConfig = integrationConfig;
	}

	@Override
	protected final void loadAd() {
		// Without a config the method returns without any success or failure callback.
		if (null == this.integrationConfig) {
			return;
		}

		APIADLoader adLoader = this.loader;
		adLoader.width = this.integrationConfig.width;
		adLoader.height = this.integrationConfig.height;
		adLoader.placementId = this.integrationConfig.placementId;
		adLoader.slotId = this.slotId;

		// Only the EXTENDED API takes part in frequency limiting; for other types the loader keeps
		// its existing flag.
		if (getApiType() == APIADLoader.APIType.EXTENDED) {
			adLoader.frequencyLimited = this.integrationConfig.frequencyLimited;
		}

		AdEventListener adapterListener = new AdEventListener() {
			@Override
			public final void onAdLoad(final APIBaseAD ad) {
				// For one fixed placement id (compared ignoring case), an ad with no creatives
				// fails at once, before the material checks.
				if (StringFog.a(new byte[]{}, new byte[]{}).equalsIgnoreCase(APINativeCommon.this.integrationConfig.placementId) && !ad.hasCreatives()) {
					APINativeCommon.this.onLoadFailed(StringFog.a(new byte[]{}, new byte[]{}));
					return;
				}
				// Ads with items need no material preload and are attached right away.
				if (ad.hasItems()) {
					APINativeCommon.this.setAdObject(ad);
					APINativeCommon.this.onAdReceived(ad);
					APINativeCommon.this.onAdAttached(ad);
				} else {
					// Creatives switch the style to VIDEO, so the branch below and the later
					// readiness callbacks take the video path.
					if (ad.hasCreatives()) {
						APINativeCommon.this.setMaterialLoadStyle(MaterialLoadStyle.VIDEO);
					}
					// 按素材加载方式决定直接回调，或先预加载图片/视频
					if (materialLoadStyle == MaterialLoadStyle.DIRECT && CoreUtils.isNotEmpty(ad.getTitle())) {
						APINativeCommon.this.setAdObject(ad);
						APINativeCommon.this.onAdReceived(ad);
						APINativeCommon.this.onAdAttached(ad);
					} else if (materialLoadStyle == MaterialLoadStyle.IMAGE && CoreUtils.isNotEmpty(ad.getTitle())) {
						APINativeCommon.this.setAdObject(ad);
						APINativeCommon.this.onAdReceived(ad);
						APINativeCommon.getAppContext();
						ad.loadImage(true);
					} else if (materialLoadStyle == MaterialLoadStyle.MIXED && (CoreUtils.isNotEmpty(ad.getTitle()) || (CoreUtils.isNotEmpty(ad.getDescription()) && CoreUtils.isNotEmpty(ad.getLandingUrl()) && CoreUtils.isNotEmpty(ad.getCloseUrl())))) {
						APINativeCommon.this.setAdObject(ad);
						APINativeCommon.this.onAdReceived(ad);
						if (CoreUtils.isNotEmpty(ad.getTitle())) {
							APINativeCommon.getAppContext();
							ad.loadImage(true);
						} else if (CoreUtils.isNotEmpty(ad.getDescription())) {
							APINativeCommon.getAppContext();
							ad.loadImage(false);
						}
					} else if (materialLoadStyle == MaterialLoadStyle.VIDEO && CoreUtils.isNotEmpty(ad.getVideoUrl())) {
						APINativeCommon.this.setAdObject(ad);
						APINativeCommon.this.onAdReceived(ad);
						Context context = APINativeCommon.getAppContext();
						String videoUrl = ad.getVideoUrl();
						Log.i(APIBaseAD.TAG, StringFog.a(new byte[]{}, new byte[]{}) + videoUrl);
						File cacheDir = APIBaseAD.getVideoCacheDir(context);
						// 没有缓存目录时直接回调视频加载失败
						if (cacheDir == null) {
							if (CoreUtils.isNotEmpty(ad.listener)) {
								ad.listener.onAdPause();
							}
						} else {
							// The download config picks FileDownloader, which writes into the
							// cache directory (the true flag marks the path as a directory), or a
							// plain HTTP byte download.
							boolean useFileDownloader = APConfigManager.getInstance().getDownloadConfig().isFileDownloaderEnabled();
							LogUtils.d(APIBaseAD.TAG, StringFog.a(new byte[]{}, new byte[]{}) + useFileDownloader);
							if (useFileDownloader) {
								String absolutePath = cacheDir.getAbsolutePath();
								FileDownloader.setup(context);
								FileDownloader.getImpl().create(videoUrl).setPath(absolutePath, true)
										.setListener(new APIBaseAD.VideoDownloadListener(ad, context)).start();
							} else {
								HttpRequester.download(videoUrl, new APIBaseAD.VideoBytesCallback(ad, context));
							}
						}
						// Images are requested next to the video; onAdClickReady and
						// onAdDismissReady then join the two results.
						if (CoreUtils.isNotEmpty(ad.getTitle())) {
							APINativeCommon.getAppContext();
							ad.loadImage(true);
						}
						if (CoreUtils.isNotEmpty(ad.getDescription())) {
							APINativeCommon.getAppContext();
							ad.loadImage(false);
						}
					} else {
						// Every other case fails, for example VIDEO with no video URL, or IMAGE
						// and DIRECT with an empty title.
						APINativeCommon.this.onLoadFailed(StringFog.a(new byte[]{}, new byte[]{}));
					}
				}
			}

			@Override
			public final void onAdReward() {
				// loadAd uses this callback when required ids are missing; here it only reports a
				// load failure.
				APINativeCommon.this.onLoadFailed(StringFog.a(new byte[]{}, new byte[]{}));
			}

			@Override
			public final void onAdClickReady(final APIBaseAD ad) {
				MaterialLoadStyle loadStyle;
				// In VIDEO, whichever of this callback and onAdDismissReady runs second does the
				// attach; DIRECT was already attached in onAdLoad, so it does nothing here.
				APINativeCommon.this.materialLoaded = true;
				loadStyle = APINativeCommon.this.materialLoadStyle;
				switch (loadStyle) {
					case IMAGE:
					case MIXED:
						APINativeCommon.this.onAdAttached(ad);
						break;
					case VIDEO:
						if (APINativeCommon.this.thumbLoaded) {
							APINativeCommon.this.onAdAttached(ad);
						}
						break;
					case DIRECT:
					default:
				}
			}

			@Override
			public final void onAdSkipReady(final APIBaseAD ad) {
				// In MIXED, an ad is still attached on this signal when the main material never
				// loaded.
				if (materialLoadStyle == MaterialLoadStyle.MIXED && !APINativeCommon.this.materialLoaded) {
					APINativeCommon.this.onAdAttached(ad);
				}
			}

			final void finishLoad() {
				if (!APINativeCommon.this.exposureDone) {
					APINativeCommon.this.exposureDone = true;
					APINativeCommon.this.onMaterialFailed(StringFog.a(new byte[]{}, new byte[]{}));
				}
			}

			@Override
			public final void onAdCompleteReady(final APIBaseAD ad) {
				// MIXED gets a second try via the other image; every other style fails.
				APINativeCommon.this.materialLoaded = false;
				if (materialLoadStyle == MaterialLoadStyle.MIXED) {
					APINativeCommon.getAppContext();
					ad.loadImage(false);
				} else {
					this.finishLoad();
				}
			}

			@Override
			public final void onAdReset() {
				this.finishLoad();
			}

			@Override
			public final void onAdDismissReady(final APIBaseAD ad) {
				// In VIDEO without a title image, a frame is taken from the cached video file in
				// the background and used as the image; a null frame clears thumbLoaded and fails
				// the load.
				APINativeCommon.this.thumbLoaded = true;
				if (materialLoadStyle == MaterialLoadStyle.VIDEO) {
					if (CoreUtils.isEmpty(ad.getTitle())) {
						AsyncTaskUtils.executeInBackground(new APINativeCommon.CaptureVideoThumbTask() {
							@Override
							protected void onResult(Bitmap thumb) {
								if (null != thumb) {
									ad.imageBitmap = thumb;
									APINativeCommon.this.onAdAttached(ad);
								} else {
									APINativeCommon.this.thumbLoaded = false;
									finishLoad();
								}
							}
						}, new String[]{ad.getVideoPath()});
					} else if (APINativeCommon.this.materialLoaded) {
						// With a title image, the attach waits until onAdClickReady has set
						// materialLoaded.
						APINativeCommon.this.onAdAttached(ad);
					}
				}
			}

			@Override
			public final void onAdPause() {
				// Clearing the flag first keeps a late onAdClickReady from attaching a failed
				// video ad.
				APINativeCommon.this.thumbLoaded = false;
				this.finishLoad();
			}

			@Override
			public final void onAdResume() {
				APINativeCommon.this.handleAdResume();
			}

			@Override
			public final void onAdFail(final String msg) {
				APINativeCommon.this.handleAdFail(msg);
			}

			@Override
			public final void onAdClickUrl(final String url) {
				APINativeCommon.this.adListener.onUrlReceived(url);
			}

			@Override
			public final void onAdShow() {
				APINativeCommon.this.handleAdShow();
			}

			@Override
			public final void onAdClick() {
			}

			@Override
			public final void onAdCompleteUrl(final String url) {
				APINativeCommon.this.adListener.onClickReported(url);
			}

			@Override
			public final void onAdSkipUrl(final String url) {
				APINativeCommon.this.adListener.onCloseReported(url);
			}

			@Override
			public final void onAdComplete() {
			}

			@Override
			public final void onAdSkip() {
				APINativeCommon.this.handleAdShow();
			}

			@Override
			public final void onAdDismiss() {
			}

			@Override
			public final void onAdTrack(final String url, final String type) {
				APINativeCommon.this.reportTrack(url, type);
			}

			@Override
			public final void onAdPrice(final String key, final String pid, final double sec) {
				APINativeCommon.this.reportPrice(key, pid, sec);
			}

			@Override
			public final void onAdClickTrack(final String url, final String type) {
				APINativeCommon.this.reportClickTrack(url, type);
			}

			@Override
			public final void onAdClickPrice(final String key, final String pid, final double sec) {
				LogUtils.d(APINativeCommon.this.logTag, StringFog.a(new byte[]{}, new byte[]{}));
				APINativeCommon.this.reportClickPrice(key, pid, sec);
			}

			@Override
			public final void onAdCompleteTrack(final String url, final String type) {
				LogUtils.d(APINativeCommon.this.logTag, StringFog.a(new byte[]{}, new byte[]{}));
				APINativeCommon.this.reportCompleteTrack(url, type);
			}

			@Override
			public final void onAdSkipTrack(final String url, final String type) {
				APINativeCommon.this.reportSkipTrack(url, type);
			}

			@Override
			public final void onAdDismissTrack(final String url, final String type) {
				APINativeCommon.this.reportDismissTrack(url, type);
			}

			@Override
			public final void onAdUrls(final String type, final List<String> urls) {
				APINativeCommon.this.reportUrls(type, urls);
			}

			@Override
			public final void onAdClickUrls(final String type, final List<String> urls) {
				APINativeCommon.this.reportClickUrls(type, urls);
			}
		};

		// 必要参数缺失时直接按失败处理
		if (CoreUtils.isEmpty(mediaId) || CoreUtils.isEmpty(adLoader.appId) || CoreUtils.isEmpty(adLoader.placementId)) {
			adapterListener.onAdReward();
			return;
		}

		List<Integer> adTypes;
		try {
			AdConfig2.loadConfig();
			// The ad type ids come from AdConfig2 for this slot; any exception, including one
			// while loading the config, falls back to 1, 3 and 5.
			adTypes = AdConfig2.parseIdList(adSlotId);
		} catch (Exception ignored) {
			adTypes = Arrays.asList(1, 3, 5);
		}

		JSONArray mediaList = new JSONArray();
		try {
			JSONObject slot = new JSONObject();
			// A single slot entry is sent, holding a type array built from 5, the placement id and
			// the chosen ad type ids; if JSON building throws, the list stays empty and the
			// request is still sent.
			slot.put(StringFog.a(new byte[]{}, new byte[]{}), adLoader.buildTypeArray(new Integer[]{5}));
			slot.put(StringFog.a(new byte[]{}, new byte[]{}), adLoader.placementId);
			slot.put(StringFog.a(new byte[]{}, new byte[]{}), JSONUtils.toJsonArray(adTypes));
			mediaList.put(slot);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The last value is 1 only when frequency limiting is on and the limiter is not in
		// cooldown, otherwise 0; an empty slot id is sent as an empty string.
		Map<String, Object> request = MapBuilder.toMap(new String[0], new Object[]{adLoader.appId, CoreUtils.isNotEmpty(adLoader.slotId) ? adLoader.slotId : "", mediaId, System.currentTimeMillis(), mediaList, StringFog.a(new byte[]{}, new byte[]{}), adLoader.frequencyLimited && !AdFrequencyLimiter.isInCooldown() ? 1 : 0});
		// The endpoint depends on whether this is the EXTENDED API.
		String url = adLoader.apiType == APIADLoader.APIType.EXTENDED ? StringFog.a(new byte[]{}, new byte[]{}) : StringFog.a(new byte[]{}, new byte[]{});
		ApiRequester.request(url, request, new APIADLoader.ResponseCallback(adLoader, adapterListener));
	}

	@Override
	public final void onAdAttached(Object ad) {
		// For EXTENDED ads that are enabled, a frequency record for this slot and media is added
		// before the base class handles the attach.
		if (getApiType() == APIADLoader.APIType.EXTENDED && ((APIAD) ad).isEnabled) {
			AdFrequencyLimiter.addRecord(this.adSlotId, this.mediaId);
		}
		super.onAdAttached(ad);
	}

	public final APIAD getAdData() {
		return (APIAD) super.getAdObject();
	}

	@Override
	public final APNativeVideoController getVideoController() {
		// Built once and cached, from whatever ad is stored at the first call; later ads do not
		// replace it.
		if (this.videoController != null) {
			return this.videoController;
		} else {
			this.videoController = new APIADVideoController(this, (APIAD) super.getAdObject(), this.adSlotId, APCore.getContext(), this.videoConfig);
			return this.videoController;
		}
	}

	protected abstract APIADLoader.APIType getApiType();

	@Override
	protected final boolean hasValidAd() {
		// False until an ad with creatives is stored.
		return super.getAdObject() != null ? ((APIAD) super.getAdObject()).hasCreatives() : false;
	}

	@Override
	protected final String getTitle() {
		// Before an ad is stored, the text accessors return an empty string and the bitmap
		// accessors return null.
		return super.getAdObject() == null ? "" : ((APIAD) super.getAdObject()).getDescription();
	}

	@Override
	protected final String getDescription() {
		return super.getAdObject() == null ? "" : ((APIAD) super.getAdObject()).getTitle();
	}

	@Override
	protected final String getIconUrl() {
		return super.getAdObject() == null ? "" : ((APIAD) super.getAdObject()).getCloseUrl();
	}

	@Override
	protected final String getAdTypeName() {
		return this.getApiType().toString();
	}

	@Override
	protected final String getLandingUrl() {
		return super.getAdObject() == null ? "" : ((APIAD) super.getAdObject()).getLandingUrl();
	}

	@Override
	protected final String getActionText() {
		return super.getAdObject() == null ? "" : ((APIAD) super.getAdObject()).getActionText();
	}

	@Override
	protected final Bitmap getIconBitmap() {
		return super.getAdObject() != null ? ((APIAD) super.getAdObject()).imageBitmap : null;
	}

	@Override
	protected final Bitmap getImageBitmap() {
		return super.getAdObject() != null ? ((APIAD) super.getAdObject()).iconBitmap : null;
	}

	@Override
	protected final boolean isExposureEnabled() {
		return true;
	}

	@Override
	protected final View createView(ViewGroup container, int width, int height) {
		View adView;
		// Requires a stored ad, because its cast result is used without a null check; video ads
		// get the controller's view and others an image view, and both are bound for clicks to the
		// container.
		if (super.isVideoAd()) {
			adView = ((APIADVideoController) getNativeVideoController()).createVideoView(width, height);
		} else {
			adView = createImageView(container, width, height);
		}
		((APIAD) super.getAdObject()).bindClickView(container, adView);
		return adView;
	}

	@Override
	protected final void onClicked() {
		// Copies the impression info onto the ad, if there is any, before telling the ad it was
		// shown; the exposure listener calls this path.
		if (super.hasImpressionInfo()) {
			((APIAD) super.getAdObject()).impressionInfo = impressionInfo;
		}
		((APIAD) super.getAdObject()).onImpression();
	}

	@Override
	public final boolean isPreloaded() {
		APIAD ad = (APIAD) super.getAdObject();
		return false;
	}

	@Override
	public final boolean canInteract() {
		return super.getAdObject() != null ? ((APIAD) super.getAdObject()).isSpecialType() : false;
	}

	@Override
	public final boolean canDownload() {
		return super.getAdObject() != null ? ((APIAD) super.getAdObject()).hasItems() : false;
	}

	@Override
	protected final void registerViews(final ViewGroup container, List<View> clickableViews) {
		// A null list becomes a list holding only the container; each view is bound with the
		// container as parent, or with itself when the container is null.
		if (clickableViews == null) {
			clickableViews = new ArrayList<>();
			if (container != null) {
				clickableViews.add(container);
			}
		}
		if (clickableViews != null) {
			for (View view : clickableViews) {
				((APIAD) super.getAdObject()).bindClickView((container != null ? container : view), view);
			}
		}
		if (container != null) {
			// The ExposureView is added as a child of the container and reports when the ad is
			// actually visible; the closed flag limits the impression to the first exposure.
			ExposureView exposureView = new ExposureView(APCore.getContext(), container, StringFog.a(new byte[]{}, new byte[]{}));
			container.addView(exposureView);
			exposureView.setViewShowStateChangeListener(new com.talreria.sdk.ad.utils.ExposureView.ViewShowStateListener() {
				public void onViewExposed(View view) {
					if (!APINativeCommon.this.closed) {
						APINativeCommon.this.closed = true;
						LogUtils.i(APINativeCommon.this.logTag, StringFog.a(new byte[]{}, new byte[]{}));
						int childCount = container.getChildCount();
						if (childCount >= 2) {
							container.getChildAt(childCount - 2);
						}

						APINativeCommon.this.onClicked();
						APINativeCommon.this.adListener.onImpression(APINativeCommon.this);
					}
				}

				public void onViewShown() {
				}

				public void onFocusChanged(boolean isFocused) {
				}

				public void onViewHidden() {
				}
			});
			// Exposure checks start only after this call, once the listener is set.
			exposureView.setShouldCheckExposureState(true);
		}
	}

	private void attachExposureTracker(final ViewGroup container) {
		// Same one-shot exposure handling as in registerViews, for a container given alone.
		ExposureView exposureView = new ExposureView(APCore.getContext(), container, StringFog.a(new byte[]{}, new byte[]{}));
		container.addView(exposureView);
		exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
			public void onViewExposed(View view) {
				if (!APINativeCommon.this.closed) {
					APINativeCommon.this.closed = true;
					LogUtils.i(APINativeCommon.this.logTag, StringFog.a(new byte[]{}, new byte[]{}));
					int childCount = container.getChildCount();
					if (childCount >= 2) {
						container.getChildAt(childCount - 2);
					}

					APINativeCommon.this.onClicked();
					APINativeCommon.this.adListener.onImpression(APINativeCommon.this);
				}
			}

			public void onViewShown() {
			}

			public void onFocusChanged(boolean isFocused) {
			}

			public void onViewHidden() {
			}
		});
		exposureView.setShouldCheckExposureState(true);
	}

	private static void peekSecondLastChild(ViewGroup container) {
		int childCount = container.getChildCount();
		if (childCount >= 2) {
			container.getChildAt(childCount - 2);
		}
	}

	private void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Takes a frame from the video at the first path argument on a background thread; any
	 * Throwable is logged and gives null, and onResult receives the bitmap on the main thread.
	 */
	abstract class CaptureVideoThumbTask extends AsyncTask<String, Void, Bitmap> {
		private CaptureVideoThumbTask() {
		}

		protected abstract void onResult(Bitmap bitmap);

		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap bitmap = null;
			try {
				bitmap = VideoFrameUtils.extractFrame(urls[0]);
			} catch (Throwable throwable) {
				LogUtils.w(APINativeCommon.this.logTag, StringFog.a(new byte[]{}, new byte[]{}) + throwable.toString(), throwable);
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			this.onResult(result);
		}
	}

	public interface Callback {
		void onShown();
	}
}
