/*
 * Builds a title-and-description view for one APIBaseAD, resolving the layout and child ids by
 * name through IdentifierGetter. createView inflates once, caches the result in view and fills
 * both texts, and bindData rewrites them later. inflateView makes a new layout and points
 * titleView and bodyView at it without filling or caching it. Either builder must run before
 * bindData, because its two text fields are null until then.
 */
package com.talreria.sdk.ad.api.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.core.utils.IdentifierGetter;

public class TwoTextViewHolder {

    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});

    public APIBaseAD ad;
    public TextView titleView;
    public TextView bodyView;
    public Context context;
    public View view;

    public TwoTextViewHolder(Context context, APIBaseAD ad) {
        this.ad = ad;
        this.context = context;
    }

    // Inflates the view once and reuses it afterwards
    private View createView(ViewGroup parent) {

        // Later calls skip this block whatever parent they pass, returning the cached view without
        // rebinding it.
        if (view == null) {
            View inflated = LayoutInflater.from(context).inflate(
                    IdentifierGetter.getLayoutIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})),
                    parent, false);

            titleView = (TextView) inflated.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
            bodyView = (TextView) inflated.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
            view = inflated;

            titleView.setText(ad.getTitle());
            bodyView.setText(ad.getDescription());
        }

        return view;
    }

    private void bindData() {
        titleView.setText(ad.getTitle());
        bodyView.setText(ad.getDescription());
    }

    private View inflateView(ViewGroup parent) {
        // After this runs, bindData writes into the newest inflated layout, while createView keeps
        // returning the older cached one if it exists.
        View view = LayoutInflater.from(context).inflate(
                IdentifierGetter.getLayoutIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})),
                parent, false);

        titleView = (TextView) view.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
        bodyView = (TextView) view.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));

        return view;
    }
}
