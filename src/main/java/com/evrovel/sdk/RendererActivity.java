/*
 * Displays the slot of the placement named by the intent's placement_id extra, which is looked up
 * in the plugin's publisher. The view depends on the slot type: a video gets a SurfaceView whose
 * surface callbacks drive the video renderer, a web ad has its existing view moved into this
 * activity's root, and any other slot becomes an ImageView whose tap opens the placement. The
 * activity registers itself on the placement. The back key, the close button and destruction all
 * end in placement.Close(), except that a rewarded video still owing its reward first shows the
 * confirmation overlay. Pausing the activity or showing the overlay pauses the slot, and resuming
 * unpauses it only while the overlay is hidden.
 */
package com.evrovel.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a fullscreen placement's slot (video, web or image creative) with a close button. Closing
 * a rewarded video before its end asks first, with the video paused.
 */
public final class RendererActivity extends Activity {
    /**
     * Intent extra key; its value is the key looked up in the publisher's placements map.
     */
    public static final String PLACEMENT_ID = "placement_id";

    public float _clickX;
    public float _clickY;
    /**
     * True while the close overlay is visible. onResume reads it so the video stays paused behind
     * the overlay, and onBackPressed reads it so a second back press closes instead of asking
     * again.
     */
    public boolean _isCloseConfirmationShown;
    public Placement placement;
    public View closeConfirmation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renderer);
        EvrovelPlugin plugin = EvrovelPlugin._instance;
        // With no plugin instance, an id not in the map, or a placement without a slot, the
        // activity finishes at once and placement may stay null; the null checks in onPause,
        // onResume and onDestroy exist for that case.
        placement = plugin == null ? null : plugin._publisher.placements.get(getIntent().getStringExtra(PLACEMENT_ID));
        if (placement == null || placement._slot == null) {
            finish();
            return;
        }
        // onDestroy compares against this reference, so only the activity the placement currently
        // points to closes it.
        placement._rendererActivity = this;

        FrameLayout root = findViewById(R.id.root);
        ViewGroup.LayoutParams fill = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AdSlot slot = placement._slot;
        if (slot instanceof VideoRenderer) {
            VideoRenderer video = (VideoRenderer) slot;
            SurfaceView surface = new SurfaceView(this);
            surface.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Preparation waits for the surface because the video needs a holder to draw
                    // into; surfaceDestroyed hands the same holder back.
                    video.prepareVideo(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    video.onSurfaceDestroyed(holder);
                }
            });
            root.addView(surface, fill);
        } else if (slot instanceof AdPresenter) {
            WebAdView web = ((AdPresenter) slot).webAdView;
            // A view can have only one parent, and addView throws if it already has one, so the
            // web view is detached from its old container first.
            if (web.getParent() != null) {
                ((ViewGroup) web.getParent()).removeView(web);
            }
            // This edits the web view's own layout params object, so the zero left margin stays
            // after the view leaves this activity.
            web.layoutParams.leftMargin = 0;
            root.addView(web, web.layoutParams);
        } else {
            // Every slot that is neither video nor web is cast to ImageRenderer and shown through
            // its bitmap.
            ImageView image = new ImageView(this);
            image.setImageBitmap(((ImageRenderer) slot).bitmap);
            image.setOnClickListener(v -> placement._publisher.handleOpen(placement, null));
            root.addView(image, fill);
        }

        closeConfirmation = findViewById(R.id.closeConfirmation);
        // The close button goes through onBackPressed so it follows the same confirm-before-close
        // rule.
        findViewById(R.id.closeButton).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.resumeButton).setOnClickListener(v -> showCloseConfirmation(false));
    }

    @Override
    public void onBackPressed() {
        // For example, a rewarded video with rewardPending true and the overlay hidden shows the
        // overlay, and a second back press while it is visible calls Close.
        if (placement._slot instanceof VideoRenderer && ((VideoRenderer) placement._slot).rewardPending
                && !_isCloseConfirmationShown) {
            showCloseConfirmation(true);
        } else {
            placement.Close();
        }
    }

    /**
     * Keeps the flag, the overlay visibility and the slot's pause state in step: true pauses the
     * slot and false resumes it. It needs closeConfirmation, which is set at the end of onCreate.
     */
    public void showCloseConfirmation(boolean show) {
        _isCloseConfirmationShown = show;
        closeConfirmation.setVisibility(show ? View.VISIBLE : View.GONE);
        placement._slot.setPaused(show);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (placement != null && placement._slot != null) {
            placement._slot.setPaused(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (placement != null && placement._slot != null && !_isCloseConfirmationShown) {
            placement._slot.setPaused(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the activity any other way closes the placement too.
        if (placement != null && placement._rendererActivity == this) {
            placement.Close();
        }
    }
}
