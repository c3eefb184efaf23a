/*
 * Collects a site and a mode, stores them in AppPreferences, and starts either an online WebSocket
 * connection or the offline login. onCreate fills the form from the stored keys. When
 * FlexiActivity asked for a reconnect, onCreate calls connect at once with the last online
 * address; otherwise connect runs from onConnectClick. connect checks the licence, writes the site
 * keys, and for online use attaches this screen to the FlexiWebSocketClient connection. The public
 * methods are that connection's way back here: they report failures from its socket thread and
 * supply the reconnect flag and company name. The connect button is disabled while a connection
 * starts, and only the two error methods turn it back on.
 */
package com.ralvano.flexiclient;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppLogger;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.support.LoggerFactory;
import com.ralvano.flexiclient.support.ServerConfig;

import org.apache.log4j.Logger;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Launcher screen: the site to use (name, host, port, secure) and the mode. Online connects to the
 * application server over a WebSocket; FlexiWebSocketClient then opens FlexiActivity. Offline
 * opens the offline login for the site's stored data. Both need a valid licence; without one the
 * registration screen opens instead.
 *
 * FlexiActivity comes back here with action "nologin" when its connection closed, with the extra
 * "message" (text to show) or "connect" (the connection dropped: connect again at once to the last
 * address, and resume the session if quick reconnect allows it).
 */
public class SiteActivity extends AppCompatActivity {

    private final Logger log = LoggerFactory.createLogger(SiteActivity.class);
    /**
     * Writes through log and needs this activity as its context, so it is built in onCreate.
     */
    private AppLogger eventLogger;
    private AppPreferences preferences;

    private EditText siteField, hostField, portField, companyField;
    private CheckBox secureCheck;
    private RadioButton onlineRadio, offlineRadio;
    private TextView statusView;
    private Button connectButton;

