/*
 * Builds a one-text view showing the ad's description, with the layout and its child looked up by
 * name through IdentifierGetter. createView inflates once, caches the view and sets the text.
 * bindText rewrites the text later and needs createView or inflateView to have run first so that
 * textView is set.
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

public class SingleTextViewHolder {

    public APIBaseAD ad;
    public TextView textView;
    public Context context;
    public View view;

    public SingleTextViewHolder(Context context, APIBaseAD ad) {
        this.ad = ad;
        this.context = context;
    }

    // Inflates the view once and reuses it afterwards
    private View createView(ViewGroup parent) {

        if (view == null) {
            // attachToRoot is false, so parent only supplies layout params and the caller must add
            // the returned view itself.
            View inflated = LayoutInflater.from(context).inflate(
                    IdentifierGetter.getLayoutIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})),
                    parent, false);
            textView = (TextView) inflated.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
            view = inflated;
            textView.setText(ad.getDescription());
        }

        return view;
    }

    private void bindText() {
        textView.setText(ad.getDescription());
    }

    private View inflateView(ViewGroup parent) {
        // Returns a new, unbound view on each call and moves textView to it without touching the
        // cached view field.
        View view = LayoutInflater.from(context).inflate(
                IdentifierGetter.getLayoutIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})),
                parent, false);

        textView = (TextView) view.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));

        return view;
    }
}
