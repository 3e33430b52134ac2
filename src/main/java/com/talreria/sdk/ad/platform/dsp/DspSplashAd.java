/*
 * Shows a native-format ad, fetched through DspAPNative, in the splash slot of AdSplashWrapBase.
 * createNetworkAd builds the native wrapper and routes its fill, load, interaction and download
 * callbacks into the base class's callback and report methods. loadNetworkAd then configures and
 * starts the load, and onAdFill stores the returned ad data. Showing, through showNetworkAd or
 * getAdView, picks a click pattern from the waterfall config, renders the material into the splash
 * root view and attaches an ExposureView that drives registration, exposure and the timer. Calls
 * must run in that order, because rendering and the tick handlers read adData, which only a fill
 * sets.
 */
package com.talreria.sdk.ad.platform.dsp;

import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.AdWaterfall;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.APAdUIHelper;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.splash.SplashAssistant;
import com.talreria.sdk.ad.api.splash.SplashSensorController;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.splash.AdSplashWrapBase;
import com.talreria.sdk.ad.model.MetricsBean;
import com.talreria.sdk.ad.nativ.NativeAdData;
import com.talreria.sdk.ad.nativ.adapter.APINativeBase;
import com.talreria.sdk.ad.nativ.adapter.APNativeFitListener;
import com.talreria.sdk.ad.nativ.adapter.NativeAdListener2;
import com.talreria.sdk.ad.nativ.adapter.NativeReportListener;
import com.talreria.sdk.ad.platform.dsp.fit.DspAPNative;
import com.talreria.sdk.ad.splash.SplashAdView;
import com.talreria.sdk.ad.utils.ExposureView;
import com.talreria.sdk.ad.utils.floating.AdFrequencyLimiter;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.ArrayList;
import java.util.List;

public class DspSplashAd extends AdSplashWrapBase {

  /**
   * Created in createNetworkAd, then replaced in onAdFill by the wrapper the fill listener
   * receives.
   */
  private DspAPNative nativeAd;
  private String adUnitId;
  /**
   * Assigned only in onAdFill; renderSplashAd, onSplashTickSkip and the exposure listener
   * dereference it, so they need a successful fill first.
   */
  private APIBaseAD adData;
  private String largeImageUrl;
  /**
   * Set by onAdClick; decides whether a later loss of visibility closes the ad or only resumes the
   * timer.
   */
  private boolean clicked;
  /**
   * Guards onViewShow so the exposure work runs once for this instance, even if the view is shown
   * again.
   */
  private boolean exposed;
  /**
   * Chosen at show time from the waterfall priority and passed to registerViews when the exposure
   * view attaches.
   */
  private APIBaseAD.MaterialClickPatterns clickPattern;
  /**
   * Created only when pricing bidding is on at first exposure; otherwise it stays null when passed
   * to stopSplash.
   */
  private SplashSensorController splashHelper;

  /**
   * Needs no setup of its own, so it reports completion at once through the callback.
   */
  @Override public void initSdk(String placementId, String applicationKey,
      AdCallback callback) {
    logI(StringFog.decrypt(new byte[] {

    }, new byte[] {

    }));

    callback.onComplete();
  }