    /** True when FlexiActivity asked for a reconnect after the connection dropped. */
    private boolean reconnect;
    /** Company name typed for this connection, or null to use the one from Settings. */
    private String companyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.text_title)).setText(getString(R.string.title_activity_site));

        preferences = new AppPreferences(this);
        // Until a theme preset is chosen in Settings, the screens use the Default preset.
        if (!preferences.contains("hfBgColor")) {
            SettingActivity.applyDefaultPreset(preferences);
        }
        eventLogger = new AppLogger(this, log);
        siteField = findViewById(R.id.et_site);
        hostField = findViewById(R.id.et_host);
        portField = findViewById(R.id.et_port);
        companyField = findViewById(R.id.et_company);
        secureCheck = findViewById(R.id.check_secure);
        onlineRadio = findViewById(R.id.radio_online);
        offlineRadio = findViewById(R.id.radio_offline);
        statusView = findViewById(R.id.text_status);
        connectButton = findViewById(R.id.btn_connect);

        // The form shows the site used last.
        ServerConfig last = loadSite();
        siteField.setText(last.getSite());
        hostField.setText(last.getHost());
        // A stored port of 0 or less leaves the field empty, so the next click takes the default
        // 443 or 80.
        portField.setText(last.getPort() > 0 ? String.valueOf(last.getPort()) : "");
        secureCheck.setChecked(last.isSecure());
        // The mode radio follows isOffline as connect stored it on the last use.
        if (preferences.getBoolean(PrefKeys.isOffline)) {
            offlineRadio.setChecked(true);
        } else {
            onlineRadio.setChecked(true);
        }
        connectButton.setOnClickListener(this::onConnectClick);

        Intent intent = getIntent();
        if (intent.hasExtra("message")) {
            statusView.setText(intent.getStringExtra("message"));
        }
        // Both the nologin action and a true connect extra are needed; a message alone only fills
        // the status line.
        reconnect = "nologin".equals(intent.getAction()) && intent.getBooleanExtra("connect", false);
        // A recreated screen (rotation) does not connect a second time.
        if (reconnect && savedInstanceState == null && preferences.contains(PrefKeys.lastHost)) {
            eventLogger.logDebug("Reconnect to the last site");
            ServerConfig site = new ServerConfig();
            site.setSite(preferences.getString(PrefKeys.site));
            site.setHost(preferences.getString(PrefKeys.lastHost));
            site.setPort(preferences.getInt(PrefKeys.lastPort));
            site.setSecure(preferences.getBoolean(PrefKeys.lastSecure));
            connect(site, false);
        }
        AppUtils.applyScreenOrientation(this);
    }

    /**
     * The site stored last: the last online address, or the host and port of the last offline
     * use when there was no online connection yet.
     */
    private ServerConfig loadSite() {
        ServerConfig site = new ServerConfig();
        site.setSite(preferences.getString(PrefKeys.site));
        // Example: a device used only offline has no lastHost, so host and port come from the keys
        // connect writes for both modes.
        if (preferences.contains(PrefKeys.lastHost)) {
            site.setHost(preferences.getString(PrefKeys.lastHost));
            site.setPort(preferences.getInt(PrefKeys.lastPort));
        } else {
            site.setHost(preferences.getString(PrefKeys.host));
            site.setPort(preferences.getInt(PrefKeys.port));
        }
        // The secure flag always comes from lastSecure, even when host and port come from the
        // fallback keys.
        site.setSecure(preferences.getBoolean(PrefKeys.lastSecure));
        return site;
    }

    private void onConnectClick(View view) {
        String host = hostField.getText().toString().trim();
        String portText = portField.getText().toString().trim();
        if (TextUtils.isEmpty(host)) {
            statusView.setText("Host Required");
            return;
        }
        ServerConfig site = new ServerConfig();
        site.setSite(siteField.getText().toString().trim());
        site.setHost(host);
        site.setSecure(secureCheck.isChecked());
        // An empty port takes the scheme's default: 443 with the secure box ticked, 80 without.
        if (TextUtils.isEmpty(portText)) {
            site.setPort(site.isSecure() ? 443 : 80);
        } else {
            try {
                site.setPort(Integer.parseInt(portText));
            } catch (NumberFormatException e) {
                statusView.setText("Invalid port");
                return;
            }
        }
        String company = companyField.getText().toString().trim();
        // An empty entry becomes null so the company from Settings is used; the value stays for
        // later clicks until it is changed.
        companyName = company.isEmpty() ? null : company;
        connect(site, true);
    }

    /**
     * Opens the site in the chosen mode once the licence is valid.
     * @param siteMode true when started from this form; then a failed connection is shown as a
     *                 connection error, otherwise as a direct error
     */
    private void connect(ServerConfig site, boolean siteMode) {
        // Runs before anything is stored, so an unlicensed attempt leaves the saved site as it
        // was; this screen is not finished, so it stays under RegisterActivity.
        if (!AppUtils.isLicenseValid(this)) {
            eventLogger.logDebug("No valid licence, open registration");
            statusView.setText("This device is not registered.");
            startActivity(new Intent(this, RegisterActivity.class));
            return;
        }
        // These three keys are written for both modes; loadSite falls back to host and port when
        // no online address was stored.
        preferences.putString(PrefKeys.site, site.getSite());
        preferences.putString(PrefKeys.host, site.getHost());
        preferences.putInt(PrefKeys.port, site.getPort());
        // A reconnect always goes online, even when the offline radio was restored from isOffline.
        if (offlineRadio.isChecked() && !reconnect) {
            preferences.putBoolean(PrefKeys.isOffline, true);
            eventLogger.logDebug("Offline site " + site.getHost());
            startActivity(new Intent(this, LoginActivity.class));
            // This screen is finished so that going back from the login does not return to it.
            finish();
            return;
        }
        preferences.putBoolean(PrefKeys.isOffline, false);
        // The last* keys are written only here, for online use; loadSite and the reconnect in
        // onCreate read them.
        preferences.putString(PrefKeys.lastHost, site.getHost());
        preferences.putInt(PrefKeys.lastPort, site.getPort());
        preferences.putBoolean(PrefKeys.lastSecure, site.isSecure());
        String address = (site.isSecure() ? "wss://" : "ws://") + site.getHost() + ":" + site.getPort();
        try {
            ConnectionCallback connection = FlexiWebSocketClient.create(new URI(address));
            // The screen and its mode are attached before startConnection, so the connection has
            // somewhere to report as soon as it starts.
            connection.attachSite(this, siteMode);
            statusView.setText("Connecting to " + address);
            // Turned off only after the URI parsed, so after a bad address the button stays
            // usable.
            connectButton.setEnabled(false);
            eventLogger.logDebug("Connect to " + address);
            connection.startConnection();
        } catch (URISyntaxException e) {
            // The keys written above remain, so the form shows this address again on the next
            // start.
            statusView.setText("Invalid address " + address);
        }
    }

    /**
     * Whether the opened connection resumes the previous session (FlexiActivity asked for a
     * reconnect) instead of starting a new one.
     */
    public boolean shouldReconnect() {
        return reconnect;
    }

    /**
     * The company name sent in the negotiation, or null to send the one from Settings.
     */
    public String getCompanyName() {
        // After a reconnect started in onCreate this is still null, since only onConnectClick sets
        // the field.
        return companyName;
    }

    /**
     * Shows why a connection made from this form failed or closed. Called from the socket thread.
     * @param withDialog also show the reason in a dialog
     */
    public void showConnectionError(String reason, boolean withDialog) {
        // Views may only be changed on the UI thread, so the update is posted there from the
        // socket thread.
        runOnUiThread(() -> {
            // Example: reason "timeout" gives "Connection failed: timeout"; a null or empty reason
            // gives just "Connection failed".
            String text = "Connection failed" + (TextUtils.isEmpty(reason) ? "" : ": " + reason);
            statusView.setText(text);
            connectButton.setEnabled(true);
            if (withDialog) {
                showErrorDialog(text);
            }
        });
    }

    /**
     * Shows why a connection made without the form (a reconnect) failed. Called from the socket
     * thread.
     */
    public void showDirectError(String reason) {
        // Unlike showConnectionError, the reason is shown as given, with no prefix, and the dialog
        // is always shown.
        runOnUiThread(() -> {
            statusView.setText(reason);
            connectButton.setEnabled(true);
            showErrorDialog(reason);
        });
    }

    private void showErrorDialog(String text) {
        // A dialog needs a live window; while the screen is finishing, only the status line has
        // been updated.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Connection")
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
