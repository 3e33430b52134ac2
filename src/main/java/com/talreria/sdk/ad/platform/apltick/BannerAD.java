/*
 * Loads a banner ad from the platform entirely through reflection. loadNetworkAd resolves the ad
 * view class and a listener interface by decoded names, builds the view with the placement id and
 * context, and installs a dynamic-proxy listener before starting the request. The proxy matches
 * three listener callbacks by method name and maps them to the base class's load-success, click
 * and failure callbacks; on success it calls showView first. The adView field is shared by load,
 * showView, getAdView and onDestroy, and onDestroy clears it after invoking a release method on
 * the view.
 */
package com.talreria.sdk.ad.platform.apltick;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class BannerAD extends AdBannerWrapBase {
    /**
     * Holds the view from the last load; it is null before loading and after onDestroy, which is
     * why showView and onDestroy check it.
     */
    private View adView;

    @Override
    public void loadNetworkAd() throws Exception {
        Class<?> adCls = RefUtils.getClass(StringFog.decode(new byte[]{}, new byte[]{}));
        Class<?> listenerCls = RefUtils.getClass(StringFog.decode(new byte[]{}, new byte[]{}));
        // The constructor is looked up with the (String, Context) signature, so the placement id
        // is passed first.
        adView = (View) RefUtils.getConstructor(adCls, String.class, Context.class).newInstance(getPlacementId(), getContext());
        // Full width, with height wrapped to the content.
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Method listenerSetter = RefUtils.getMethod(adCls, StringFog.decode(new byte[]{}, new byte[]{}), listenerCls);
        listenerSetter.setAccessible(true);
        View target = adView;
        // The proxy dispatches on the called method's name alone; any other interface method does
        // nothing and returns null.
        Object listener = RefUtils.newInterfaceInstance(listenerCls, new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                try {
                    final String name = method.getName();
                    if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                        showView();
                        callbackAdLoadSuccess(null);
                    } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                        String message;
                        // The message comes from the second argument when present. With fewer than
                        // two arguments, or a null second one such as (3, null), a fixed decoded
                        // text is used instead.
                        if (objects != null && objects.length >= 2 && objects[1] != null) {
                            message = objects[1].toString();
                        } else {
                            message = StringFog.decode(new byte[]{}, new byte[]{});
                        }
                        callbackAdRequestOrLoadFailed(null, message, true);
                    }
                } catch (Throwable ignored) {
                }
                return null;
            }
        });
        // The listener is attached before the request on the next line is started, so load results
        // reach the proxy.
        listenerSetter.invoke(target, listener);
        RefUtils.getMethod(adView.getClass(), StringFog.decode(new byte[]{}, new byte[]{})).invoke(adView);

    }

    @Override
    public void createNetworkAd(AdSize2 size) throws Exception {
    }

    private void showView() {
        if (adView != null) {
            try {
                // Calls a two-String method and then a no-argument method on the view; a failure
                // in either call is only logged.
                RefUtils.getMethod(adView.getClass(), StringFog.decode(new byte[]{}, new byte[]{}), String.class, String.class).invoke(adView, StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));
                RefUtils.getMethod(adView.getClass(), StringFog.decode(new byte[]{}, new byte[]{})).invoke(adView);
            } catch (Throwable t) {
                LogUtils.w(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
            }
        }
    }

    @Override
    public void initSdk(String appId, String appKey, AdCallback adCallback) {
        // appId and appKey are not used; initialization gets the platform's init params from the
        // integration handler.
        SDKIniter.initialize(getIntegrationHandler().platformConfig.initParams, adCallback);
    }

    @Override
    public View getAdView() throws Exception {
        return adView;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        if (adView != null) {
            RefUtils.getMethod(adView.getClass(), StringFog.decode(new byte[]{}, new byte[]{})).invoke(adView);
            adView = null;
        }
    }

}
