/*
 * Parses an ad's material block from JSON: a required title, then four optional arrays turned into
 * creatives, buttons, overlays and links, each element handed to its model's constructor. The
 * lists are final and created empty, so callers reading the public fields always get a non-null
 * list, possibly empty.
 */
package com.talreria.sdk.ad.api.model;

import com.talreria.sdk.StringFog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告素材
 */
public class AdMaterials {

    private String title;
    public final List<AdCreative> creatives = new ArrayList<AdCreative>();
    public final List<AdButton> buttons = new ArrayList<AdButton>();
    public final List<AdItem> overlays = new ArrayList<AdItem>();
    public final List<AdLink> links = new ArrayList<AdLink>();

    public AdMaterials(JSONObject object) {
        try {
            // getString throws when the title is missing, which jumps to the catch before any
            // array is read, so all four lists stay empty.
            this.title = object.getString(StringFog.a(new byte[]{}, new byte[]{}));

            // optJSONArray returns null for an absent or non-array key, and the null check turns
            // that into an empty list rather than an error.
            JSONArray creativesArray = object.optJSONArray(StringFog.a(new byte[]{}, new byte[]{}));
            if (creativesArray != null) {
                for (int i = 0; i < creativesArray.length(); i++) {
                    // getJSONObject throws if an element is not an object, and the whole
                    // constructor stops there while keeping items already parsed; for example, a
                    // creatives array of [object, 5, object] leaves one creative and no buttons,
                    // overlays or links.
                    JSONObject creative = creativesArray.getJSONObject(i);
                    if (creative != null) {
                        this.creatives.add(new AdCreative(creative));
                    }
                }
            }

            JSONArray buttonsArray = object.optJSONArray(StringFog.a(new byte[]{}, new byte[]{}));
            if (buttonsArray != null) {
                for (int i = 0; i < buttonsArray.length(); i++) {
                    JSONObject btn = buttonsArray.getJSONObject(i);
                    if (btn != null) {
                        this.buttons.add(new AdButton(btn));
                    }
                }
            }

            JSONArray overlaysArray = object.optJSONArray(StringFog.a(new byte[]{}, new byte[]{}));
            if (overlaysArray != null) {
                for (int i = 0; i < overlaysArray.length(); i++) {
                    JSONObject overlay = overlaysArray.getJSONObject(i);
                    if (overlay != null) {
                        this.overlays.add(new AdItem(overlay));
                    }
                }
            }

            JSONArray linksArray = object.optJSONArray(StringFog.a(new byte[]{}, new byte[]{}));
            if (linksArray != null) {
                for (int i = 0; i < linksArray.length(); i++) {
                    JSONObject link = linksArray.getJSONObject(i);
                    if (link != null) {
                        this.links.add(new AdLink(link));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String title() {
        return title;
    }

    private List<AdCreative> creatives() {
        return creatives;
    }

    private List<AdButton> buttons() {
        return buttons;
    }

    private List<AdItem> overlays() {
        return overlays;
    }

    private List<AdLink> links() {
        return links;
    }
}
