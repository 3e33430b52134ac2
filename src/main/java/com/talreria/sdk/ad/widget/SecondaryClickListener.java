/*
 * Passes the record's click URL to showSecondaryMedia when the secondary action is clicked, which
 * either opens it as a page or toggles the secondary panel.
 */
package com.talreria.sdk.ad.widget;

import android.view.View;

import com.talreria.sdk.ad.model.AdRecord;

final class SecondaryClickListener implements View.OnClickListener {
    final AdDialog2 dialog;
    final AdRecord record;

    SecondaryClickListener(AdDialog2 adDialogVar, AdRecord adRecord) {
        this.dialog = adDialogVar;
        record = adRecord;
    }

    @Override
    public final void onClick(View view) {
        dialog.showSecondaryMedia(record.getClickUrl());
    }
}
