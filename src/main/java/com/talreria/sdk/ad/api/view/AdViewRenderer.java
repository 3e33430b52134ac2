/*
 * Builds the view tree for an API ad. A base layout holds a background container and a content
 * container, and one of three content layouts is inflated into the content container according to
 * the ad's size. createAdView inflates the base layout once, caches it in rootView, converts the
 * pixel size to dp and picks a layout. bindAdView repeats that selection on containers that are
 * already set, and inflateBaseView only inflates the base layout and finds the two containers. The
 * public fields carry this shared state, and every layout and view ID is looked up by name at
 * runtime through IdentifierGetter.
 */
package com.talreria.sdk.ad.api.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.ad.widget.RoundImageView;
import com.talreria.sdk.core.utils.IdentifierGetter;

/**
 * Each instance renders one ad and reuses the tree it builds, so repeated calls to createAdView
 * hand back the same view.
 */
public class AdViewRenderer {
    private static final String TAG =
            StringFog.decode(new byte[]{}, new byte[]{});

    public ViewGroup backgroundContainer;
    public ViewGroup contentContainer;
    public View rootView;

    public APIBaseAD ad;
    public Context context;
    /**
     * Holds the size last passed to createAdView, in pixels, until a build converts it in place to
     * dp; bindAdView reads it as the pixel value to convert.
     */
    public int adSize;

    public AdViewRenderer(Context context, APIBaseAD ad) {
        this.ad = ad;
        this.context = context;
    }

