/*
 * Loads the record's image URL in the dialog's web view when the primary action is clicked, the
 * same action as opening with mode 0.
 */
package com.talreria.sdk.ad.widget;

import android.view.View;

import com.talreria.sdk.ad.model.AdRecord;

final class ReloadClickListener implements View.OnClickListener {
    final AdDialog2 dialog;
    final AdRecord record;

    ReloadClickListener(AdDialog2 dialog, AdRecord adRecord) {
        this.dialog = dialog;
        record = adRecord;
    }

    @Override
    public final void onClick(View view) {
        dialog.loadUrl(record.getImageUrl());
    }
}
