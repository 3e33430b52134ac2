/*
 * Creates a native ad view from a layout found by resource name, looks up its image, title,
 * description, action and rating children, and sets them from a NativeAdData. One path,
 * inflateOrGetView, inflates once, stores the root in rootView and binds during that first call.
 * The other path inflates through inflateView on each call and binds afterwards through bindData.
 * The child-view fields are shared state, so bindData and showImage rely on an earlier inflate
 * call having assigned them. Without an icon bitmap, the image is requested from BitmapLoader and
 * shown when the callback succeeds.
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
import com.talreria.sdk.ad.widget.ADRatingStarView;
import com.talreria.sdk.ad.widget.RoundImageView;
import com.talreria.sdk.core.utils.BitmapLoader;
import com.talreria.sdk.core.utils.IdentifierGetter;

public class NativeAdViewBinderC {
    private Context context;

    private NativeAdData adData;

    /**
     * Holds the view from the first inflateOrGetView call; later calls return it as is, with no
     * new inflation or binding.
     */
    private View rootView;

    private RoundImageView imageView;

    private TextView titleView;

    private TextView descView;

    private TextView actionView;
    private ADRatingStarView ratingView;

    public NativeAdViewBinderC(Context context, NativeAdData adData) {
        this.context = context;
        this.adData = adData;
    }

    // Inflates the layout only once and binds the ad data on first creation.
    private View inflateOrGetView(ViewGroup container) {
        // Because attachToRoot is false, container is used only for layout params and the caller
        // remains responsible for attaching the view.
        boolean hasInflater = false;
        if (rootView == null) {
            View view = LayoutInflater.from(context).inflate(IdentifierGetter.getLayoutIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})), container, hasInflater);
            imageView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
            titleView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
            descView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
            actionView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
            ratingView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
            rootView = view;

            // A null adData leaves this cached view unbound permanently, since the whole block
            // runs only while rootView is still null.
            if (adData != null) {
                if (adData.icon != null) {
                    showImage(adData.icon);
                } else {
                    loadImage(adData.subtitle);
                }
                titleView.setText(adData.title);
                descView.setText(adData.description);
                actionView.setText(adData.videoUrl);

                ratingView.setRating(adData.rating);

            }
        }
        return rootView;
    }


    /**
     * A fresh view is made on every call and the child-view fields are reassigned, so bindData
     * then fills only this latest view.
     */
    private View inflateView(ViewGroup container) {
        boolean hasInflater = false;
        View view = LayoutInflater.from(context).inflate(IdentifierGetter.getLayoutIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})), container, hasInflater);
        imageView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        titleView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        descView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        actionView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        ratingView = view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));

        return view;
    }

    private void bindData() {
        if (adData != null) {
            if (adData.icon != null) {
                showImage(adData.icon);
            } else {
                loadImage(adData.subtitle);
            }
            titleView.setText(adData.title);
            descView.setText(adData.description);
            actionView.setText(adData.videoUrl);
            ratingView.setRating(adData.rating);
        }
    }


    /**
     * The empty onFailure means a failed fetch changes nothing, and the image view keeps its
     * earlier bitmap.
     */
    private void loadImage(String imageUrl) {
        BitmapLoader.loadBitmap(imageUrl, new BitmapLoader.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                showImage(bitmap);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void showImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        // Applied to both the data's own icon and a loaded bitmap, so every image shown gets the
        // same radius.
        imageView.setCornerRadius(7);
    }

}
