/*
 * Turns device motion into an ad click by attaching a ShakeDetector to a ViewGroup.
 * registerAndShow builds the detector from MetricsBean values and picks an accelerometer or
 * gyroscope by the detector's mode. It registers that sensor at SENSOR_DELAY_GAME, and only if
 * registration succeeds does it install a shake listener and add a hint view to the container.
 * Each shake becomes a ClickInfo with zero coordinates and the container's size, handed to
 * APIBaseAD. unregisterSensor reverses this through the shared sensorHandler and registered
 * fields.
 */
package com.talreria.sdk.ad.api.splash;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.model.MetricsBean;
import com.talreria.sdk.ad.utils.AdViewFactory;
import com.talreria.sdk.ad.utils.ShakeDetector;

/**
 * 传感器控制器，负责：
 *   1. 管理传感器的注册和注销
 *   2. 注册成功后在容器中添加提示 View
 *   3. 将传感器触发事件转发给 APIBaseAD 处理
 */
public class SplashSensorController {

    final APIBaseAD ad;
    public final ViewGroup container;
    public ShakeDetector sensorHandler;
    /**
     * True only after registerListener has succeeded, and reset by unregisterSensor; it gates
     * whether unregistration does anything.
     */
    public boolean registered = false;

    public SplashSensorController(ViewGroup container, APIBaseAD ad) {
        this.ad = ad;
        this.container = container;
    }

    private void registerAndShow(MetricsBean metricsBean, boolean isADLand, int clickEyeStyle) {
        //创建传感器处理类
        if (container != null && metricsBean != null) {
            sensorHandler = new ShakeDetector(container.getContext(), metricsBean.clickCount, metricsBean.ratio, metricsBean.retryCount);
            // The system service named by the decrypted string is cast to SensorManager and stored
            // on the detector, so later lookups and unregistration use the same manager.
            sensorHandler.sensorManager = (SensorManager) sensorHandler.context.getSystemService(StringFog.decrypt(new byte[]{},
                    new byte[]{}));
            // 按传感器模式选择传感器：3 为加速度计，2 为陀螺仪
            Sensor sensor = null;
            if (sensorHandler.sensorManager != null) {
                // Any mode other than 3 or 2 leaves sensor null, so registration fails below and
                // no hint view is added.
                if (sensorHandler.mode == 3) {
                    sensor = sensorHandler.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                } else if (sensorHandler.mode == 2) {
                    sensor = sensorHandler.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                }
            }
            // The && short-circuits, so registerListener is never called with a null sensor;
            // registered ends up false if the manager, the sensor or the registration is missing.
            registered = sensor != null
                    && sensorHandler.sensorManager.registerListener(sensorHandler, sensor, SensorManager.SENSOR_DELAY_GAME);
            if (!registered) {
                return;
            }
            View footView = AdViewFactory.createAdView(metricsBean.clickCount, isADLand, clickEyeStyle);

            sensorHandler.listener = new ShakeDetector.ShakeListener() {
                @Override
                public final void onShake() {
                    // 触发手势类型点击事件通知
                    if (ad != null) {
                        ClickInfo clickInfo = new ClickInfo();
                        // A shake has no touch point, so all four coordinates are zero and only
                        // the container's width and height describe the click.
                        clickInfo.upX = 0;
                        clickInfo.upY = 0;
                        clickInfo.downY = 0;
                        clickInfo.downX = 0;
                        clickInfo.width = container.getWidth();
                        clickInfo.height = container.getHeight();
                        // clickCount also picks the gesture type: 2 reports TWIST and any other
                        // value reports SHAKE, set before onClick is called.
                        ad.setInteractiveType(metricsBean.clickCount == 2 ? APIBaseAD.InteractiveType.TWIST : APIBaseAD.InteractiveType.SHAKE);
                        ad.onClick(clickInfo);
                    }
                }
            };

            container.addView(footView);
        }
    }

    private void unregisterSensor() {
        // With no successful registration this returns at once, so a second call does nothing.
        if (sensorHandler == null || !registered) return;
        if (sensorHandler.sensorManager != null) {
            sensorHandler.sensorManager.unregisterListener(sensorHandler);
            sensorHandler.sensorManager = null;
        }
        sensorHandler.listener = null;
        sensorHandler = null;
        registered = false;
    }

}
