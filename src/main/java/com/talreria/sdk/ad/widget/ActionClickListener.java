/*
 * Passes the bound record's sign to the dialog's showMedia when the tertiary action is clicked, so
 * the dialog picks between opening a page and toggling the primary panel.
 */
package com.talreria.sdk.ad.widget;

import android.view.View;

import com.talreria.sdk.ad.model.AdRecord;

final class ActionClickListener implements View.OnClickListener {
    final AdDialog2 dialog;
    final AdRecord record;

    ActionClickListener(AdDialog2 adDialogVar, AdRecord adRecord) {
        this.dialog = adDialogVar;
        record = adRecord;
    }

    @Override
    public final void onClick(View view) {
        dialog.showMedia(record.sign);
    }
}
