/*
 * Handles debug broadcasts whose data URI picks an action by its scheme. One scheme shows a
 * full-screen overlay panel with the current APConfig, first sending the user to grant overlay
 * permission if it is missing. Another turns SDK logging on or off depending on the host, and a
 * third opens APCoreDebugActivity. onReceive stores the Context in a field that the private
 * helpers and the overlay's click listeners read later, so they depend on a broadcast having been
 * handled first. A static timestamp throttles repeated broadcasts.
 */
package com.talreria.sdk.debug.receiver;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.APConfig;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.config.APConfigManager;
import com.talreria.sdk.debug.activity.APCoreDebugActivity;

public class DebugReceiver extends BroadcastReceiver{

    /**
     * Tag for the Log.i calls that record each handled intent's data URI.
     */
    private static final String logTag = StringFog.decode(new byte[]{}, new byte[]{});
    /**
     * Overwritten on every handled broadcast and read by the overlay's click listeners, which run
     * long after onReceive has returned.
     */
    private Context context;
    /**
     * Static, so the throttle window is shared by every instance of this receiver in the process;
     * the initial zero lets the first broadcast through.
     */
    public static long lastReceiveTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the last time at 1000 ms, a broadcast at 1300 is dropped and one at 1600 is
        // handled; one at 900, after the clock moved back, also passes because the first test
        // fails.
        long currentTime = System.currentTimeMillis();
        // Ignore broadcasts arriving within 500 ms of the previous one.
        if (currentTime >= lastReceiveTime && currentTime - lastReceiveTime < 500) {
            return;
        }
        // Updated only for handled broadcasts, so dropped ones do not extend the window.
        lastReceiveTime = currentTime;
        Log.i(logTag, StringFog.decode(new byte[]{}, new byte[]{}) + intent.getData());
        this.context = context;
        Uri uri = intent.getData();
        String host;
        String scheme;
        // Intents with no data or no scheme do nothing more, though they have already reset the
        // throttle timestamp.
        if (uri != null && uri.getScheme() != null) {
            host = uri.getHost();
            scheme = uri.getScheme();
            // The three scheme tests are separate ifs rather than else-if, so every branch whose
            // constant matches runs.
            if (scheme.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                // The overlay window needs the draw-over-other-apps permission. Without it the
                // user sees a short toast and is sent to a settings screen addressed by the
                // package name, and no panel is shown for this broadcast.
                if (!Settings.canDrawOverlays(this.context)) {
                    Toast.makeText(this.context, StringFog.decode(new byte[]{}, new byte[]{}), 0).show();
                    Intent intentPermission = new Intent(StringFog.decode(new byte[]{}, new byte[]{}),
                            Uri.parse(StringFog.decode(new byte[]{}, new byte[]{}) + this.context.getPackageName()));
                    CoreUtils.startActivity(this.context, intentPermission);
                } else {
                    // The URI host becomes the panel's prompt text.
                    showOverlayPanel(host);
                }
            }

            if (scheme.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                // Only one host value enables logging; every other host disables it.
                if (host.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    LogUtils.logSwitch(true);
                } else {
                    LogUtils.logSwitch(false);
                }
            }

            if (scheme.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                Intent mIntent = new Intent(this.context, APCoreDebugActivity.class);
                CoreUtils.startActivity(this.context, mIntent);
            }

        }
    }

    /**
     * Same dispatch as onReceive, but with no throttle and no update of lastReceiveTime.
     */
    private void handleIntent(Context context, Intent intent) {
        Log.i(logTag, StringFog.decode(new byte[]{}, new byte[]{}) + intent.getData());
        this.context = context;
        Uri uri = intent.getData();
        if (uri != null && uri.getScheme() != null) {
            String host = uri.getHost();
            String scheme = uri.getScheme();
            if (scheme.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                if (!Settings.canDrawOverlays(this.context)) {
                    Toast.makeText(this.context, StringFog.decode(new byte[]{}, new byte[]{}), 0).show();
                    Intent intentPermission = new Intent(StringFog.decode(new byte[]{}, new byte[]{}),
                            Uri.parse(StringFog.decode(new byte[]{}, new byte[]{}) + this.context.getPackageName()));
                    CoreUtils.startActivity(this.context, intentPermission);
                } else {
                    showOverlayPanel(host);
                }
            }

            if (scheme.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                if (host.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    LogUtils.logSwitch(true);
                } else {
                    LogUtils.logSwitch(false);
                }
            }

            if (scheme.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                Intent mIntent = new Intent(this.context, APCoreDebugActivity.class);
                CoreUtils.startActivity(this.context, mIntent);
            }

        }
    }

    /**
     * Reads the context field, so it needs a prior onReceive or handleIntent.
     */
    private void openDebugActivity() {
        Intent mIntent = new Intent(context, APCoreDebugActivity.class);
        CoreUtils.startActivity(context, mIntent);
    }

    /**
     * Applies the same on/off rule as the logging scheme branch to a plain string.
     */
    private static void setLogSwitch(String enableLog){
        if(enableLog.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
            LogUtils.logSwitch(true);
        } else {
            LogUtils.logSwitch(false);
        }
    }

    /**
     * Same permission check as the overlay scheme branch, taking the prompt directly.
     */
    private void showOverlayIfPermitted(final String prompt)  {
        if (!Settings.canDrawOverlays(context)) {
            Toast.makeText(context, StringFog.decode(new byte[]{}, new byte[]{}), 0).show();
            Intent intentPermission = new Intent(StringFog.decode(new byte[]{}, new byte[]{}),
                    Uri.parse(StringFog.decode(new byte[]{}, new byte[]{}) + context.getPackageName()));
            CoreUtils.startActivity(context, intentPermission);
        } else {
            showOverlayPanel(prompt);
        }
    }

    private void showOverlayPanel(final String prompt) {
        final WindowManager overlayManager = (WindowManager) context.getSystemService(StringFog.decode(new byte[]{}, new byte[]{}));
        // The layout and the four view IDs are looked up by resource name at runtime through
        // IdentifierGetter, not through generated R constants.
        final View overlayPanelView = View.inflate(context, IdentifierGetter.getLayoutIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})), null);
        final Button buttonClose = (Button) overlayPanelView.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
        final Button buttonCopy = (Button) overlayPanelView.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
        final TextView textViewConfig = (TextView) overlayPanelView.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));
        final TextView textViewPrompt = (TextView) overlayPanelView.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.decode(new byte[]{}, new byte[]{})));

        textViewPrompt.setText(prompt);

        // The config is read once here; the listeners below capture this instance, so later
        // changes to the configuration are not reflected in what they copy.
        final APConfig config = APConfigManager.getInstance().getConfig();

        // A config with content is shown through its toString; an empty one shows a message built
        // around the prompt instead.
        if(config.isNotEmpty()) {
            textViewConfig.setText(config.toString());
        } else{
            textViewConfig.setText(StringFog.decode(new byte[]{}, new byte[]{}) + prompt + StringFog.decode(new byte[]{}, new byte[]{}));
        }

        buttonClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                overlayManager.removeView(overlayPanelView);
            }
        });

        buttonCopy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Copies the config, starts an activity for a fixed action and data URI, then
                // removes the panel.
                copyConfigToClipboard(prompt, config);
                Intent intent = new Intent();
                intent.setAction(StringFog.decode(new byte[]{}, new byte[]{}));
                intent.setData(Uri.parse(StringFog.decode(new byte[]{}, new byte[]{})));
                CoreUtils.startActivity(context, intent);
                overlayManager.removeView(overlayPanelView);
            }
        });

        // Tapping the config text copies it but leaves the panel open.
        textViewConfig.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                copyConfigToClipboard(prompt, config);
            }
        });

        WindowManager.LayoutParams layoutParams;
        layoutParams = new WindowManager.LayoutParams();
        // Both dimensions are MATCH_PARENT, so the panel fills the screen until one of the buttons
        // removes it.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; earlier releases get
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        overlayManager.addView(overlayPanelView, layoutParams);
    }

    /**
     * The clip label is the prompt and its text is getConfigObject().toString(), which is a
     * different call from the config.toString() shown in the panel.
     */
    private void copyConfigToClipboard(String prompt, APConfig config) {
        ((ClipboardManager)context.getSystemService(StringFog.decode(new byte[]{}, new byte[]{}))).setPrimaryClip(ClipData.newPlainText(prompt, config.getConfigObject().toString()));
    }
}
