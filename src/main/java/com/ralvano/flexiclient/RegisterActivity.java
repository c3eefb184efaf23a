/*
 * Registers the device under a company name in one of two modes picked on a spinner. "Online" asks
 * a license server over HTTP; "FlexiSynchronization" checks a typed key against the encrypted
 * Wi-Fi MAC address. Both paths end by writing the license with LicenseFileWriter and finishing
 * with RESULT_OK. The registered flag drives both the visible form and the branch in
 * onValidateClick. It starts from the stored isConnected preference and then follows the spinner
 * selection. RegisterTask performs the HTTP call, strips the HTML wrapper from the reply and
 * returns the text to handleServerResponse on the main thread.
 */
package com.ralvano.flexiclient;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.ralvano.flexiclient.crypto.AesEncryptor;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.support.LicenseFileWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RegisterActivity extends AppCompatActivity {
    private EditText companyNameInput;
    private EditText registerKeyInput;
    private TextView macAddressView;
    private Button validateButton;
    private LinearLayout registerKeyLayout;
    private Spinner modeSpinner;
    /**
     * True selects the Online path (license request); false selects the registration-key path.
     */
    private boolean registered;
    private AppPreferences preferences;

    private String macAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        preferences = new AppPreferences(this);

        TextView textTitle = findViewById(R.id.text_title);
        if(preferences.getBoolean(PrefKeys.isOffline)){
            textTitle.setText(getString(R.string.title_activity_register) + " - FlexiSynchronization");
        }else{
            textTitle.setText(getString(R.string.title_activity_register));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read only when the key exists; otherwise the flag keeps its false default.
        if(preferences.contains(PrefKeys.isConnected)){
            registered = preferences.getBoolean(PrefKeys.isConnected);
        }

        registerKeyLayout = findViewById(R.id.layout_register_key);
        companyNameInput = findViewById(R.id.et_company_name);
        modeSpinner = findViewById(R.id.spinner_mode);
        registerKeyInput = findViewById(R.id.et_register_key);
        macAddressView = findViewById(R.id.text_mac_address);

        validateButton = findViewById(R.id.btn_validate);
        // The MAC address is used both as a license query parameter and as the plaintext for the
        // local key check.
        macAddress = AppUtils.getWifiMacAddress();
        macAddressView.setText(macAddress);


        // Order matters: the listener maps position 0 to Online (registered true) and position 1
        // to FlexiSynchronization (registered false).
        List<String> modes = new ArrayList<String>();
        modes.add("Online");
        modes.add("FlexiSynchronization");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, modes);
        modeSpinner.setAdapter(dataAdapter);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also fires for the programmatic setSelection below, so registered ends up
                // following the spinner rather than the preference.
                updateRegisteredState(position == 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){

            }
        });

        validateButton.setOnClickListener(clickListener);

        // not registered and in FlexiSynchronization mode: ask for the registration key

        if(!registered && preferences.getBoolean(PrefKeys.isOffline)) {
            // Unregistered offline devices are locked to FlexiSynchronization with the key field
            // shown, and the disabled spinner keeps them on the key path. Every other case starts
            // on Online, which the listener turns into registered true.
            modeSpinner.setSelection(1);
            registerKeyLayout.setVisibility(LinearLayout.VISIBLE);
            validateButton.setText(getResources().getString(R.string.btn_validate));
            modeSpinner.setEnabled(false);
        }else{
            modeSpinner.setSelection(0);
            registerKeyLayout.setVisibility(LinearLayout.GONE);
            validateButton.setText(getResources().getString(R.string.btn_register));
            modeSpinner.setEnabled(true);
        }

        // One preference-driven text size is applied to every input and label on the screen.
        float fontSize = preferences.getTextSize();
        validateButton.setTextSize(fontSize);
        companyNameInput.setTextSize(fontSize);
        registerKeyInput.setTextSize(fontSize);
        macAddressView.setTextSize(fontSize);
        textTitle.setTextSize(fontSize);

        TextView textMode = findViewById(R.id.label_mode);
        textMode.setTextSize(fontSize);
        TextView textMacAddress = findViewById(R.id.label_mac_address);
        textMacAddress.setTextSize(fontSize);
        TextView textCompanyName = findViewById(R.id.label_company_name);
        textCompanyName.setTextSize(fontSize);
        TextView textRegisterKey = findViewById(R.id.label_register_key);
        textRegisterKey.setTextSize(fontSize);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void requestLicense(){
        RegisterTask getUpdateTask = new RegisterTask(RegisterActivity.this);
        try {
            // The stored licenseServer preference wins whenever the key is present, even if its
            // value is empty.
            String licenseServer = preferences.contains(PrefKeys.licenseServer)
                    ? preferences.getString(PrefKeys.licenseServer) : "http://license-server.example:8000";
            // The company name is trimmed, and both query values are URL-encoded; for example,
            // "Acme Ltd" is sent as "Acme+Ltd".
            String licenseUrl = licenseServer + "/OA_HTML/flexiLicense.jsp?Company="
                    + URLEncoder.encode(companyNameInput.getText().toString().trim(), "UTF-8") + "&MacAddress="
                    + URLEncoder.encode(macAddress, "UTF-8");
            // Runs the request off the main thread. The reply returns through onPostExecute,
            // handleResult and handleServerResponse.
            getUpdateTask.execute(licenseUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            handleServerResponse("Failed");
        }
    }

    public void handleServerResponse(String serverResponse){
        // Null means the request failed, or the stripped reply was shorter than three characters.
        if(serverResponse == null){
            showDialog("Invalid", "Failed");
            return;
        }
        // A case-insensitive prefix match. The license key is the last 8 characters of the reply,
        // so a reply ending in "AB12CD34" yields that key. The prefix alone is longer than eight
        // characters, so the substring stays in range.
        if(serverResponse.toLowerCase().startsWith("Registration success with License".toLowerCase())){
            String licenseKey = serverResponse.substring(serverResponse.length() - 8);
            LicenseFileWriter.writeLicense(companyNameInput.getText().toString(), licenseKey, getApplicationContext());
            setResult(RESULT_OK, new Intent());
            finish();
        }else if(serverResponse.toLowerCase().startsWith("Mac Address has been registered".toLowerCase())){
            try {
                // For a MAC address already registered, the key is built locally with the same
                // encryption the key-entry path compares against. If encryption throws, the
                // exception is only printed and the activity stays open with no dialog.
                String licenseKey = AesEncryptor.encrypt(macAddress, "YOUR_ENCRYPTION_KEY");
                LicenseFileWriter.writeLicense(companyNameInput.getText().toString(), licenseKey, getApplicationContext());
                setResult(RESULT_OK, new Intent());
                finish();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }

        }else{
            // Any other reply is shown verbatim, rendered as HTML by showDialog.
            showDialog("Invalid", serverResponse);
        }
    }

    /**
     * Keeps the flag and the form in step. Online hides the key field and labels the button
     * Register; the key path shows the field and labels it Validate.
     */
    public void updateRegisteredState(boolean isRegistered){
        registered = isRegistered;
        if(registered){
            registerKeyLayout.setVisibility(LinearLayout.GONE);
            validateButton.setText(getResources().getString(R.string.btn_register));
        }else{
            registerKeyLayout.setVisibility(LinearLayout.VISIBLE);
            validateButton.setText(getResources().getString(R.string.btn_validate));
        }
    }

    private View.OnClickListener clickListener = this::onValidateClick;

    private void onValidateClick(View button){
        try {
            if(TextUtils.isEmpty(companyNameInput.getText().toString())){
                showDialog("Invalid", "Please input company name.");
                return;
            }
            if(registered){
                requestLicense();
            }else {
                // The typed key is accepted only if it exactly equals the encryption of this
                // device's MAC. The company name is written as typed, untrimmed.
                String macAddressEncrypted = AesEncryptor.encrypt(macAddress, "YOUR_ENCRYPTION_KEY");
                if(macAddressEncrypted.equals(registerKeyInput.getText().toString())){
                    LicenseFileWriter.writeLicense(companyNameInput.getText().toString(), registerKeyInput.getText().toString(), getApplicationContext());
                    setResult(RESULT_OK, new Intent());
                    finish();
                }else{
                    showDialog("Invalid", "Invalid Registration Key.");
                }
            }
        } catch (Exception e) {
            // Any exception from either path, including encryption or file writing, ends in this
            // generic dialog instead of escaping the click handler.
            showDialog("Error", "Unknown Error. Please Contact support@vendor.example");
            e.printStackTrace();
        }
    }


    protected void showDialog(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle(title);
        // The message is parsed as HTML, so markup in a server reply is rendered and not shown
        // literally.
        builder.setMessage(Html.fromHtml(message));

        // Add the buttons
        builder.setPositiveButton("OK", null);

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Holds the activity that started it so the result can be handed back once the request
     * completes.
     */
    class RegisterTask extends AsyncTask<String, Void, String> {
        RegisterActivity activity;

        public RegisterTask(RegisterActivity activity){
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... urls) {
            return fetchLicense(urls);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, which lets handleServerResponse show dialogs
            // and finish the activity.
            handleResult(result);
        }

        protected String fetchLicense(String... uri) {
            String responseString = null;
            Log.v(RegisterActivity.class.getSimpleName(), "Uri " + uri[0]);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(uri[0]).build();
            try {
                // A non-success status is turned into an IOException so it shares the
                // network-failure path: the exception is printed and null is returned.
                okhttp3.Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    throw new IOException(response.message());
                }
                responseString = response.body().string().trim();
                Log.v(RegisterActivity.class.getSimpleName(), "Response string from server :" + responseString);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseString;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);

            String finalResult = null;
            if (result != null) {
                Log.w("RegisterActivity", result);

                // Keeps only the text after "</body>" (skipping its 7 characters), then drops
                // "</html>" and newlines. For example, "<body></body>OK</html>" becomes "OK".
                // Without "</body>", indexOf returns -1 and the cut starts at index 6.
                String finalHtml = result.substring(result.indexOf("</body>") + 7).replace("</html>", "");
                finalHtml = finalHtml.replace("\n", "");
                Log.w("RegisterActivity", "FINAL RESULT " + finalHtml);
                // Replies shorter than three characters after stripping are passed on as null.
                if (finalHtml.length() >= 3) {
                    finalResult = finalHtml.trim();
                }
            }
            activity.handleServerResponse(finalResult);
        }
    }


}
