/*
 * Connects a Unity game to the Almada ad mediation layer in both directions. Calls from Unity
 * arrive on the singleton returned by GetInstance and are passed straight on to AlmadaMediator or
 * UtilityClass, with no state kept here apart from the impression listener and the Unity activity.
 * InitialiseSDK hands this same object to the mediator and the logger, so it also receives the
 * initialisation, ad and log callbacks. Each callback logs a line and turns the event into a
 * message for a GameObjectName target, with a method name and a string payload. Impression data
 * goes instead to an optional listener, from a posted task.
 */
package com.cybetix.almadaplugin;

import android.app.Activity;

import com.google.gson.Gson;
import com.cybetix.almadaplugin.Callbacks.AlmadaImpressionDataListener;
import com.cybetix.almadaplugin.Callbacks.IAlmadaBannerAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaInitialisationCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaInterstitialAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaLoggerDelegate;
import com.cybetix.almadaplugin.Callbacks.IAlmadaRewardedAdCallbacks;
import com.cybetix.almadaplugin.Data.AlmadaAdInfo;
import com.cybetix.almadaplugin.SendUnityMessages.GameObjectName;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;

import java.util.HashMap;

/**
 * Implements all five callback interfaces so one object can be passed wherever the mediator or
 * logger expects a receiver; each override below only logs and forwards.
 */
public class AlmadaAndroidBridge implements IAlmadaInitialisationCallbacks, IAlmadaInterstitialAdCallbacks, IAlmadaRewardedAdCallbacks, IAlmadaBannerAdCallbacks, IAlmadaLoggerDelegate {

    /**
     * Built when the class initialises, so every caller shares this one object and the callbacks
     * registered in InitialiseSDK reach the same instance that Unity calls into.
     */
    private static final AlmadaAndroidBridge m_instance = new AlmadaAndroidBridge();
    /**
     * Static, so the activity stored here belongs to the class rather than to any instance.
     */
    private static Activity m_unityActivity;

    /**
     * Optional receiver for impression JSON; it stays null until SetImpressionDataListener is
     * called, and while it is null the impression callbacks send nothing.
     */
    private AlmadaImpressionDataListener m_impressionDataListener;

    /**
     * Returns the eagerly created instance; because it already exists before any call, the lock
     * does not change which object is returned.
     */
    public static synchronized AlmadaAndroidBridge GetInstance()
    {
        return m_instance;
    }

    /**
     * Stores the activity given by the Unity side; it is separate from the activity passed to
     * InitialiseSDK.
     */
    public static void SetUnityActivity(Activity activity)
    {
        m_unityActivity = activity;
    }

    // ------------------------------------------------------------------------------------------------
    // -- Init

    public void InitialiseSDK(final Activity activity, final String almadaAppId){
        // Registers the delegate before anything else, so the log line just below and any logging
        // done during Init can already reach OnLogReceived.
        AlmadaLogger.GetInstance().SetLoggingDelegate(this);
        AlmadaLogger.GetInstance().Log("Initialisation called with ID: " + almadaAppId);
        // Passes this bridge for each of the four callback parameters, which is how the
        // initialisation, interstitial, rewarded and banner overrides below get wired to the
        // mediator.
        AlmadaMediator.GetInstance().Init(activity, almadaAppId, this, this, this, this);
    }

    /**
     * Replaces any previous listener; passing null stops impression delivery, because each posted
     * task checks the field when it runs.
     */
    public void SetImpressionDataListener(final AlmadaImpressionDataListener impressionDataListener)
    {
        m_impressionDataListener = impressionDataListener;
    }


    /**
     * Read through UtilityClass on each call rather than cached here, so the value reflects
     * whatever UtilityClass holds at that moment.
     */
    public String GetAbTestGroupId()
    {
        return UtilityClass.GetInstance().GetAbTestGroupId();
    }

    public String GetAbTestId()
    {
        return UtilityClass.GetInstance().GetAbTestId();
    }

    /**
     * Forwards the retry delay unchanged; its unit and valid range are decided by AlmadaMediator,
     * not checked here.
     */
    public void SetRetryBannerAdsRequestTimeAfterLostBid(long time){
        AlmadaMediator.GetInstance().SetRetryBannersRequestTimeAfterLostBid(time);
    }

