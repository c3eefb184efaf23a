/*
 * Signs a user in against locally stored users and opens FlexiOfflineActivity on success. Focus
 * moves from username to password to the login button on keyboard submits and after a barcode
 * scan: onActivityResult sets pendingFocusSelect before writing the scanned value into the focused
 * field, and the text change that write fires moves focus once. The username is shown and checked
 * in upper case. Touches and keyboard submits are recorded as the last event action in
 * preferences. Back and the disconnect menu item both ask for confirmation before going to
 * SiteActivity.
 */
package com.ralvano.flexiclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ralvano.flexiclient.database.User;
import com.ralvano.flexiclient.database.UserRealm;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.ActionType;
import com.ralvano.flexiclient.support.AppLogger;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.support.LoggerFactory;

import org.apache.log4j.Logger;

public class LoginActivity extends AppCompatActivity {
    
    private AppPreferences preferences;
    private AppLogger eventLogger;
    
    private final Logger log = LoggerFactory.createLogger(FlexiActivity.class);
    private TextView titleView, statusView;
    private EditText usernameField, passwordField;
    private Button loginButton;
    /**
     * Set just before a scanned value is written, and cleared by the first username or password
     * text change that sees it, so only that change moves focus.
     */
    private boolean pendingFocusSelect = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //Replace action bar with our toolbar
        titleView = (TextView)findViewById(R.id.text_title);
        titleView.setText(getString(R.string.title_activity_login));
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        
        preferences = new AppPreferences(this);
        eventLogger = new AppLogger(this, log);
        statusView = (TextView)findViewById(R.id.text_status);
        usernameField = (EditText)findViewById(R.id.et_username);
        passwordField = (EditText)findViewById(R.id.et_password);                
        loginButton = (Button)findViewById(R.id.btn_login);
        // Rewrites the username in upper case whenever focus changes, on gaining as well as on
        // losing it.
        usernameField.setOnFocusChangeListener((v, hasFocus) -> onUsernameFocusChanged(v, hasFocus));        
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            /**
             * Called when a value is entered into the username field
             * @param s
             * @param start
             * @param before
             * @param count
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Toggling the flag off after moving focus stops later typing in the username from
                // jumping to the password again.
                if(pendingFocusSelect) {
                    passwordField.setFocusableInTouchMode(true);
                    passwordField.requestFocus();
                    pendingFocusSelect = !pendingFocusSelect;
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        usernameField.setOnEditorActionListener((textView, actionId, event) -> onUsernameSubmit(textView, actionId, event));
        passwordField.setOnEditorActionListener((textView, actionId, event) -> onPasswordSubmit(textView, actionId, event));
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            /**
             * Called when a value is entered into the password field
             * @param s
             * @param start
             * @param before
             * @param count
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As for the username, but focus moves on to the login button, which is also
                // highlighted.
                if(pendingFocusSelect) {
                    loginButton.setFocusableInTouchMode(true);
                    loginButton.requestFocus();
                    loginButton.setBackgroundColor(ContextCompat.getColor(LoginActivity.this, 
                        R.color.color_blue_light));
                    pendingFocusSelect = !pendingFocusSelect;
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });        
        loginButton.setOnClickListener((v) -> onLoginClick(v));
        // All three widgets share one touch listener that records a mouse-click action and lets
        // the touch carry on.
        usernameField.setOnTouchListener(mTouchListener);
        passwordField.setOnTouchListener(mTouchListener);
        loginButton.setOnTouchListener(mTouchListener);
        // apply specified screen orientation.
        AppUtils.applyScreenOrientation(this);        
    }
    

    /*
     * Get notified whenever user makes focus change on the username widget
     */
    private void onUsernameFocusChanged(View v, boolean hasFocus) {
        if (!TextUtils.isEmpty(usernameField.getText())) {
            usernameField.setText(usernameField.getText().toString().toUpperCase());
        }
    }             
           
    /*
     * Event handler for user pressing 'next' button on software keyboard
     * for username edit-text 
     */
    private boolean onUsernameSubmit(TextView textView, int actionId, KeyEvent event) {
        // Handles the submit_username action and IME_NULL, which the platform reports for the
        // enter key; returning true marks the action as consumed.
        if(actionId == R.id.submit_username || actionId == EditorInfo.IME_NULL) {
            passwordField.setFocusableInTouchMode(true);
            passwordField.requestFocus();
            eventLogger.logDebug("Event action: " + ActionType.SUBMIT.toString());
            preferences.putString(PrefKeys.eventAction, ActionType.SUBMIT.toString());
            return true;
        }
        return false;
    }    
    
    /*
     * Event handler for user pressing 'Login' button on software keyboard
     * for password edit-text 
     */
    private boolean onPasswordSubmit(TextView textView, int actionId, KeyEvent event) {
        // The event action is recorded after doLogin, so it is written even when login succeeds
        // and this activity finishes.
        if(actionId == R.id.submit_password || actionId == EditorInfo.IME_NULL) {
            doLogin();
            eventLogger.logDebug("Event action: " + ActionType.SUBMIT.toString());
            preferences.putString(PrefKeys.eventAction, ActionType.SUBMIT.toString());
            return true;
        }            
        return false;
    }    
    
    /*
     * Event handler for user pressing 'Login' button
     */
    private void onLoginClick(View view) {
        doLogin();
    }
             
