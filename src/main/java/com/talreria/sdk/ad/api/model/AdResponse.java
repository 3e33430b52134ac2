/*
 * Holds the tracking URL lists of one ad response, filled from a JSON object in the constructor
 * and read back through private accessors. The constructor reads an ad id, then hands a nested
 * object to VideoEvents for the video-stage URLs, then fills ten top-level lists through
 * JSONUtils.getStringList. Every list field starts as an empty ArrayList, so a list the
 * constructor never reaches is empty rather than null. The exception is events, which stays null
 * when parsing stops before it is assigned.
 */
package com.talreria.sdk.ad.api.model;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdResponse {

    private String adId;

    /**
     * Each of these lists is replaced wholesale in the constructor by the list JSONUtils returns,
     * not appended to, so after parsing the field holds whatever object JSONUtils gave back.
     */
    private List<String> impressionUrls = new ArrayList<>();

    private List<String> clickUrls = new ArrayList<>();
    private List<String> viewUrls = new ArrayList<>();
    private List<String> downloadUrls = new ArrayList<>();
    private List<String> playUrls = new ArrayList<>();
    private List<String> pauseUrls = new ArrayList<>();
    private List<String> resumeUrls = new ArrayList<>();
    private List<String> completeUrls = new ArrayList<>();
    private List<String> closeUrls = new ArrayList<>();
    private List<String> errorUrls = new ArrayList<>();

    private VideoEvents events;

    public AdResponse(JSONObject from) {
        // The steps run in a fixed order inside one try. A missing id string stops everything,
        // leaving events null and all ten lists empty. A missing or non-object events entry stops
        // before any list is read. Exceptions are printed and swallowed, so callers get a partly
        // filled object instead of an error.
        try {
            adId = from.getString(StringFog.decode(new byte[]{}, new byte[]{}));
            // VideoEvents has no catch of its own, so any exception from it lands in the catch
            // below and skips the ten list reads that follow.
            events = new VideoEvents(from.getJSONObject(StringFog.decode(new byte[]{}, new byte[]{})));

            impressionUrls = JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{}));
            clickUrls = JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{}));
            viewUrls = JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{}));
            downloadUrls = JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{}));
            playUrls = JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{}));
            pauseUrls = JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{}));
            resumeUrls = JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{}));
            completeUrls = JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{}));
            closeUrls = JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{}));
            errorUrls = JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getAdId() {
        return adId;
    }

    private void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * The getters and setters return and take the list objects themselves, so a caller that
     * changes a returned list changes this response's state.
     */
    private List<String> getImpressionUrls() {
        return impressionUrls;
    }

    private void setImpressionUrls(List<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    private List<String> getClickUrls() {
        return clickUrls;
    }

    private void setClickUrls(List<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    private List<String> getViewUrls() {
        return viewUrls;
    }

    private void setViewUrls(List<String> viewUrls) {
        this.viewUrls = viewUrls;
    }

    private List<String> getDownloadUrls() {
        return downloadUrls;
    }

    private void setDownloadUrls(List<String> downloadUrls) {
        this.downloadUrls = downloadUrls;
    }

    private List<String> getPlayUrls() {
        return playUrls;
    }

    private void setPlayUrls(List<String> playUrls) {
        this.playUrls = playUrls;
    }

    private List<String> getPauseUrls() {
        return pauseUrls;
    }

    private void setPauseUrls(List<String> pauseUrls) {
        this.pauseUrls = pauseUrls;
    }

    private List<String> getResumeUrls() {
        return resumeUrls;
    }

    private void setResumeUrls(List<String> resumeUrls) {
        this.resumeUrls = resumeUrls;
    }

    private List<String> getCompleteUrls() {
        return completeUrls;
    }

    private void setCompleteUrls(List<String> completeUrls) {
        this.completeUrls = completeUrls;
    }

    private List<String> getCloseUrls() {
        return closeUrls;
    }

    private void setCloseUrls(List<String> closeUrls) {
        this.closeUrls = closeUrls;
    }

    private List<String> getErrorUrls() {
        return errorUrls;
    }

    private void setErrorUrls(List<String> errorUrls) {
        this.errorUrls = errorUrls;
    }

    /**
     * May return null when the constructor failed before or while building VideoEvents.
     */
    private VideoEvents getEvents() {
        return events;
    }

    private void setEvents(VideoEvents events) {
        this.events = events;
    }

    /**
     * As a non-static inner class, each instance keeps a reference to the AdResponse that built
     * it; it collects six URL lists from the nested events object.
     */
    class VideoEvents {

        /**
         * These lists are never reassigned; the constructor appends to them with addAll, so their
         * identity is fixed from construction on.
         */
        private List<String> landingUrls = new ArrayList<>();
        private List<String> startUrls = new ArrayList<>();
        private List<String> midUrls = new ArrayList<>();
        private List<String> endUrls = new ArrayList<>();
        private List<String> skipUrls = new ArrayList<>();
        private List<String> mutedUrls = new ArrayList<>();

        public VideoEvents(JSONObject from) {
            // Reads happen in field order, and an exception at one key stops this constructor. The
            // exception then propagates to the AdResponse constructor, which drops the partly
            // built object because events is never assigned.
            landingUrls.addAll(JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{})));
            startUrls.addAll(JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{})));
            midUrls.addAll(JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{})));
            endUrls.addAll(JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{})));
            skipUrls.addAll(JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{})));
            mutedUrls.addAll(JSONUtils.getStringList(from, StringFog.decode(new byte[]{}, new byte[]{})));
        }

        private List<String> getLandingUrls() {
            return landingUrls;
        }

        private List<String> getStartUrls() {
            return startUrls;
        }

        private List<String> getMidUrls() {
            return midUrls;
        }

        private List<String> getEndUrls() {
            return endUrls;
        }

        private List<String> getSkipUrls() {
            return skipUrls;
        }

        private List<String> getMutedUrls() {
            return mutedUrls;
        }
    }
}
