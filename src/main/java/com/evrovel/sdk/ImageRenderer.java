/*
 * Shows an image ad. load registers the slot and runs an ImageLoadTask on the url, onLoaded
 * creates an ImageView and calls show, and show attaches the view for a banner or hands the slot
 * to fullscreen display for other types. release cancels the task and drops the view, placement
 * and bitmap.
 */
package com.evrovel.sdk;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public final class ImageRenderer extends AdSlot
{
    public ImageView imageView;
    public LayoutChangeListener layoutListener;
    public AsyncTask task;
    public Bitmap bitmap;

    /**
     * Takes size and url directly rather than from a bid.
     */
    public ImageRenderer(Placement p, int w, int h, String url)
    {
        super(p);

        this.width = w;
        this.height = h;
        this.url = url;
    }

    public ImageRenderer(Placement p, BidResponse bid)
    {
        super(p, bid);
    }

    //Base methods -----------------------------------------------------------------------
    @Override
    public final void release()
    {
        if (task != null)
        {
            // cancel(true) interrupts a running load, and a cancelled AsyncTask does not run its
            // onPostExecute for the released slot.
            task.cancel(true);
            task = null;
        }
        if (layoutListener != null)
        {
            imageView.removeOnLayoutChangeListener(layoutListener);
        }
        if (imageView != null)
        {
            imageView.setImageDrawable(null);
            imageView = null;
        }
        placement = null;
        if (bitmap != null)
        {
            // The drawable is cleared before this step because a recycled bitmap must not be
            // drawn.
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public final void load()
    {
        placement._publisher.registerSlot(this);

        task = new ImageLoadTask(this).execute(url);
    }

    @Override
    public final void onLoaded(String data)
    {
        loadedData = data;
        layoutListener = new LayoutChangeListener(this);
        imageView = new ImageView(placement._publisher.context);
        imageView.addOnLayoutChangeListener(layoutListener);

        show();
    }

    @Override
    public final void show()
    {
        if (placement._type == Placement.Types.Banner)
        {
            if (imageView == null)
            {
                imageView = new ImageView(placement._publisher.context);
            }
            imageView.setImageBitmap(bitmap);
            imageView.setOnTouchListener(new BannerTouchListener(this));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(10, 10);

            placement._publisher.attachView(placement, this, imageView, params);
        }
        else
        {
            placement.ShowFullscreen(this);
        }

        // Sent on the first show only, then cleared so that repeated show calls do not send them
        // again.
        if (showUrls != null)
        {
            for (String url : (ArrayList<String>) showUrls)
            {
                placement._publisher.sessionDataSender.send(url);
            }
            showUrls = null;
        }
    }

    @Override
    public final void setHidden(boolean isHidden)
    {
        // GONE rather than INVISIBLE, so a hidden ad takes no layout space; imageView must already
        // exist, so onLoaded or show must run first.
        imageView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }
}
