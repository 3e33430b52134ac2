/*
 * Creates the view for one native ad lazily and hands back the same instance afterwards. The first
 * getView call inflates a layout found by name at runtime and stores its four child views. It then
 * fills them from NativeAdData: icon, title, description and videoUrl text.
 */
package com.talreria.sdk.ad.nativeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.nativ.NativeAdData;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.ad.widget.RoundImageView;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.BitmapLoader;
import com.talreria.sdk.core.utils.IdentifierGetter;

public class NativeAdBasicViewHolder {
    private Context context;
    private NativeAdData nativeAd;
    /**
     * Serves as the built flag: once non-null, getView skips inflation and binding.
     */
    private View rootView;
    private RoundImageView iconView;
    private TextView titleView;
    private TextView bodyView;
    private TextView ctaView;

    public NativeAdBasicViewHolder(Context context, NativeAdData nativeAd) {
        this.context = context;
        this.nativeAd = nativeAd;
    }

    public final View getView(ViewGroup container) {
        if (rootView == null) {
            // Set before bindData runs; if binding throws, this half-filled view is still cached
            // and never rebound.
            rootView = inflateView(container);
            bindData();
        }
        return rootView;
    }

    private View inflateView(ViewGroup container) {
        // With attachToRoot false the container only lends layout parameters, so the caller must
        // add the view; a layout or id name that does not resolve breaks inflation or the setText
        // calls.
        View view = LayoutInflater.from(context).inflate(IdentifierGetter.getLayoutIdentifier(context, StringFog.decrypt(new byte[] {}, new byte[] {}))
                , container, false);
        iconView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decrypt(new byte[] {}, new byte[] {}))
        );
        titleView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decrypt(new byte[] {}, new byte[] {}))
        );
        bodyView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decrypt(new byte[] {}, new byte[] {}))
        );
        ctaView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decrypt(new byte[] {}, new byte[] {}))
        );
        return view;
    }

    private void bindData() {
        // A null nativeAd still yields the inflated view, just with nothing filled in.
        if (nativeAd != null) {
            //icon
            if (nativeAd.icon != null) {
                showIcon(nativeAd.icon);
            } else {
                // No bitmap on hand, so one is fetched from the subtitle field; on failure the
                // icon view stays as inflated.
                BitmapLoader.loadBitmap(nativeAd.subtitle, new BitmapLoader.ImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        showIcon(bitmap);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
            //title
            titleView.setText(nativeAd.title);
            //text
            bodyView.setText(nativeAd.description);
            //call to action
            ctaView.setText(nativeAd.videoUrl);
        }

    }


    private void showIcon(Bitmap icon) {
        iconView.setImageBitmap(icon);
        iconView.setCornerRadius(MediaUtils.dpToPx(APCore.getContext(), 7.0F));
    }

}