    @Override
    protected void onResume() {
        super.onResume();
        // Font size is reapplied on every resume, so a size changed while away takes effect on
        // return.
        float fontSize = preferences.getTextSize();
        titleView.setTextSize(fontSize);
        usernameField.setTextSize(fontSize);
        passwordField.setTextSize(fontSize);
        statusView.setTextSize(fontSize);
        loginButton.setTextSize(fontSize);        
        // apply specified screen orientation.
        AppUtils.applyScreenOrientation(this);
    }    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_login, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the disconnect confirmation.
        confirmDisconnect();
    }    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();//Menu item selected
        if(id == R.id.menu_disconnect) {//Disconnect/SIGNOUT
            confirmDisconnect();
        } else if(id == R.id.menu_about) {//Launch About activity
            intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if(id == R.id.menu_settings) {//Launch Settings/Preferences activity
            intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        } else if(id == R.id.menu_barcode) {//Scan barcode
            // Starts a zxing scan with rotation allowed; the result comes back through
            // onActivityResult, and returning true skips the superclass for this item.
            com.google.zxing.integration.android.IntentIntegrator scannerIntegrator = new com.google.zxing.integration.android.IntentIntegrator(this);
            scannerIntegrator.setOrientationLocked(false);
            scannerIntegrator.initiateScan();
            eventLogger.logDebug("Scan barcode");
            return true;
        } else if(id == R.id.menu_clear_value) {//Clear value for current edit-text
            // Only the focused field is cleared; with neither field focused nothing changes.
            if(usernameField.isFocused()) {
                usernameField.setText("");
            } else if(passwordField.isFocused()) {
                passwordField.setText("");
            }
        }
        // Other items, and the ones handled above except barcode, go on to the superclass.
        return super.onOptionsItemSelected(item);
    }    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that are not from a scan, so those are
        // ignored here.
        com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (intent != null && result != null) {
            String content = result.getContents();
            String formatName = result.getFormatName();
            // The flag is set before setText so the text change it fires moves focus to the next
            // widget.
            if(getWindow().getCurrentFocus() instanceof EditText){
                pendingFocusSelect = true;
                ((EditText)getWindow().getCurrentFocus()).setText(content);
            }
        }
    }
    
    /**
     * Authenticates user for this mobile site
     */
    private void doLogin() {
        Intent intent;
        User user = null;
        // Both fields must be filled; otherwise the status line names the first empty one,
        // username checked before password.
        if (!TextUtils.isEmpty(usernameField.getText()) 
                && !TextUtils.isEmpty(passwordField.getText())) {            
            // Names are stored upper-case (UserRealm.saveUsers), as the focus listener shows them.
            user = new UserRealm().authenticate(usernameField.getText().toString().toUpperCase(), 
                    passwordField.getText().toString(), preferences.getString(PrefKeys.host));
            if(user != null) {
                Log.v("LoginActivity", "LoginActivity.doLogin:userID=" + user.getId());
                // On success the page-entered flag is cleared and the user id stored for later
                // screens; finish() takes the login screen off the back stack.
                preferences.remove(PrefKeys.ON_PAGE_ENTERED);
                preferences.setUserId(user.getId());
                intent = new Intent(this, FlexiOfflineActivity.class);
                startActivity(intent);
                finish();
            } else {
                statusView.setText("Invalid username/password");
            }
        } else if(TextUtils.isEmpty(usernameField.getText())) {
            statusView.setText("Username Required");
        } else if(TextUtils.isEmpty(passwordField.getText())) {
            statusView.setText("Password Required");
        } else {
            statusView.setText("Username Required");
        }
    }
    
    /*
     * Shows an alert dialog that asks user if they want 
     * to disconnect
     */
    private void confirmDisconnect() {
         // Shared by back and the disconnect menu item; it can't be cancelled, so one of the two
         // buttons must be chosen.
         final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
         alertDialog.setMessage("Do you want to disconnect?");
         alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", (dialog, which) -> onDisconnectConfirmed(dialog, which));
         alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", (dialog, which) -> doNothing(dialog, which));         
         alertDialog.setCancelable(false);
         alertDialog.setOnShowListener((dialog) -> styleDialogButtons(alertDialog, dialog));
         alertDialog.show();
    }
    
    /**
     * Event handler for positive button in signout dialog
     * @param dialog
     * @param which 
     */
    private void onDisconnectConfirmed(DialogInterface dialog, int which) {
        // Finishing after starting SiteActivity means back from there won't return to this login
        // screen.
        final Intent intent = new Intent(this, SiteActivity.class);
        startActivity(intent);
        finish();          
    }
    
    /**
     * Style the positive and negative buttons on the alert dialog
     * @param dialog
     * @param dialogInterface 
     */
    private void styleDialogButtons(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.color_blue_light));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.color_blue_light));
    }
    
    /**
     * empty method for alert dialog
     * @param dialog
     * @param which
     */
    private static void doNothing(DialogInterface dialog, int which) { }
    
    /**
     * A field initialiser runs during construction, before onCreate, so the listener exists when
     * onCreate attaches it.
     */
    private View.OnTouchListener mTouchListener = (View view, MotionEvent event) 
            -> onTouchEvent(view, event);

    /**
     * Register mouse click action
     * @param view
     * @param event
     * @return 
     */
    private boolean onTouchEvent(View view, MotionEvent event) {
        eventLogger.logDebug("Event action: " + ActionType.MOUSE_CLICK.toString());
        preferences.putString(PrefKeys.eventAction, ActionType.MOUSE_CLICK.toString());
        // Returning false leaves the touch unconsumed, so focus changes, typing and clicks still
        // happen.
        return false;//Message has not been consumed
    }
}