  @Override public void createNetworkAd(AdSize2 adSize2) throws Exception {
    logI(StringFog.decrypt(new byte[] {

    }, new byte[] {

    }));

    // The ad unit id and SDK version from the integration handler go to the wrapper together with
    // the placement id.
    adUnitId = getIntegrationHandler().adUnitId;
    String sdkVersion = getIntegrationHandler().sdkVersion;

    nativeAd = new DspAPNative(APAdType.SPLASH, getPlacementId(), adUnitId, sdkVersion,
        new APNativeFitListener() {
          @Override public void onAdFill(APINativeBase adWrap) {
            logI(StringFog.decrypt(new byte[] {

            }, new byte[] {

            }));

            // Keeps the instance that actually holds the filled data, so later load, show and
            // report calls use the same wrapper.
            nativeAd = (DspAPNative) adWrap;
            adData = nativeAd.getAdData();
            // Deep link tips are copied onto the wrapper only when they are non-empty.
            if (CoreUtils.isNotEmpty(deepLinkTips)) {
              adWrap.setDeepLinkTips(deepLinkTips);
            }
            callbackAdFill(((DspAPNative) adWrap).getAdData());
          }

          @Override public void onAdRequestStart(APINativeBase adWrap) {
            logI(StringFog.decrypt(new byte[] {

            }, new byte[] {

            }));

            // The serve report is sent before the start-load report, both for the same ad object.
            reportAdServe((APIBaseAD) adWrap.getAdObject());
            // 上报广告请求开始
            reportAdStartLoad((APIBaseAD) adWrap.getAdObject());
          }

          @Override public void onAdLoadSuccess(APINativeBase adWrap) {
            logI(StringFog.decrypt(new byte[] {

            }, new byte[] {

            }));

            callbackAdLoadSuccess((APIBaseAD) adWrap.getAdObject());
          }

          @Override public void onAdRequestFailed(APINativeBase adWrap, String errMsg) {
            logW(StringFog.decrypt(new byte[] {

            }, new byte[] {

            }) + errMsg);
            // The final true marks a request failure; onAdLoadFailed passes false for the same
            // callback.
            callbackAdRequestOrLoadFailed(((DspAPNative) adWrap).getAdData(), errMsg, true);
          }

          @Override public void onAdLoadFailed(APINativeBase adWrap, String errMsg) {
            logW(StringFog.decrypt(new byte[] {

            }, new byte[] {

            }) + errMsg);
            callbackAdRequestOrLoadFailed(((DspAPNative) adWrap).getAdData(), errMsg, false);
          }
        });

    nativeAd.adListener = new NativeAdListener2() {
      @Override public void onVideoStart() {

      }

      @Override public void onVideoComplete() {

      }

      // Closes with a null entity, unlike the skip and post-click paths, which pass
      // adData.adEntity.
      @Override public void onAdClose() {
        callbackAdClose(null);
      }

      @Override public void onAdClick(APINativeBase adWrap) {
        logD(StringFog.decrypt(new byte[] {

        }, new byte[] {

        }));
        // Set before the callbacks so that onVisibilityChanged treats a later hide as a close
        // rather than a pause.
        clicked = true;
        APIBaseAD ad = (APIBaseAD) adWrap.getAdObject();
        // The click type from the ad's click info is reported with the click.
        callbackAdClickedAndReportClickType(ad.adEntity, ad.getClickInfo().clickType);

        getSplashRootView();
        // A click ends the splash sensor controller, if one was started at exposure.
        SplashAdView.stopSplash(splashHelper);
      }

      @Override public void onAdShow(APINativeBase adWrap) {
        logD(StringFog.decrypt(new byte[] {

        }, new byte[] {

        }));
      }

      @Override public void onDeeplinkBegin(APINativeBase adWrap) {
        // The host is told the app is going to the background before the deep link URL is
        // reported.
        callbackApplicationWillEnterBackground();
        reportAdDeeplinkBegin(adWrap.deepLinkUrl);
      }

      @Override public void onDeeplinkUnable(String adId) {
        reportAdDeeplinkUnable(adId);
      }

      @Override public void onDeeplinkSuccess(String adId) {
        reportAdDeeplinkSuccess(adId);
      }

      @Override public void onDeeplinkFailed(String adId) {
        reportAdDeeplinkFailed(adId);
      }

      @Override public void onLandingPageOpen(String s, List<String> landingUrlList) {
        logI(StringFog.decrypt(new byte[] {

        }, new byte[] {

        }));
        callbackAdOpenLandingPage(s, landingUrlList);
      }

      @Override public void onLandingPageClose(String s, List<String> landingUrlList) {
        logI(StringFog.decrypt(new byte[] {

        }, new byte[] {

        }));
        callbackAdCloseLandingPage(s, landingUrlList);
      }

      @Override public void onInstallStart(String adId, String pkg) {
        reportAdInstallStart(adId, pkg);
      }

      @Override public void onInstallComplete(String adId, String pkg) {
        reportAdInstallComplete(adId, pkg);
      }
    };

    // Download progress is forwarded to the base reports keyed by ad id and package;
    // onDownloadStart reads both from the wrapper's fields.
    nativeAd.reportListener = new NativeReportListener() {
      @Override public void onDownloadStart(APINativeBase base) {
        logI(StringFog.decrypt(new byte[] {

        }, new byte[] {

        }));

        reportAdDownloadStart(base.adId, base.packageName);
      }

      @Override public void onDownloadFailed(String adId, String pkg) {
        logI(StringFog.decrypt(new byte[] {

        }, new byte[] {

        }));

        reportAdDownloadFailed(adId, pkg);
      }

      @Override public void onDownloadPause(String adId, String pkg, double percent) {
        logI(StringFog.decrypt(new byte[] {

        }, new byte[] {

        }));

        reportAdDownloadPause(adId, pkg, percent);
      }

      @Override public void onDownloadResume(String adId, String pkg, double percent) {
        logI(StringFog.decrypt(new byte[] {

        }, new byte[] {

        }));

        reportAdDownloadResume(adId, pkg, percent);
      }

      @Override public void onDownloadComplete(String adId, String pkg) {
        logI(StringFog.decrypt(new byte[] {

        }, new byte[] {

        }));

        reportAdDownloadComplete(adId, pkg);
      }
    };
  }

