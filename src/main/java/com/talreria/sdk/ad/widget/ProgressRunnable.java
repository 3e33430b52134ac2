/*
 * Applies one posted progress value, which WebChromeClient reports from 0 to 100, to the dialog's
 * progress bar on the main thread.
 */
package com.talreria.sdk.ad.widget;

final class ProgressRunnable implements Runnable {
    final ProgressClient client;
    final int progress;

    ProgressRunnable(ProgressClient client, int i) {
        this.client = client;
        progress = i;
    }

    @Override
    public final void run() {
        client.dialog.progressBar.setProgress(progress);
    }
}
