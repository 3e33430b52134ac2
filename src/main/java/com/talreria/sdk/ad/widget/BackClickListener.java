/*
 * Returns the dialog from its web state to the home view when the back button is clicked. It does
 * the same as the loaded branch of onBackPressed: loaded cleared, home shown, container hidden and
 * back swapped for close.
 */
package com.talreria.sdk.ad.widget;

import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.IdentifierGetter;

final class BackClickListener implements View.OnClickListener {
    final AdDialog2 dialog;

    BackClickListener(AdDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.loaded = false; dialog.homeView.setVisibility(View.VISIBLE);
        dialog.webContainer.setVisibility(View.GONE);
        dialog.statusText.setText(dialog.getContext().getString(IdentifierGetter.getStringIdentifier(dialog.getContext(), StringFog.a(new byte[]{}, new byte[]{}))));
        dialog.closeButton.setVisibility(View.VISIBLE); dialog.backButton.setVisibility(View.GONE);
        // Relies on onCreate having bound webView. The empty load and cleared history drop the
        // previous page.
        dialog.webView.loadDataWithBaseURL(null, "", StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), null);
        dialog.webView.clearHistory();
    }
}