    public void SetEnvironmentType(String environmentType){
        AlmadaMediator.GetInstance().SetEnvironmentType(environmentType);
    }

    public void SetUnitySDKVersion(String unitySDKVersion){
        AlmadaMediator.GetInstance().SetUnitySdkVersion(unitySDKVersion);
    }

    public void SetCountryCode(String countryCode){
        AlmadaMediator.GetInstance().SetCountryCode(countryCode);
    }

    public void SetAppVersion(String appVersion){
        AlmadaMediator.GetInstance().SetAppVersion(appVersion);
    }

    /**
     * Always passes true; the bridge offers no call that turns unit test mode back off.
     */
    public void ActivateUnitTestMode(){
        AlmadaMediator.GetInstance().ActivateUnitTestsMode(true);
    }

    /**
     * Both the flag and its source string are forwarded together in one mediator call.
     */
    public void SetConsent(boolean consent, String consentSource){
        AlmadaMediator.GetInstance().SetConsent(consent,consentSource);
    }

    public void SetUserId(String userId){
        AlmadaMediator.GetInstance().SetUserId(userId);
    }

    public void SetSessionId(String sessionId){
        AlmadaMediator.GetInstance().SetSessionId(sessionId);
    }

    public void SetAppInstallId(String appInstallId){
        AlmadaMediator.GetInstance().SetAppInstallId(appInstallId);
    }

    // ------------------------------------------------------------------------------------------------
    // -- Ad loading and showing

    public void LoadRewardedVideo(){
        // Starts a load only; the outcome arrives later through OnRewardedAdLoaded or
        // OnRewardedAdFailedToLoad.
        AlmadaMediator.GetInstance().LoadRewardedAd();
    }

    public void ShowRewardedVideo(){
        // The result of showing comes back through OnRewardedAdDidShow or OnRewardedAdFailedToShow
        // rather than a return value.
        AlmadaMediator.GetInstance().ShowRewardedAd();
    }

    public void LoadInterstitial(){
        // Completion is reported asynchronously through OnInterstitialLoaded or
        // OnInterstitialFailedToLoad.
        AlmadaMediator.GetInstance().LoadInterstitialAd();
    }

    public void ShowInterstitial(){
        AlmadaMediator.GetInstance().ShowInterstitialAd();
    }

    public void LoadBanner(){
        // Results return through OnBannerAdLoaded or OnBannerAdFailedToLoad.
        AlmadaMediator.GetInstance().LoadBannerAd();
    }
    public void LogBiddingTokens(){
        AlmadaMediator.GetInstance().LogBiddingTokens();
    }
    public void DestroyBanner(){
        AlmadaMediator.GetInstance().DestroyBanner();
    }
    // ------------------------------------------------------------------------------------------------
    // -- communication configuration

    public void SetAppInitRequestHeader(String json){
        // The JSON text is handed over as received; it is not parsed or validated in the bridge.
        AlmadaMediator.GetInstance().SetAppInitRequestHeader(json);
    }

    public void SetAdRequestHeader(String json){
        AlmadaMediator.GetInstance().SetAdRequestHeader(json);
    }

    public void SetWaterfallReportRequestHeader(String json){
        AlmadaMediator.GetInstance().SetWaterfallReportRequestHeader(json);
    }

    public void SetDeliveryReportRequestHeader(String json){
        AlmadaMediator.GetInstance().SetDeliveryReportRequestHeader(json);
    }

    /**
     * Forwarded without arguments; what gets cleared is decided entirely by the mediator.
     */
    public void ForceClearLoadedAdsInfo(){
        AlmadaMediator.GetInstance().ForceClearLoadedAdsInfo();
    }
    /**
     * Each of these testing flags is passed through unchanged, so toggling them has no effect
     * inside the bridge itself.
     */
    public void AdjustBidAdsRevenueForUnitTests(boolean adjust){
        AlmadaMediator.GetInstance().AdjustBidAdsRevenueForUnitTests(adjust);
    }

