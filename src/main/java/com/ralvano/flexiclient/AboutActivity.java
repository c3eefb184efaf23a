/*
 * Shows an about screen with the app name and version, a tappable company link that opens in a
 * browser, and a register button that launches RegisterActivity for a result. Header, title and
 * toolbar colors come from AppPreferences keys read in onCreate. onResume picks light or dark
 * overflow and back icons from the lightness of the header background. When the registration
 * screen returns RESULT_OK with the matching request code, the register button is restyled as
 * already registered.
 */
package com.ralvano.flexiclient;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppPreferences;

public class AboutActivity extends AppCompatActivity {

    Toolbar toolbar;

    /**
     * startRegister passes this request code to startActivityForResult, and onActivityResult acts
     * only when the same code comes back.
     */
    private final int requestCode = 1234;

    /**
     * Created in onCreate and read again in onResume, which runs after onCreate in the activity
     * lifecycle.
     */
    private AppPreferences themeHelper;

    private Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        final TextView textTitle = findViewById(R.id.text_title);
        textTitle.setText(getString(R.string.title_activity_about));

        // Set the Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        themeHelper = new AppPreferences(this);
        textTitle.setTextColor(themeHelper.getInt("hfTextColor"));
        // getSupportActionBar returns the toolbar only because setSupportActionBar has already
        // been called above.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeHelper.getInt("hfBgColor")));
        findViewById(R.id.back_button).setOnClickListener(v -> onBackClicked(v));

        // With preset 2 the toolbar gets a top-to-bottom gradient from bodyBgColor to
        // bodyBgColorBottom, covering the flat hfBgColor set on the action bar just above.
        if (themeHelper.getInt("preset") == 2) {
            GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                    themeHelper.getInt("bodyBgColor"),
                    themeHelper.getInt("bodyBgColorBottom")
                }
            );
            drawable.setCornerRadius(0f);
            toolbar.setBackground(drawable);
        }

        final TextView appVersion = findViewById(R.id.text_app_version);
        appVersion.setText(getString(R.string.app_name) + " v1.2.4.79");

        final TextView companyLink = findViewById(R.id.text_company_url);
        // The link reads its own text when tapped, so the URL follows whatever text the layout
        // shows.
        companyLink.setOnClickListener(v -> openCompanyUrl(companyLink, v));

        registerButton = findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this::startRegister);
        // Change the title based on offline mode
        if(themeHelper.contains(PrefKeys.isOffline) && themeHelper.getBoolean(PrefKeys.isOffline))
        {
            setTitle(getString(R.string.title_activity_about) + " - FlexiSynchronization");
        }
        else
        {
            setTitle(getString(R.string.title_activity_about));
        }

        final TextView text_copyright = findViewById(R.id.text_copyright);
        final TextView text_company_url = findViewById(R.id.text_company_url);
        // One text size, taken from preferences, is applied to every text view and the register
        // button below.
        float textSize = new AppPreferences(this).getTextSize();
        appVersion.setTextSize(textSize);
        companyLink.setTextSize(textSize);
        text_copyright.setTextSize(textSize);
        text_company_url.setTextSize(textSize);
        registerButton.setTextSize(textSize);

        AppUtils.applyScreenOrientation(this);
    }

    private void onBackClicked(View v) {
        this.onBackPressed();
    }

    private void openCompanyUrl(TextView link, View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("http://" + link.getText().toString()));
        startActivity(browserIntent);
    }

    private void startRegister(View v) {
        Intent intentRegister = new Intent(this, RegisterActivity.class);
        startActivityForResult(intentRegister, requestCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow finishes the screen, but the item is still passed to super, whose result
        // is returned.
        if(id == android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int rCode, int resultCode, Intent data) {
        super.onActivityResult(rCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (rCode == requestCode) {
                // Logs the data string of the intent RegisterActivity returned, before the button
                // is restyled.
                Log.v("AboutActivity", data.getDataString());

                registerButton.setText(getResources().getString(R.string.btn_registered));
                // Grey background and black text mark the button as registered; nothing here
                // disables it.
                registerButton.setBackgroundColor(0xff888888);
                registerButton.setTextColor(0xff000000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Light header backgrounds get the light icon variants, so the icons keep contrast against
        // the header.
        if (AppUtils.isLightColor(themeHelper.getInt("hfBgColor"))){
            toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_more_light));
            findViewById(R.id.back_button).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_icon_back_light));
        }
        else {
            toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_more));
            findViewById(R.id.back_button).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_icon_back));
        }

        AppUtils.applyScreenOrientation(this);
    }
}
