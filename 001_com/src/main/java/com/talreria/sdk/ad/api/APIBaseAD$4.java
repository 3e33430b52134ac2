package com.talreria.sdk.ad.api;

import android.content.Context;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.AssetCopier;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.download.HttpCallback;

public final class APIBaseAD$4 implements HttpCallback {
    final Context context;
    final APIBaseAD outer;

    public APIBaseAD$4(APIBaseAD outer, Context context) {
        this.outer = outer;
        this.context = context;
    }

    @Override
    public final void success(byte[] data) {
        boolean saved;
        try {
            saved = AssetCopier.saveBytes(this.outer.getDownloadPath(this.context), data);
        } catch (Throwable e) {
            LogUtils.w(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), e);
            saved = false;
        }
        if (saved) {
            APIBaseAD.access$44100(this.outer, this.context);
        } else {
            APIBaseAD.access$44900(this.outer);
        }
    }

    @Override
    public final void after() {
    }

    @Override
    public final void before() {
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void fail(int code, String msg) {
        APIBaseAD.access$44900(this.outer);
    }
}