    public void SetLoadOnlyWaterfallAds(boolean loadOnlyWaterfall){
        AlmadaMediator.GetInstance().SetLoadOnlyWaterfallAds(loadOnlyWaterfall);
    }

    public void SetTimeoutImmediately(boolean timeoutImmediately){
        AlmadaMediator.GetInstance().SetTimeoutImmediately(timeoutImmediately);
    }

    // ------------------------------------------------------------------------------------------------
    // -- No-op stubs kept for the Unity side

    public void SetAdaptersDebug(String isEnabled) {
    }

    /**
     * Accepts the argument and ignores it, keeping the method available for callers on the Unity
     * side.
     */
    public void SetPauseGame(String isPaused) {
    }

    public void SetNetworksMetaData(String json) {
    }

    public void SetDebugMode(boolean enable) {
    }

    public void ValidateIntegration() {
    }

    public void ShouldTrackNetworkState(String networkStatus) {
    }

    public void OnApplicationPause(boolean isPaused) {
    }

    /**
     * Returns false whatever has loaded; load state has to be followed through the ready and
     * failure events sent to Unity.
     */
    public boolean IsInterstitialReady() {
        return false;
    }

    /**
     * Likewise constant false; use the rewarded ready event instead of polling this.
     */
    public boolean IsRewardedVideoAvailable() {
        return false;
    }

    public void DisplayBanner() {
    }

    public void HideBanner() {
    }

    // ------------------------------------------------------------------------------------------------
    // -- Initialisation Callbacks

    @Override
    public void AlmadaSDKDidInitialize()
    {
        // Fires once the mediator reports success; the Unity handler receives an empty payload, so
        // it learns only that initialisation finished.
        AlmadaLogger.GetInstance().Log("[ALMADA] SDK initialised!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaEvents, "SendOnSdkInitializationCompletedEvent", "");
    }

    @Override
    public void AlmadaSDKFailedToInitializeWithError(Error error)
    {
        AlmadaLogger.GetInstance().Log("[ALMADA] SDK failed to initialised");
        // The Error argument is neither logged nor sent; Unity receives an empty string and no
        // failure detail.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaEvents, "SendOnSdkInitialisationFailedEvent", "");
    }

    @Override
    public void OnMisconfiguration(String misconfigurationInfo){
        AlmadaLogger.GetInstance().Log("[ALMADA] Detected misconfiguration. " + misconfigurationInfo);
        // Unlike the other initialisation events, this one forwards its text as the payload, so
        // Unity sees the same description that was logged.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaEvents, "SendOnMisConfigurationDetectedEvent", misconfigurationInfo);
    }

    // ------------------------------------------------------------------------------------------------
    // -- Interstitial Callbacks

    @Override
    public void OnInterstitialLoaded(AlmadaAdInfo adInfo) {
        AlmadaLogger.GetInstance().Log("[ALMADA_BRIDGE] Interstitial loaded");
        // The payload is the impression JSON built from the ad info by UtilityClass, giving Unity
        // the loaded ad's data with the ready event.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaInterstitialAdEvents, "SendOnInterstitialAdReadyEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
    }

    @Override
    public void OnBestInterstitialAdSelected(String loadedAdBid, String competitorAdBid) {
        AlmadaLogger.GetInstance().Log("[ALMADA_BRIDGE] Best Interstitial ad selected");
        // Packs both bids into a map so Gson can serialise them as one JSON object; for bids "1.5"
        // and "0.9" the payload holds the keys loadedAdBid and competitorAdBid with those string
        // values, and HashMap does not fix the key order.
        HashMap<String, String> data = new HashMap<>();
        data.put("loadedAdBid", loadedAdBid);
        data.put("competitorAdBid", competitorAdBid);

        // A new Gson is created on each call, so nothing is shared between the three best-ad
        // callbacks.
        Gson gson = new Gson();
        String json = gson.toJson(data);
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaInterstitialAdEvents, "SendOnBestAdSelected", json);
    }

