/*
 * Runnable that builds a WebAdView for the presenter, used as the slot, and stores the view back
 * on the presenter.
 */
package com.evrovel.sdk;

public final class WebViewInitializer implements Runnable {
    public final AdPresenter presenter;

    public WebViewInitializer(AdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.webAdView = new WebAdView(presenter);
    }
}
