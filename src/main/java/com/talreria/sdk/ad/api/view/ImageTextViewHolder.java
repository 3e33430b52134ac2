/*
 * Builds the image-and-text view for one APIBaseAD, looking up the layout and its three child
 * views by name through IdentifierGetter and copying the ad's icon, title and description into
 * them. createView inflates once and caches the result in view, and bindData refreshes the
 * children afterwards. inflateView builds a fresh layout and child references without binding or
 * caching it. bindData needs one of the other two to have run first, since it uses imageView,
 * titleView and bodyView directly.
 */
package com.talreria.sdk.ad.api.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.widget.RoundImageView;
import com.talreria.sdk.core.utils.IdentifierGetter;

public class ImageTextViewHolder {

    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});

    public APIBaseAD ad;
    public TextView titleView;
    public TextView bodyView;
    public Context context;
    public RoundImageView imageView;
    public View view;

    public ImageTextViewHolder(Context context, APIBaseAD ad) {
        this.ad = ad;
        this.context = context;
    }

    // Inflates the view once and reuses it afterwards
    private View createView(ViewGroup parent) {

        // The cache ignores later parent arguments and does not rebind, so a second call returns
        // the first view with the content it had then; bindData refreshes it.
        if (view == null) {
            View inflated = LayoutInflater.from(context).inflate(
                    IdentifierGetter.getLayoutIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})),
                    parent, false);

            imageView = (RoundImageView) inflated.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
            imageView.setShapeMode(2);
            titleView = (TextView) inflated.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
            bodyView = (TextView) inflated.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
            view = inflated;

            // A null icon leaves the image view with whatever the layout gives it; the title and
            // description are set either way.
            if (ad.icon != null) {
                imageView.setImageBitmap(ad.icon);
            }
            titleView.setText(ad.getTitle());
            bodyView.setText(ad.getDescription());
        }

        return view;
    }

    private void bindData() {
        if (ad.icon != null) {
            imageView.setImageBitmap(ad.icon);
        }
        titleView.setText(ad.getTitle());
        bodyView.setText(ad.getDescription());
    }

    private View inflateView(ViewGroup parent) {
        // The local view shadows the field, so this leaves the cached view untouched while
        // pointing the child fields at the new layout. A later bindData then writes into this new
        // layout, not the cached one.
        View view = LayoutInflater.from(context).inflate(
                IdentifierGetter.getLayoutIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})),
                parent, false);

        imageView = (RoundImageView) view.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
        imageView.setShapeMode(2);
        titleView = (TextView) view.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
        bodyView = (TextView) view.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));

        return view;
    }
}