    @Override
    public void OnInterstitialFailedToLoad(AlmadaAdInfo adInfo) {
        AlmadaLogger.GetInstance().Log("[Custom] int failed to load");
        // Sends an empty payload even though ad info is available, so the Unity handler cannot
        // rely on ad details for load failures.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaInterstitialAdEvents, "SendOnInterstitialAdLoadFailedEvent", "");
    }

    @Override
    public void OnInterstitialDidShow(AlmadaAdInfo adInfo) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnInterstitialDidShow!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaInterstitialAdEvents, "SendOnInterstitialAdShowSucceededEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
    }

    @Override
    public void OnInterstitialFailedToShow(AlmadaAdInfo adInfo, String error) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnInterstitialFailedToShow!!");
        // The error string is not included; Unity receives only the ad's impression JSON with the
        // failure event.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaInterstitialAdEvents, "SendOnInterstitialAdFailedToDisplayEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
    }

    @Override
    public void OnInterstitialClicked(AlmadaAdInfo adInfo) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnInterstitialClicked!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaInterstitialAdEvents, "SendOnInterstitialAdClickedEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
    }

    @Override
    public void OnInterstitialClosed(AlmadaAdInfo adInfo) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnInterstitialClosed!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaInterstitialAdEvents, "SendOnInterstitialAdClosedEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
    }

    @Override
    public void OnInterstitialImpressionDataLoaded(final AlmadaAdInfo adInfo) {
        // The work is posted through UtilityClass rather than run inline, so the listener is
        // invoked from that task and not from the mediator's calling thread.
        UtilityClass.GetInstance().PostBackgroundTask(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is posted, so a listener cleared in
                // between receives nothing and nothing is logged.
                if(m_impressionDataListener != null) {
                    // The listener receives the JSON directly instead of through
                    // SendUnityMessages, so this data does not go to the interstitial event
                    // target.
                    m_impressionDataListener.OnImpressionDataReady(UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
                    AlmadaLogger.GetInstance().Log("[ALMADA] OnInterstitialImpressionDataLoaded!!");
                }
            }
        });
    }
    
    @Override
    public void InterstitialAdWaterfallReportSuccess(String json) {
        AlmadaLogger.GetInstance().Log("[ALMADA] InterstitialAdWaterfallReportSuccess!!");
        // The report JSON is forwarded unchanged to the interstitial target; the rewarded and
        // banner report callbacks use the same method names on their own targets.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaInterstitialAdEvents, "SendOnWaterfallReportSuccessEvent", json);
    }

    @Override
    public void InterstitialAdWaterfallReportFailure(String json) {
        AlmadaLogger.GetInstance().Log("[ALMADA] InterstitialAdWaterfallReportFailure!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaInterstitialAdEvents, "SendOnWaterfallReportFailedEvent", json);
    }

    @Override
    public void InterstitialAdDeliveryReportSuccess(String json) {
        AlmadaLogger.GetInstance().Log("[ALMADA] InterstitialAdDeliveryReportSuccess!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaInterstitialAdEvents, "SendOnDeliveryReportSuccessEvent", json);
    }

    @Override
    public void InterstitialAdDeliveryReportFailure(String json) {
        AlmadaLogger.GetInstance().Log("[ALMADA] InterstitialAdDeliveryReportFailure!!");
        // The failure JSON is passed through as is, so Unity can parse the same structure the
        // mediator produced.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaInterstitialAdEvents, "SendOnDeliveryReportFailedEvent", json);
    }

    // ------------------------------------------------------------------------------------------------
    // -- Rewarded Video Callbacks

    @Override
    public void OnBestRewardedAdSelected(String loadedAdBid, String competitorAdBid)
    {
        AlmadaLogger.GetInstance().Log("[ALMADA] Best Rewarded ad selected");
        HashMap<String, String> data = new HashMap<>();
        data.put("loadedAdBid", loadedAdBid);
        data.put("competitorAdBid", competitorAdBid);

        Gson gson = new Gson();
        String json = gson.toJson(data);
        // Same packing as the interstitial version; only the GameObjectName target differs, so
        // Unity tells the ad types apart by the receiving object.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaRewardedVideoAdEvents, "SendOnBestAdSelected", json);
    }

    @Override
    public void OnRewardedAdLoaded(AlmadaAdInfo adInfo) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdLoaded!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaRewardedVideoAdEvents, "SendOnRewardedAdReadyEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
    }

    @Override
    public void OnRewardedAdFailedToLoad(AlmadaAdInfo adInfo) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdFailedToLoad!!");
        // Empty payload, matching the interstitial load failure rather than the banner one, which
        // includes the impression JSON.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaRewardedVideoAdEvents, "SendOnRewardedAdLoadFailedEvent", "");
    }

    @Override
    public void OnRewardedAdDidShow(AlmadaAdInfo adInfo) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdDidShow!!");
        // Carries the impression JSON, so the show-succeeded handler gets the same ad data that
        // was sent with the ready event.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaRewardedVideoAdEvents, "SendOnRewardedAdShowSucceededEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
    }

    @Override
    public void OnRewardedAdImpressionDataLoaded(final AlmadaAdInfo adInfo) {
        // Identical posting pattern to the interstitial case; the listener cannot tell from the
        // call which ad type produced the JSON, only from its content.
        UtilityClass.GetInstance().PostBackgroundTask(new Runnable() {
            @Override
            public void run() {
                if(m_impressionDataListener != null) {
                    m_impressionDataListener.OnImpressionDataReady(UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
                    AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdImpressionDataLoaded!!");
                }
            }
        });

    }

    @Override
    public void OnRewardedAdClicked(AlmadaAdInfo adInfo){
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdClicked!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaRewardedVideoAdEvents, "SendOnRewardedAdClickedEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
    }

    @Override
    public void OnRewardedAdDidClose(AlmadaAdInfo adInfo){
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdDidClose!!");
        // Sent on close with the ad's impression JSON; the reward itself is reported separately by
        // OnRewardUser.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaRewardedVideoAdEvents, "SendOnRewardedAdClosedEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
    }

    @Override
    public void OnRewardUser(AlmadaAdInfo adInfo){
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardUser!!");
        // Sends an empty payload, so the Unity side gets the reward signal with no ad data and
        // must match it to the ad from earlier events.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaRewardedVideoAdEvents, "SendOnRewardedAdRewardedEvent", "");
    }

    @Override
    public void OnRewardedAdFailedToShow(AlmadaAdInfo adInfo, String error){
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdFailedToShow!!");
        // As with interstitials, the error text is dropped and only impression JSON is sent.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaRewardedVideoAdEvents, "SendOnRewardedAdFailedToDisplayEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
    }

    @Override
    public void RewardedAdWaterfallReportSuccess(String json) {
        AlmadaLogger.GetInstance().Log("[ALMADA] RewardedAdWaterfallReportSuccess!!");
        // Report JSON goes to the rewarded target unchanged.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaRewardedVideoAdEvents, "SendOnWaterfallReportSuccessEvent", json);
    }

    @Override
    public void RewardedAdWaterfallReportFailure(String json) {
        AlmadaLogger.GetInstance().Log("[ALMADA] RewardedAdWaterfallReportFailure!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaRewardedVideoAdEvents, "SendOnWaterfallReportFailedEvent", json);
    }

    @Override
    public void RewardedAdDeliveryReportSuccess(String json) {
        AlmadaLogger.GetInstance().Log("[ALMADA] RewardedAdDeliveryReportSuccess!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaRewardedVideoAdEvents, "SendOnDeliveryReportSuccessEvent", json);
    }

    @Override
    public void RewardedAdDeliveryReportFailure(String json) {
        AlmadaLogger.GetInstance().Log("[ALMADA] RewardedAdDeliveryReportFailure!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaRewardedVideoAdEvents, "SendOnDeliveryReportFailedEvent", json);
    }

    // ------------------------------------------------------------------------------------------------
    // -- Banner Callbacks

    @Override
    public void OnBestBannerAdSelected(String loadedAdBid, String competitorAdBid) {

        // Banner bids are wrapped the same way as the other ad types, under the same two keys.
        AlmadaLogger.GetInstance().Log("[ALMADA_BRIDGE] Best Banner ad selected");
        HashMap<String, String> data = new HashMap<>();
        data.put("loadedAdBid", loadedAdBid);
        data.put("competitorAdBid", competitorAdBid);

        Gson gson = new Gson();
        String json = gson.toJson(data);
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaBannerAdEvents, "SendOnBestAdSelected", json);
    }

    @Override
    public void OnBannerAdLoaded(AlmadaAdInfo adInfo) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnBannerAdLoaded!!");
        // The banner target receives the loaded ad's impression JSON under the ready event name.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaBannerAdEvents, "SendOnBannerAdReadyEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));

    }

    @Override
    public void OnBannerAdFailedToLoad(AlmadaAdInfo adInfo) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnBannerAdFailedToLoad!!");
        // Unlike the interstitial and rewarded load failures, the banner failure carries the ad's
        // impression JSON instead of an empty string.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaBannerAdEvents, "SendOnBannerAdLoadFailedEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
    }

    @Override
    public void OnBannerAdDidShow(AlmadaAdInfo adInfo) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnBannerAdDidShow!!");
        // A shown banner is reported as an opened event, with the same impression JSON.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaBannerAdEvents, "SendOnBannerAdOpenedEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));

    }

    @Override
    public void OnBannerAdImpressionDataLoaded(final AlmadaAdInfo adInfo) {
        // Follows the same listener rule as the other ad types: nothing is delivered or logged
        // when no listener is set at run time.
        UtilityClass.GetInstance().PostBackgroundTask(new Runnable() {
            @Override
            public void run() {
                if(m_impressionDataListener != null) {
                    m_impressionDataListener.OnImpressionDataReady(UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
                    AlmadaLogger.GetInstance().Log("[ALMADA] OnBannerAdImpressionDataLoaded!!");
                }
            }
        });
    }

    @Override
    public void OnBannerAdFailedToShow(AlmadaAdInfo adInfo, String error) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnBannerAdFailedToShow!!");
        // The error argument is not sent; Unity gets the banner's impression JSON only.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaBannerAdEvents, "SendOnBannerAdFailedToDisplayEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
    }

    @Override
    public void OnBannerAdClicked(AlmadaAdInfo adInfo) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnBannerAdClicked!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaBannerAdEvents, "SendOnBannerAdClickedEvent", UtilityClass.GetInstance().GetImpressionDataJson(adInfo));
    }

    @Override
    public void BannerAdWaterfallReportSuccess(String json) {
        AlmadaLogger.GetInstance().Log("[ALMADA] BannerAdWaterfallReportSuccess!!");
        // Banner report results reach Unity under the same method names as the other ad types,
        // distinguished only by the target object.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaBannerAdEvents, "SendOnWaterfallReportSuccessEvent", json);
    }

    @Override
    public void BannerAdWaterfallReportFailure(String json) {
        AlmadaLogger.GetInstance().Log("[ALMADA] BannerAdWaterfallReportFailure!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaBannerAdEvents, "SendOnWaterfallReportFailedEvent", json);
    }

    @Override
    public void BannerAdDeliveryReportSuccess(String json) {
        AlmadaLogger.GetInstance().Log("[ALMADA] BannerAdDeliveryReportSuccess!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaBannerAdEvents, "SendOnDeliveryReportSuccessEvent", json);
    }

    @Override
    public void BannerAdDeliveryReportFailure(String json) {
        AlmadaLogger.GetInstance().Log("[ALMADA] BannerAdDeliveryReportFailure!!");
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaBannerAdEvents, "SendOnDeliveryReportFailedEvent", json);
    }
    //===========================================================================================================
    //                              Logger Receivers
    //===========================================================================================================

    @Override
    public void OnLogReceived(String log) {
        // Called by AlmadaLogger because InitialiseSDK made this bridge its delegate; each log
        // text goes to the general events target unchanged.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaEvents, "SendNativeLogReceivedEvent", log);
    }

    @Override
    public void OnExceptionLogged(String exception) {
        // Exception text goes to the same general target as logs, but under its own method name,
        // so Unity can handle the two separately.
        SendUnityMessages.SendMessageToUnity(GameObjectName.AlmadaEvents, "SendOnNativeExceptionLogged", exception);
    }

}