    /**
     * On later calls, when rootView already exists, only adSize is updated and the cached tree is
     * returned unchanged. customContainer only supplies layout parameters, because inflation
     * passes attachToRoot false, so the caller must add the returned view to a parent itself.
     */
    private View createAdView(ViewGroup customContainer, int adSize) {
        this.adSize = adSize;

        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(IdentifierGetter.getLayoutIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})), customContainer, false);

            backgroundContainer = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
            contentContainer = (ViewGroup) rootView.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));

            View view = null;

            // The size arrives in pixels; the layout choice works in dp.
            this.adSize = MediaUtils.pxToDp(context, this.adSize);
            // The ad's background bitmap fills the outer container behind whichever content layout
            // is chosen below.
            backgroundContainer.setBackground(new BitmapDrawable(ad.backgroundImage));

            // The three bands cover every int, so view is always set before addView. Below 80 dp
            // shows a single description line, 80 up to 179 shows a title and description, and 180
            // or more adds an icon. For example, a size that converts to 150 dp takes the middle
            // branch.
            if (this.adSize < 80) {
                SingleTextViewHolder holder = new SingleTextViewHolder(context, ad);
                // Content is filled only when the new holder has no view of its own yet. Inflating
                // with attachToRoot false leaves the holder view unparented until the addView at
                // the end.
                if (holder.view == null) {
                    View holderView = LayoutInflater.from(holder.context).inflate(IdentifierGetter.getLayoutIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})), contentContainer, false);
                    holder.textView = (TextView) holderView.findViewById(IdentifierGetter.getIDIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})));
                    holder.view = holderView;
                    holder.textView.setText(holder.ad.getDescription());
                }
                view = holder.view;
            } else if (this.adSize >= 80 && this.adSize < 180) {
                TwoTextViewHolder holder = new TwoTextViewHolder(context, ad);
                if (holder.view == null) {
                    View holderView = LayoutInflater.from(holder.context).inflate(IdentifierGetter.getLayoutIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})), contentContainer, false);
                    holder.titleView = (TextView) holderView.findViewById(IdentifierGetter.getIDIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})));
                    holder.bodyView = (TextView) holderView.findViewById(IdentifierGetter.getIDIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})));
                    holder.view = holderView;
                    holder.titleView.setText(holder.ad.getTitle());
                    holder.bodyView.setText(holder.ad.getDescription());
                }
                view = holder.view;
            } else if (this.adSize >= 180) {
                ImageTextViewHolder holder = new ImageTextViewHolder(context, ad);
                if (holder.view == null) {
                    View holderView = LayoutInflater.from(holder.context).inflate(IdentifierGetter.getLayoutIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})), contentContainer, false);
                    holder.imageView = (RoundImageView) holderView.findViewById(IdentifierGetter.getIDIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})));
                    holder.imageView.setShapeMode(2);
                    holder.titleView = (TextView) holderView.findViewById(IdentifierGetter.getIDIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})));
                    holder.bodyView = (TextView) holderView.findViewById(IdentifierGetter.getIDIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})));
                    holder.view = holderView;
                    // Without an icon bitmap, the image view keeps what its layout defines, while
                    // the title and description are still set.
                    if (holder.ad.iconBitmap != null) {
                        holder.imageView.setImageBitmap(holder.ad.iconBitmap);
                    }
                    holder.titleView.setText(holder.ad.getTitle());
                    holder.bodyView.setText(holder.ad.getDescription());
                }
                view = holder.view;
            }

            // Only reached on the first build, so this method never adds a second content view to
            // the container.
            contentContainer.addView(view);
        }


        return rootView;
    }


    /**
     * Applies the same size bands as createAdView but does not inflate the base layout. It needs
     * backgroundContainer, contentContainer and adSize to be set already, for example by
     * inflateBaseView, and it reads adSize as pixels and converts it in place. Each call appends
     * another content view to contentContainer.
     */
    private void bindAdView(){
        // The size arrives in pixels; the layout choice works in dp.
        adSize = MediaUtils.pxToDp(context, adSize);
        backgroundContainer.setBackground(new BitmapDrawable(ad.backgroundImage));

        View view = null;

        if (adSize < 80) {
            SingleTextViewHolder holder = new SingleTextViewHolder(context, ad);
            if (holder.view == null) {
                View holderView = LayoutInflater.from(holder.context).inflate(IdentifierGetter.getLayoutIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})), contentContainer, false);
                holder.textView = (TextView) holderView.findViewById(IdentifierGetter.getIDIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})));
                holder.view = holderView;
                holder.textView.setText(holder.ad.getDescription());
            }
            view = holder.view;
        } else if (adSize >= 80 && adSize < 180) {
            TwoTextViewHolder holder = new TwoTextViewHolder(context, ad);
            if (holder.view == null) {
                View holderView = LayoutInflater.from(holder.context).inflate(IdentifierGetter.getLayoutIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})), contentContainer, false);
                holder.titleView = (TextView) holderView.findViewById(IdentifierGetter.getIDIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})));
                holder.bodyView = (TextView) holderView.findViewById(IdentifierGetter.getIDIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})));
                holder.view = holderView;
                holder.titleView.setText(holder.ad.getTitle());
                holder.bodyView.setText(holder.ad.getDescription());
            }
            view = holder.view;
        } else if (adSize >= 180) {
            ImageTextViewHolder holder = new ImageTextViewHolder(context, ad);
            if (holder.view == null) {
                View holderView = LayoutInflater.from(holder.context).inflate(IdentifierGetter.getLayoutIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})), contentContainer, false);
                holder.imageView = (RoundImageView) holderView.findViewById(IdentifierGetter.getIDIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})));
                holder.imageView.setShapeMode(2);
                holder.titleView = (TextView) holderView.findViewById(IdentifierGetter.getIDIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})));
                holder.bodyView = (TextView) holderView.findViewById(IdentifierGetter.getIDIdentifier(holder.context, StringFog.decode(new byte[]{}, new byte[]{})));
                holder.view = holderView;
                if (holder.ad.iconBitmap != null) {
                    holder.imageView.setImageBitmap(holder.ad.iconBitmap);
                }
                holder.titleView.setText(holder.ad.getTitle());
                holder.bodyView.setText(holder.ad.getDescription());
            }
            view = holder.view;
        }

        contentContainer.addView(view);
    }

    /**
     * Inflates the base layout without attaching it and stores its two containers in the shared
     * fields, replacing any found earlier. rootView is left untouched, so a later createAdView
     * still builds its own tree.
     */
    private View inflateBaseView(ViewGroup customerContainer) {
        View view = LayoutInflater.from(context).inflate(IdentifierGetter.getLayoutIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})), customerContainer, false);

        backgroundContainer = (ViewGroup) view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
        contentContainer = (ViewGroup) view.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));

        return view;
    }
}
