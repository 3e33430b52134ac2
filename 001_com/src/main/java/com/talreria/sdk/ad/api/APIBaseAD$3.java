package com.talreria.sdk.ad.api;

import android.content.Context;

import com.liulishuo.filedownloader.wrap.BaseDownloadTask;
import com.liulishuo.filedownloader.wrap.FileDownloadListener;

public final class APIBaseAD$3 extends FileDownloadListener {
    final Context context;
    final APIBaseAD outer;

    public APIBaseAD$3(APIBaseAD outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    @Override
    public final void completed(BaseDownloadTask task) {
        APIBaseAD.access$44100(this.outer, this.context);
    }

    @Override
    public final void error(BaseDownloadTask task, Throwable e) {
        APIBaseAD.access$44900(this.outer);
    }

    @Override
    public final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        APIBaseAD.access$44900(this.outer);
    }

    @Override
    public final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public final void warn(BaseDownloadTask task) {
        APIBaseAD.access$44900(this.outer);
    }
}
