/*
 * Closes the dialog from the dismiss area and reports -1 (DialogInterface.BUTTON_POSITIVE), the
 * only path here that sends that code.
 */
package com.talreria.sdk.ad.widget;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AdDialog2 dialog;

    DismissClickListener(AdDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismissWithResult(-1);
    }
}
