package com.evrovel.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A bid won for a placement: its price and the creative to render.
 * JSON: {"price", "expiration", "format" (image|video|html), "url" or "adm", "w", "h", "click_url",
 * "show_urls", "complete_urls"}.
 */
public final class BidResponse {
    public float _price;
    public int _expirationTime;
    public String _format;
    public String _url;
    public String _adMarkup;
    public int _width;
    public int _height;
    public String _clickUrl;
    public ArrayList<String> _showUrls;
    public ArrayList<String> _completeUrls;

    /** Returns null when the text is no bid. */
    public static BidResponse Parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            BidResponse bid = new BidResponse();
            bid._price = (float) o.getDouble("price");
            bid._expirationTime = o.optInt("expiration");
            bid._format = o.optString("format", "html");
            bid._url = o.optString("url", null);
            bid._adMarkup = o.optString("adm", null);
            bid._width = o.optInt("w");
            bid._height = o.optInt("h");
            bid._clickUrl = o.optString("click_url", null);
            bid._showUrls = urls(o.optJSONArray("show_urls"));
            bid._completeUrls = urls(o.optJSONArray("complete_urls"));
            return bid;
        } catch (JSONException e) {
            return null;
        }
    }

    private static ArrayList<String> urls(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
