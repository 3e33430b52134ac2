/*
 * Builds a debug screen for the SDK: onCreate sets the layout, hands the application context to
 * APCore, then fills debugItems and calls initViews, in that order. The grid shows one cell per
 * integrated module found by class lookup, and a tap opens that module's activity only after
 * APCore reports that SDK init success was called. initViews also saves the app icon as a JPEG
 * under the app's external files directory and enables the action button only when a URL looked up
 * by API key is usable. It then shows SDK version, app ID, app version, package name, IMEI, OAID
 * and two stored EncryptedPrefs values, hiding each optional row whose value is empty.
 */
package com.talreria.sdk.debug.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.AppPackageUtils;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.EncryptedPrefs;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.OaidUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class APCoreDebugActivity extends Activity {
    private static final String logTag = StringFog.a(new byte[]{}, new byte[]{});
    ImageView iconView;
    Button actionButton;
    TextView versionView;
    TextView appIdView;
    TextView appInfoView;
    TextView packageNameView;
    TextView imeiView;
    TextView deviceIdView;
    TextView extraView;
    TextView infoView;

    /**
     * Labels of the module entries shown in the grid, in the order addDebugItems adds them; a
     * cell's grid position is its index into this list for both display and click handling.
     */
    List<String> debugItems = new ArrayList<>();
    private String iconFileName = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * Static, so it is shared by every instance of this activity and holds whatever the most
     * recent initViews call looked up.
     */
    private static String apiUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);

        setContentView(IdentifierGetter.getLayoutIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        APCore.setContext(getApplicationContext());
        // debugItems is filled before initViews sets the adapter, so the grid counts every entry
        // when it first lays out; nothing later notifies the adapter of changes to the list.
        addDebugItems();
        initViews();
    }

    /**
     * Each block adds one label when the class whose name CoreUtils.splicing builds from a
     * StringFog string can be found, so a build without that module gets no cell for it; at most
     * three labels result, kept in block order.
     */
    private void addDebugItems() {
        /*
         * 只添加已集成模块的入口
         */
        if (CoreUtils.isClassExist(CoreUtils.splicing(StringFog.a(new byte[]{}, new byte[]{}))) ) {
            debugItems.add(StringFog.a(new byte[]{}, new byte[]{}));
        }

        if (CoreUtils.isClassExist(CoreUtils.splicing(StringFog.a(new byte[]{}, new byte[]{})))) {
            debugItems.add(StringFog.a(new byte[]{}, new byte[]{}));
        }

        if (CoreUtils.isClassExist(CoreUtils.splicing(StringFog.a(new byte[]{}, new byte[]{}))) ) {
            debugItems.add(StringFog.a(new byte[]{}, new byte[]{}));
        }

    }


    private void initViews() {
        GridView gridView = (GridView) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return debugItems.size();
            }

            @Override
            public Object getItem(int position) {
                return debugItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row id is just the position, matching the index used by getItem and by the
                // click listener.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated on every call and assigned over convertView, so no
                // recycled view is reused; the label comes from the item's toString.
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(IdentifierGetter.getLayoutIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})), parent, false);
                TextView textView = (TextView) convertView.findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
                textView.setText(getItem(position).toString());
                return convertView;
            }
        });

        //GridView 点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}) + debugItems.get(position));
                Intent i = new Intent();
                String item = debugItems.get(position);
                // The hash comparison only narrows the check and equals decides the match, so
                // another label with the same hash still falls through. Only the two matched
                // labels get a component, each a class name in this app's package built by
                // CoreUtils.splicing; any other label leaves the intent with no component.
                int hashCode = item.hashCode();
                if (hashCode == 79581 && item.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    i.setComponent(new ComponentName(APCoreDebugActivity.this.getPackageName(), CoreUtils.splicing(StringFog.a(new byte[]{}, new byte[]{}))));
                } else if (hashCode == 2083 && item.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    i.setComponent(new ComponentName(APCoreDebugActivity.this.getPackageName(), CoreUtils.splicing(StringFog.a(new byte[]{}, new byte[]{}))));
                } else {
                    i.setComponent(null);
                }
                // The launch is attempted only once APCore reports that SDK init success was
                // called; otherwise a short toast is shown and nothing starts. Any exception from
                // startActivity, such as for an intent with no target, is logged and shown with
                // its message in a long toast instead of propagating.
                if (APCore.isSDKInitSuccessCalled().get()) {
                    try {
                        startActivity(i);
                    } catch (Exception e) {
                        LogUtils.w(StringFog.a(new byte[]{}, new byte[]{}), e.toString());
                        Toast.makeText(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{}) + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                }
            }
        });

        iconView = (ImageView) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        actionButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        versionView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        appIdView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        appInfoView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        packageNameView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        imeiView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        deviceIdView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        extraView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        infoView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        LinearLayout linearImei = (LinearLayout) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        LinearLayout linearDeviceId = (LinearLayout) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        LinearLayout linearExtra = (LinearLayout) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        LinearLayout linearInfo = (LinearLayout) findViewById(IdentifierGetter.getIDIdentifier(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        // The icon is written to disk before it is displayed; a failed save is handled inside
        // saveIconToFile and does not stop the view from receiving the bitmap.
        Bitmap iconBitmap = CoreUtils.getAppIcon(this);
        saveIconToFile(iconBitmap);
        iconView.setImageBitmap(iconBitmap);
        // The button is enabled, with a listener that only shows a toast, when the URL is neither
        // empty nor equal to one StringFog-produced value; in every other case it is disabled and
        // given a different label.
        apiUrl = CoreUtils.getUrlByAPIKey(StringFog.a(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(apiUrl) && !apiUrl.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
            actionButton.setText(StringFog.a(new byte[]{}, new byte[]{}));
            actionButton.setEnabled(true);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(APCoreDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            actionButton.setText(StringFog.a(new byte[]{}, new byte[]{}));
            actionButton.setEnabled(false);
        }
        versionView.setText(APCore.getSdkVersion());
        appIdView.setText(APCore.getAppID());
        appInfoView.setText(AppPackageUtils.getVersionName(this, getPackageName()));
        packageNameView.setText(getPackageName());
        // IMEI and OAID are each fetched twice, once for the emptiness test and once for the text;
        // a row whose value is empty is set to GONE so it takes no space in the layout.
        if (CoreUtils.isNotEmpty(CoreUtils.getIMEI(APCoreDebugActivity.this))) {
            imeiView.setText(CoreUtils.getIMEI(APCoreDebugActivity.this));
        } else {
            linearImei.setVisibility(View.GONE);
        }
        if (CoreUtils.isNotEmpty(OaidUtils.getOaid(APCoreDebugActivity.this))) {
            deviceIdView.setText(OaidUtils.getOaid(APCoreDebugActivity.this));
        } else {
            linearDeviceId.setVisibility(View.GONE);
        }

        // Both stored values are read with "" as default and false as the third argument; an empty
        // result hides the matching row.
        EncryptedPrefs prefs = new EncryptedPrefs(APCoreDebugActivity.this);
        String lastUserData = prefs.getString(StringFog.a(new byte[]{}, new byte[]{}), "", false);
        if (CoreUtils.isNotEmpty(lastUserData)) {
            infoView.setText(lastUserData);
        } else {
            linearInfo.setVisibility(View.GONE);
        }
        String appData = prefs.getString(StringFog.a(new byte[]{}, new byte[]{}), "", false);
        if (CoreUtils.isNotEmpty(appData)) {
            // The shown text is read again through EncryptedPrefs.getInstance with a
            // StringFog-produced key, not taken from appData, which only decides whether the row
            // is shown.
            extraView.setText(EncryptedPrefs.getInstance(APCoreDebugActivity.this).getString(StringFog.a(new byte[]{}, new byte[]{}), "", false));
        } else {
            linearExtra.setVisibility(View.GONE);
        }


    }

    private void saveIconToFile(Bitmap bitmap) {
        File saveFile;
        try {
            // getExternalFilesDir can return null when shared storage is unavailable; the
            // resulting NullPointerException, like any failure while writing, lands in the catch
            // below.
            String dirPath = getExternalFilesDir(StringFog.a(new byte[]{}, new byte[]{})).getAbsolutePath();
            saveFile = new File(dirPath + File.separator + iconFileName);
            // Any earlier icon is deleted first, so each call leaves one file holding only the
            // latest bitmap.
            if (saveFile.exists()) {
                saveFile.delete();
            }
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(saveFile);
            // Written as JPEG at quality 100, the highest setting; JPEG keeps no alpha channel, so
            // transparent icon areas are not preserved.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Errors are logged and passed to CoreUtils.handleExceptions rather than rethrown, so
            // initViews goes on to show the icon and fill the remaining views.
            LogUtils.e(StringFog.a(new byte[]{}, new byte[]{}), "", e);
            CoreUtils.handleExceptions(e);
        }
    }
}
