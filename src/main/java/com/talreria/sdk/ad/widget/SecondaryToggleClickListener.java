/*
 * Collapses the secondary panel and restores its icon when the panel text is clicked. A click
 * while the panel is hidden does nothing, because showSecondaryMedia is what opens it.
 */
package com.talreria.sdk.ad.widget;

import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.IdentifierGetter;

final class SecondaryToggleClickListener implements View.OnClickListener {
    final AdDialog2 dialog;

    SecondaryToggleClickListener(AdDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.secondaryPanel.getVisibility() == View.VISIBLE) {
            dialog.secondaryIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(dialog.getContext(), StringFog.a(new byte[]{}, new byte[]{})));
            dialog.secondaryPanel.setVisibility(View.GONE);
        }
    }
}
