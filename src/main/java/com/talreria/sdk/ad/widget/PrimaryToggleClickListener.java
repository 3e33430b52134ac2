/*
 * Collapses the primary panel and restores its icon when the panel text is clicked. A click while
 * the panel is hidden does nothing, because showMedia is what opens it.
 */
package com.talreria.sdk.ad.widget;

import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.IdentifierGetter;

final class PrimaryToggleClickListener implements View.OnClickListener {
    final AdDialog2 dialog;

    PrimaryToggleClickListener(AdDialog2 adDialogVar) {
        this.dialog = adDialogVar;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.primaryPanel.getVisibility() == View.VISIBLE) {
            dialog.primaryIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(dialog.getContext(), StringFog.a(new byte[]{}, new byte[]{})));
            dialog.primaryPanel.setVisibility(View.GONE);
        }
    }
}