  @Override public void onSplashTickSkip() {
    super.onSplashTickSkip();

    // A skip closes the ad with its entity and then stops the sensor controller; this needs adData
    // to be set.
    callbackAdClose(adData.adEntity);

    getSplashRootView();
    SplashAdView.stopSplash(splashHelper);
  }

  @Override public void onSplashTickComplete() {
    super.onSplashTickComplete();

    // Natural completion only stops the controller; it does not call callbackAdClose itself.
    getSplashRootView();
    SplashAdView.stopSplash(splashHelper);
  }

  @Override public void loadNetworkAd() throws Exception {
    // The load setting from the global ad config and the request extras from the integration
    // handler are set on the wrapper before load() runs.
    nativeAd.loadSetting = APConfigManager.getInstance().getAdConfig().getLoadSetting();
    nativeAd.requestExtras = getIntegrationHandler().requestExtras;

    nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.SPLASH);
    nativeAd.load();
  }

  @Override public void showNetworkAd() throws Exception {
    super.showNetworkAd();

    logI(StringFog.decrypt(new byte[] {

    }, new byte[] {

    }));

    // Click pattern: with no frequency record and a waterfall config, priority 2 gives
    // MATERIAL_AREA, 3 gives BUTTON_AREA and any other value, such as 1, gives FULL_AREA. A
    // recorded slot or an empty config also gives FULL_AREA.
    if (!AdFrequencyLimiter.isRecorded(getSlotId(), getPlacementId())
        && CoreUtils.isNotEmpty(getIntegrationHandler().waterfallConfig)) {
      int priority = getIntegrationHandler().waterfallConfig.getPriorityOrDefault();

      switch (priority) {
        case 2:
          clickPattern = APIBaseAD.MaterialClickPatterns.MATERIAL_AREA;
          break;
        case 3:
          clickPattern = APIBaseAD.MaterialClickPatterns.BUTTON_AREA;
          break;
        default:
          clickPattern = APIBaseAD.MaterialClickPatterns.FULL_AREA;
          break;
      }
    } else {
      clickPattern = APIBaseAD.MaterialClickPatterns.FULL_AREA;
    }

    renderSplashAd();
  }

  /**
   * Uses the same click-pattern choice as showNetworkAd, then renders and returns the splash root
   * view. Any exception is printed and yields null instead of being thrown.
   */
  @Override public View getAdView() throws Exception {
    logI(StringFog.decrypt(new byte[] {

    }, new byte[] {

    }));

    try {
      if (!AdFrequencyLimiter.isRecorded(getSlotId(), getPlacementId())
          && CoreUtils.isNotEmpty(getIntegrationHandler().waterfallConfig)) {
        int priority = getIntegrationHandler().waterfallConfig.getPriorityOrDefault();

        switch (priority) {
          case 2:
            clickPattern = APIBaseAD.MaterialClickPatterns.MATERIAL_AREA;
            break;
          case 3:
            clickPattern = APIBaseAD.MaterialClickPatterns.BUTTON_AREA;
            break;
          default:
            clickPattern = APIBaseAD.MaterialClickPatterns.FULL_AREA;
            break;
        }
      } else {
        clickPattern = APIBaseAD.MaterialClickPatterns.FULL_AREA;
      }

      renderSplashAd();

      return getSplashRootView();
    } catch (Exception e) {
      printStackTrace(e);
      return null;
    }
  }

  private void renderSplashAd() throws Exception {
    // Copies the text, image and video fields into a NativeAdData; media info is added only when
    // the wrapper's data has it.
    final NativeAdData adInfo = new NativeAdData(adData.getTitle(), adData.getDescription(),
        adData.getIconUrl(), adData.getImageUrl(), adData.imageWidth, adData.imageHeight,
        adData.getVideoUrl(), adData.getActionText(), adData.getAdSource(), adData.getLogoUrl());
    if (nativeAd.getAdData().getMediaInfo() != null) {
      adInfo.mediaInfo = nativeAd.getAdData().getMediaInfo();
    }

    // The assistant is sized to the root view's container, with width and height truncated to int.
    final SplashAssistant splashAssistant = new SplashAssistant(getContext(), adInfo,
        getSplashRootView(), (int) getSplashRootView().getContainerWidth(),
        (int) getSplashRootView().getContainerHeight());
    final View splashView = splashAssistant.createView();
    getAdContainerView().addView(splashView);

    List<View> views = new ArrayList<>();
    AdWaterfall.WaterfallConfig waterfallConfig = getIntegrationHandler().waterfallConfig;
    // The deep link view joins the click views only when waterfall extras are non-empty; each view
    // is tagged before it is added.
    if (CoreUtils.isNotEmpty(waterfallConfig) && CoreUtils.isNotEmpty(
        waterfallConfig.getExtras())) {
      View deformView = getDeepLinkView();
      deformView.setTag(StringFog.decrypt(new byte[] {

      }, new byte[] {

      }));
      views.add(deformView);
    }

    splashView.setTag(StringFog.decrypt(new byte[] {

    }, new byte[] {

    }));
    views.add(splashView);

    // The exposure view sits in the splash root view and reports attach, show and visibility
    // changes to the listener below.
    ExposureView exposureView = new ExposureView(getContext(), getSplashRootView(), StringFog.decrypt(
        new byte[] {

        }, new byte[] {

        }));
    exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
      @Override public void onViewAttached() {
        // Registration waits until attach, so the splash view and click list are live; the null
        // check covers an attach with no ad data.
        if (adData != null) {
          adData.registerViews(splashView, views, clickPattern);
        }
      }

      @Override public void onViewDetached() {

      }

      @Override public void onViewShow(View view) {
        if (!exposed) {
          logI(StringFog.decrypt(new byte[] {

          }, new byte[] {

          }));

          AdWaterfall.WaterfallConfig waterfallConfig = getIntegrationHandler().waterfallConfig;
          if (CoreUtils.isNotEmpty(waterfallConfig)) {
            // The placement minimum interval feeds both the deep link tips view and startSplash.
            int remain = waterfallConfig.getPlacementMinInterval();

            boolean isShowDeepLinkTips = false;
            if (CoreUtils.isNotEmpty(waterfallConfig.getExtras())) {
              isShowDeepLinkTips = true;

              String extras = waterfallConfig.getExtras();
              // The tips show as a dialog only when the waterfall placement id equals 2.
              boolean isDialog = (waterfallConfig.getPlacementId() == 2);

              showDeepLinkTipsView(getContext(), isDialog, remain, extras);
            }

            // With pricing bidding, the pricing type, value and level fill clickCount, ratio and
            // retryCount of the metrics passed to the new sensor controller.
            if (waterfallConfig.isPricingBidding()) {
              MetricsBean metricsBean = new MetricsBean();
              metricsBean.clickCount = waterfallConfig.getPricingType();
              metricsBean.ratio = waterfallConfig.getPricingValue();
              metricsBean.retryCount = waterfallConfig.getPricingLevel();

              splashHelper = new SplashSensorController(getSplashRootView().getSplashContainer(),
                  adData);
              getSplashRootView();
              SplashAdView.startSplash(splashHelper, metricsBean, isShowDeepLinkTips, remain);
            }
          }

          // 添加 AD 角标
          View adMarkView = APAdUIHelper.createAdMarkView(StringFog.decrypt(new byte[] {

          }, new byte[] {

          }), false);
          getSplashRootView().addSplashView(adMarkView,
              APAdUIHelper.getDefaultAdMarkLayoutParams());

          // The timer starts and the ad data records the exposure; exposed is set before the
          // exposure callback, so a repeated show cannot report twice.
          DspSplashAd.this.startTimer();
          adData.onExposed();
          exposed = true;
          callbackAdExposure(adData.adEntity, true);
        }
      }

      // If a close is needed and the ad was clicked, it closes and stops the controller; if a
      // close is needed without a click, the timer resumes; otherwise the timer pauses.
      @Override public void onVisibilityChanged(boolean needCallbackClose) {
        if (needCallbackClose) {
          if (clicked) {
            callbackAdClose(adData.adEntity);

            getSplashRootView();
            SplashAdView.stopSplash(splashHelper);
          } else {
            resumeTimer();
          }
        } else {
          pauseTimer();
        }
      }
    });
    // Exposure checks are turned on before the view is attached to the root.
    exposureView.setShouldCheckExposureState(true);
    getSplashRootView().addView(exposureView);

    // The render report is sent only after every view and the listener are in place.
    reportAdRender(getViewInfo());
  }

  /**
   * Returns largeImageUrl when it is non-empty, otherwise the base class's value.
   */
  @Override public String getSplashLargeImageUrl() {
    if (CoreUtils.isNotEmpty(largeImageUrl)) {
      return largeImageUrl;
    } else {
      return super.getSplashLargeImageUrl();
    }
  }
}
