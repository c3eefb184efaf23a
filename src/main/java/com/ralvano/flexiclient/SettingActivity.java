/*
 * Shows and edits the app's settings on two tabs, General and Theme. Values come from
 * AppPreferences when the screen is created. Most General-tab widgets write each change straight
 * back to preferences. On the Theme tab, the color buttons and theme spinners only hold choices on
 * screen. savePreset turns them into a DeviceConfig record stored in Realm, and
 * applyPresetSettings copies the chosen preset into preferences and back into the widgets. The
 * back paths run through onBackPressed, which keeps the user here until the scan indicator holds a
 * whole number from 0 to 127.
 */
package com.ralvano.flexiclient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.ralvano.flexiclient.bluetooth.BluetoothState;
import com.ralvano.flexiclient.database.DeviceConfig;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppLogger;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.support.LoggerFactory;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Registered as the color picker's listener, so every picker opened by the on...ColorClicked
 * methods reports back through onColorSelected with the dialog id it was opened with.
 */
public class SettingActivity extends AppCompatActivity implements ColorPickerDialogListener {
    /**
     * Log4j logger from the project's LoggerFactory; handlers never log through it directly but
     * through the activityLogger wrapper built in onCreate.
     */
    private final Logger logger = LoggerFactory.createLogger(SiteActivity.class);
    /**
     * Created in onCreate after setContentView; every toggle handler logs through it, so it must
     * exist before any listener can fire.
     */
    private AppLogger activityLogger;

    /**
     * Single preference store shared by onCreate, every handler and applyPresetSettings; created
     * in onCreate before any value is read.
     */
    private AppPreferences settings;

    /**
     * General-tab widgets kept as fields because their handler methods, onBackPressed or
     * applyPresetSettings reach them outside onCreate.
     */
    private Switch keyboardSwitch, loggingSwitch;
    private Switch scanIndicatorSwitch;
    private SeekBar fontSizeSeekBar;
    private TextView fontSizeLabel, fontSizeValue, scannerIndicatorLabel;

    /**
     * A SwitchCompat unlike its neighbours; applyPresetSettings re-checks it and savePreset reads
     * it into the preset's floating label value.
     */
    private SwitchCompat floatingLabelSwitch;
    private Switch renderFlagSwitch;
    private Switch quickReconnectSwitch;
    private Switch keepScreenAwakeSwitch;
    private Switch commandListeningSwitch;
    private Switch dataStreamerSwitch;
    private Switch btScannerSwitch;
    private TextView barcodeScannerLabel;
    private Spinner barcodeScannerSpinner;
    private TextView scannerActionLabel;
    private TextView scannerDataLabel;
    private EditText scannerActionInput;
    private EditText scannerDataInput;

    /**
     * Both buttons are wired in onCreate to onBtScanClicked and onChangeAdminPassClicked.
     */
    private Button btScanButton, changeAdminPassButton;
    private EditText scannerIndicatorInput;

    /**
     * Kept as a field because onResume swaps its overflow icon according to the header color.
     */
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Keeps the soft keyboard closed when the screen opens, even though several EditTexts can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Wraps the Log4j logger with this activity as context; the handlers call logDebug on it.
        activityLogger = new AppLogger(this, logger);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must be built before the first read on the next lines.
        settings = new AppPreferences(this);

        // This one size is applied to nearly every label, switch and input on both tabs, and it
        // also sets the seek bar's start position.
        float prefFontSize = settings.getTextSize();
        // The action bar takes the header/footer background color stored under "hfBgColor".
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(settings.getInt("hfBgColor")));

        // Preset index 2 is the third fixed entry, Theme 2; for it the toolbar gets a vertical
        // gradient from bodyBgColor at the top to bodyBgColorBottom at the bottom. The two colors
        // Theme 2 stores in applyPresetSettings are exactly these keys.
        if (settings.getInt("preset") == 2) {
            int colors[] = new int[]{settings.getInt("bodyBgColor"), settings.getInt("bodyBgColorBottom")};
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gd.setCornerRadius(0f);
            toolbar.setBackground(gd);
        }

        // Routes the custom back button through onBackPressed so the scan indicator check runs
        // before the screen closes.
        findViewById(R.id.back_button).setOnClickListener(this::onBackClicked);
        TextView settingLabel = findViewById(R.id.text_title);
        settingLabel.setTextColor(settings.getInt("hfTextColor"));

        // Tab position 0 is General and position 1 is Theme; the listener below depends on this
        // order.
        final TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("General"));
        tabLayout.addTab(tabLayout.newTab().setText("Theme"));

        // Only selection changes swap the layouts; which layout shows first comes from the XML,
        // since adding tabs does not reach this listener once it is attached afterwards.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the position from the TabLayout rather than from the tab argument, then
                // shows one layout and hides the other with GONE so it takes no space.
                if(tabLayout.getSelectedTabPosition()==0){
                    findViewById(R.id.generalLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.themeLayout).setVisibility(View.GONE);
                }else if(tabLayout.getSelectedTabPosition()==1){
                    findViewById(R.id.generalLayout).setVisibility(View.GONE);
                    findViewById(R.id.themeLayout).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // All lookups run after setContentView; the ids must exist in activity_setting or the
        // later setTextSize calls throw.
        keyboardSwitch = findViewById(R.id.switch_keyboard);
        loggingSwitch = findViewById(R.id.switch_logging);
        fontSizeSeekBar = findViewById(R.id.sb_font_size);
        fontSizeValue = findViewById(R.id.text_font_size);
        scannerIndicatorLabel = findViewById(R.id.label_scanner_indicator);
        scannerIndicatorInput = findViewById(R.id.edit_scanner_indicator);
        scanIndicatorSwitch = findViewById(R.id.switch_scan_indicator);
        floatingLabelSwitch = findViewById(R.id.switch_floating_label);
        renderFlagSwitch = findViewById(R.id.switch_render_flag);
        quickReconnectSwitch = findViewById(R.id.switch_quick_reconnect);
        keepScreenAwakeSwitch = findViewById(R.id.switch_keep_screen_awake);
        commandListeningSwitch = findViewById(R.id.switch_command_listening);
        dataStreamerSwitch = findViewById(R.id.switch_data_streamer);
        btScannerSwitch = findViewById(R.id.switch_bt_scanner);
        // Local variables, because only the lambdas below use these two switches.
        Switch fullscreenSwitch = findViewById(R.id.switch_fullscreen);
        Switch virtualKeyboardSwitch = findViewById(R.id.switch_virtual_keyboard);

        btScanButton = findViewById(R.id.btn_bt_scan);
        changeAdminPassButton = findViewById(R.id.btn_change_admin_pass);

        // Each label and input gets the stored font size before its value is shown.
        scannerIndicatorLabel.setTextSize(prefFontSize);
        // The stored indicator text is set before the watcher is attached, so filling the field on
        // load does not write it back.
        String currScanChar = settings.getScanIndicator();
        scannerIndicatorInput.setText(currScanChar);
        scannerIndicatorInput.setTextSize(prefFontSize);
        // No range check happens here; whatever the user types is stored, and the 0 to 127 check
        // waits for onBackPressed.
        scannerIndicatorInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs once per edit with the whole current text, so the stored value always
                // matches the field, including an empty string.
                SettingActivity.this.settings.putString(PrefKeys.scanIndicator, s.toString());
            }
        });
        scanIndicatorSwitch.setTextSize(prefFontSize);
        // Checked before the listener is attached, so loading the stored value neither logs nor
        // writes it back.
        scanIndicatorSwitch.setChecked(settings.isScanEnabled());
        // The handler also greys out or enables the indicator label and input, so the lambda only
        // forwards the arguments.
        scanIndicatorSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onScanIndicatorChanged(buttonView, isChecked);
        });

        barcodeScannerLabel = findViewById(R.id.label_barcode_scanner);
        barcodeScannerLabel.setTextSize(prefFontSize);
        barcodeScannerSpinner = findViewById(R.id.spinner_barcode_scanner);

        // The order of these four labels fixes the spinner positions the selection listener
        // branches on: index 0 means none and index 3 is the custom entry.
        String[] barcodeScannerList = {"None", "Zebra", "Honeywell", "Custom"};
        barcodeScannerLabel = findViewById(R.id.label_barcode_scanner);
        barcodeScannerLabel.setTextSize(prefFontSize);
        barcodeScannerSpinner = findViewById(R.id.spinner_barcode_scanner);
        scannerActionLabel = findViewById(R.id.label_scanner_action);
        scannerActionLabel.setTextSize(prefFontSize);
        scannerDataLabel = findViewById(R.id.label_scanner_data);
        scannerDataLabel.setTextSize(prefFontSize);
        scannerActionInput = findViewById(R.id.edit_scanner_action);
        scannerActionInput.setTextSize(prefFontSize);
        scannerDataInput = findViewById(R.id.edit_scanner_data);
        scannerDataInput.setTextSize(prefFontSize);

        // Uses the platform's dropdown item layout for the four fixed labels.
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, barcodeScannerList);
        barcodeScannerSpinner.setAdapter(aa);

        // The stored position picks the first entry; the spinner reports this selection to the
        // listener after layout, which is the restored case handled inside.
        barcodeScannerSpinner.setSelection(settings.getBarcodeScanner());
        barcodeScannerSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A newly picked position refills both inputs with the texts for that position;
                // the initial call for the restored selection puts the stored action and data back
                // afterwards. Position 0 (None) clears and locks both inputs. Position 1 fixes the
                // data key and leaves only the action editable. Position 2 opens both inputs. Any
                // other position (Custom) leaves the data key empty for the user to fill.
                boolean restored = settings.getBarcodeScanner() == position;
                // Both stored texts are read before the branches run, because each setText below
                // fires the input watchers attached later in onCreate, and those overwrite the
                // stored action and data at once.
                String storedAction = settings.getBarcodeAction();
                String storedData = settings.getBarcodeData();
                if (position == 0) {
                    scannerActionInput.setText("");
                    scannerDataInput.setText("");
                    scannerActionInput.setEnabled(false);
                    scannerDataInput.setEnabled(false);
                } else if (position == 1) {
                    scannerActionInput.setText("com.ralvano.barcode_scan");
                    scannerDataInput.setText("com.symbol.datawedge.data_string");
                    scannerActionInput.setEnabled(true);
                    scannerDataInput.setEnabled(false);
                } else if (position == 2) {
                    scannerActionInput.setText("com.ralvano.barcode_scan");
                    scannerDataInput.setText("data");
                    scannerActionInput.setEnabled(true);
                    scannerDataInput.setEnabled(true);
                } else {
                    scannerActionInput.setText("com.ralvano.barcode_scan");
                    scannerDataInput.setText("");
                    scannerActionInput.setEnabled(true);
                    scannerDataInput.setEnabled(true);
                }
                // Example: stored scanner 2 with action "a" and data "d". On the first call the
                // branch writes its defaults, and the watchers store them. This step then puts "a"
                // and "d" back, and the watchers store those again. Position 0 is skipped so its
                // cleared, disabled inputs stay empty.
                if (restored && position != 0) {
                    scannerActionInput.setText(storedAction);
                    scannerDataInput.setText(storedData);
                }

                // Only a new pick that differs from the stored position shows the reminder, so
                // merely opening the screen shows no dialog.
                if (settings.getBarcodeScanner() != position) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(SettingActivity.this).create();
                    alertDialog.setMessage("Please make sure the Data Wedge setting has been update as well");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
                // The position is stored last, after the comparison above has used the old value;
                // then the current input texts are written again so all three stored values match
                // what is on screen.
                settings.setBarcodeScanner(position);
                settings.setBarcodeAction(scannerActionInput.getText().toString());
                settings.setBarcodeData(scannerDataInput.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Fires on every change, including those made by setText in the spinner handler, so the
        // stored action tracks the field character by character.
        scannerActionInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                settings.setBarcodeAction(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Same as the action watcher: each change to the data key field is stored immediately.
        scannerDataInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                settings.setBarcodeData(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Looked up apart from the others but used below for the font size label only.
        fontSizeLabel = findViewById(R.id.label_font_size);

        // The contains check comes first, so a missing key falls back to the plain title instead
        // of depending on getBoolean's default.
        if (settings.contains(PrefKeys.isOffline) && settings.getBoolean(PrefKeys.isOffline))
            setTitle(getString(R.string.title_activity_setting) + " - FlexiSynchronization");
        else setTitle(getString(R.string.title_activity_setting));

        // Shown as a float string, so a stored size of 16 reads "16.0".
        fontSizeValue.setText(String.valueOf(prefFontSize));
        fontSizeValue.setTextSize(prefFontSize);
        fontSizeLabel.setTextSize(prefFontSize);
        keyboardSwitch.setTextSize(prefFontSize);
        keyboardSwitch.setChecked(settings.isKeyboardEnabled());
        keyboardSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onKeyboardToggled(buttonView, isChecked);
        });
        loggingSwitch.setTextSize(prefFontSize);
        loggingSwitch.setChecked(settings.isLoggingEnabled());
        loggingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onLoggingToggled(buttonView, isChecked);
        });

        // Seek bar progress 0 corresponds to a font size of 12
        fontSizeSeekBar.setProgress((int) (prefFontSize - 12.0f));
        // Maps progress p to size p + 12 and stores it at once. For example, progress 4 stores
        // 16.0. Labels on this screen keep the size set in onCreate and only change when the
        // screen is created again. The listener is attached after setProgress, so the starting
        // position writes nothing.
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer addition, then widened to float; String.valueOf(val) therefore ends in
                // ".0".
                float val = (progress + 12);
                fontSizeValue.setText(String.valueOf(val));
                settings.setFloat(PrefKeys.fontSize, val);
                activityLogger.logDebug("Change font size to " + val);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Also touched by applyPresetSettings, where setChecked fires onFloatingLabelToggled
        // because this listener stays attached.
        floatingLabelSwitch.setTextSize(prefFontSize);
        floatingLabelSwitch.setChecked(settings.isFloatingLabelEnabled());
        floatingLabelSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onFloatingLabelToggled(buttonView, isChecked);
        });
        renderFlagSwitch.setTextSize(prefFontSize);
        // Each toggle shows a restart notice in onRenderFlagToggled before the new value is
        // stored.
        renderFlagSwitch.setChecked(settings.getRenderFlag());
        renderFlagSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onRenderFlagToggled(buttonView, isChecked);
        });

        quickReconnectSwitch.setTextSize(prefFontSize);
        quickReconnectSwitch.setChecked(settings.isQuickReconnectEnabled());
        quickReconnectSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onQuickReconnectToggled(buttonView, isChecked);
        });

        keepScreenAwakeSwitch.setTextSize(prefFontSize);
        keepScreenAwakeSwitch.setChecked(settings.isScreenAwakeEnabled());
        keepScreenAwakeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onKeepScreenAwakeToggled(buttonView, isChecked);
        });

        commandListeningSwitch.setTextSize(prefFontSize);
        commandListeningSwitch.setChecked(settings.isCommandListeningEnabled());
        commandListeningSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onCommandListeningToggled(buttonView, isChecked);
        });

        dataStreamerSwitch.setTextSize(prefFontSize);
        dataStreamerSwitch.setChecked(settings.isDataStreamerEnabled());
        dataStreamerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onDataStreamerToggled(buttonView, isChecked);
        });

        btScannerSwitch.setTextSize(prefFontSize);
        btScannerSwitch.setChecked(settings.isBtScannerEnabled());
        btScannerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onBtScanToggled(buttonView, isChecked);
        });

        fullscreenSwitch.setTextSize(prefFontSize);
        // Uses the literal key "fullscreen"; onFullscreenToggled writes the same literal, so the
        // two strings must stay equal.
        fullscreenSwitch.setChecked(settings.getBoolean("fullscreen"));
        fullscreenSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onFullscreenToggled(buttonView, isChecked);
        });
        // The keyboard type row is made visible only when the stored flag is true; otherwise its
        // visibility is whatever the layout declares until the switch changes.
        LinearLayout keyboardTypeLayout = findViewById(R.id.layout_keyboard_type);
        if (settings.getBoolean("virtual_keyboard")) {
            keyboardTypeLayout.setVisibility(View.VISIBLE);
        }
        virtualKeyboardSwitch.setTextSize(prefFontSize);
        virtualKeyboardSwitch.setChecked(settings.getBoolean("virtual_keyboard"));
        virtualKeyboardSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onVirtualKeyboardToggled(keyboardTypeLayout, buttonView, isChecked);
        });

        RadioButton qwertyRadio = findViewById(R.id.radio_qwerty);
        RadioButton t9Radio = findViewById(R.id.radio_t9);
        // Null leaves both radios unchecked. Any stored value other than "qwerty" checks T9. Both
        // are checked before their listeners exist, so nothing is written back here.
        String type = settings.getString("keyboard_type");
        if (type != null) {
            if (type.equals("qwerty")) {
                qwertyRadio.setChecked(true);
            } else {
                t9Radio.setChecked(true);
            }
        }
        // Each radio handler writes only when its own button becomes checked, so the sibling's
        // unchecked event never overwrites the choice.
        qwertyRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onQwertyChecked(buttonView, isChecked);
        });
        t9Radio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingActivity.this.onT9Checked(buttonView, isChecked);
        });

        // The orientation entries come from the layout; the stored int is an index into them.
        Spinner screenOrientationSpinner = findViewById(R.id.spinner_orientation);
        screenOrientationSpinner.setSelection(settings.getInt(PrefKeys.orientation));
        screenOrientationSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Also runs for the initial selection after layout, which stores the same index
                // again and re-applies it.
                settings.putInt(PrefKeys.orientation, position);
                // Applies the new orientation to this screen straight away instead of waiting for
                // onResume.
                AppUtils.applyScreenOrientation(SettingActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Method references keep the click logic in named methods further down.
        btScanButton.setOnClickListener(this::onBtScanClicked);
        changeAdminPassButton.setOnClickListener(this::onChangeAdminPassClicked);

        // Edits a free-text company name in an AlertDialog, prefilled with the stored value.
        findViewById(R.id.btn_set_company_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SettingActivity.this);
                builder.setTitle("Set Company Name");
                builder.setMessage("");

                // The EditText sits inside a TextInputLayout so its hint shows as a floating
                // label.
                final EditText input = new EditText(SettingActivity.this);
                final TextInputLayout til = new TextInputLayout(SettingActivity.this);
                // Only left and right padding, taken from the "medium" dimension, so the field
                // lines up with the dialog text.
                til.setPadding(getResources().getDimensionPixelOffset(R.dimen.medium),0,getResources().getDimensionPixelOffset(R.dimen.medium),0);
                input.setMaxLines(1);
                input.setSingleLine(true);
                // A missing key passes whatever getString returns straight into setText.
                input.setText(settings.getString("set_company_name"));
                til.setHint("Company Name");
                til.addView(input);
                builder.setView(til);
                // OK stores the text exactly as typed, with no trimming and no empty check; Cancel
                // stores nothing.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settings.putString("set_company_name", input.getText().toString());
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });

        /* Device Theme settings start */
        // Font size
        ((TextView) findViewById(R.id.text_preset)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.text_font_text)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.hf_bg_text)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.hf_text_text)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.body_bg_text)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.body_text_text)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.label_alignment_text)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.switch_divider)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.label_textfield_style)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.label_lov_style)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.label_button_Style)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.label_required_field)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.button_color_text)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.button_text_color_text)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.label_button_render)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.label_menu_style)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.label_action_bar_pos)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.label_title_alignment)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.label_orientation)).setTextSize(prefFontSize);
        ((TextView) findViewById(R.id.label_keyboard_type)).setTextSize(prefFontSize);

        // Font Name
        Spinner fontTextSpinner = findViewById(R.id.spinner_text_font);
        // The empty listener means a new font pick is kept only on screen; savePreset reads the
        // position when a preset is saved.
        fontTextSpinner.setSelection(settings.getInt("font_name"));
        fontTextSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Header Footer Background Color
        headerFooterBgColorButton = findViewById(R.id.header_footer_bg_color);
        // setBackgroundColor gives the button a ColorDrawable background. savePreset casts each
        // color button's background to ColorDrawable to read the color back, so these calls must
        // run before any save.
        headerFooterBgColorButton.setBackgroundColor(settings.getInt("hfBgColor"));
        // Opens the picker with dialog id 1; onColorSelected paints the result back onto this
        // button.
        headerFooterBgColorButton.setOnClickListener(view -> SettingActivity.this.onHeaderBgColorClicked(view));

        // Header Footer Text Color
        headerFooterTextColorButton = findViewById(R.id.header_footer_text_color);
        headerFooterTextColorButton.setBackgroundColor(settings.getInt("hfTextColor"));
        headerFooterTextColorButton.setOnClickListener(view -> SettingActivity.this.onHeaderTextColorClicked(view));

        // Body Background Color
        bodyBgColorButton = findViewById(R.id.body_bg_color);
        bodyBgColorButton.setBackgroundColor(settings.getInt("bodyBgColor"));
        bodyBgColorButton.setOnClickListener(view -> SettingActivity.this.onBodyBgColorClicked(view));

        // Body Background Bottom Color
        bodyBgColorBottomButton = findViewById(R.id.body_bg_color_bottom);
        bodyBgColorBottomButton.setBackgroundColor(settings.getInt("bodyBgColorBottom"));
        bodyBgColorBottomButton.setOnClickListener(view -> SettingActivity.this.onBodyBgColorBottomClicked(view));

        // Body Text Color
        bodyTextColorButton = findViewById(R.id.body_text_color);
        bodyTextColorButton.setBackgroundColor(settings.getInt("bodyTextColor"));
        bodyTextColorButton.setOnClickListener(view -> SettingActivity.this.onBodyTextColorClicked(view));

        // Button Color
        buttonColorButton = findViewById(R.id.button_color);
        buttonColorButton.setBackgroundColor(settings.getInt("buttonColor"));
        buttonColorButton.setOnClickListener(view -> SettingActivity.this.onButtonColorClicked(view));

        // Button Text Color
        buttonTextColorButton = findViewById(R.id.button_text_color);
        buttonTextColorButton.setBackgroundColor(settings.getInt("buttonTextColor"));
        buttonTextColorButton.setOnClickListener(view -> SettingActivity.this.onButtonTextColorClicked(view));

        // Button Render
        Spinner spinnerButtonRender = findViewById(R.id.spinner_button_render);
        // Like the other theme spinners, the listener is empty and the selection is read only by
        // savePreset.
        spinnerButtonRender.setSelection(settings.getInt("buttonRender"));
        spinnerButtonRender.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Preset Layout
        presetSpinner = findViewById(R.id.spinner_preset);
        // Lists the four fixed entries, then every stored DeviceConfig sorted by presetName.
        // Stored presets therefore start at index 4, and the stored "preset" int is an index into
        // this list. With stored presets "A" and "C", saving "B" puts "B" at index 5 and moves "C"
        // from 5 to 6.
        RealmResults<DeviceConfig> presets = BaseApp.getInstance().getRealm().where(DeviceConfig.class).findAllSorted("presetName");
        List<String> presetList = new ArrayList<>();
        presetList.add("Default");
        presetList.add("Theme 1");
        presetList.add("Theme 2");
        presetList.add("Custom");
        for (DeviceConfig preset : presets) {
            presetList.add(preset.getPresetName());
        }
        // Raw ArrayAdapter over the combined list, using the project's item_spinner layout.
        ArrayAdapter presetAdapter = new ArrayAdapter(SettingActivity.this, R.layout.item_spinner, presetList);
        presetSpinner.setAdapter(presetAdapter);
        // The listener is attached after this call, but the spinner still reports the initial
        // selection after layout. Opening the screen therefore writes the chosen preset into
        // preferences again, unless it is Custom.
        presetSpinner.setSelection(settings.getInt("preset"));
        presetSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Stores the index, not the name, so the value depends on the list order built
                // above.
                settings.putInt("preset", position);

                // Custom keeps whatever the user has set, so its values are not overwritten; all
                // other entries are copied into preferences and the widgets.
                if (!presetSpinner.getSelectedItem().toString().equalsIgnoreCase("Custom")) {
                    applyPresetSettings();
                }

                // Indexes 0 to 2 are the built-in presets, so their option controls are disabled
                // and shaded. Custom (3) and stored presets (4 and up) can be edited.
                if (position <= 2) {
                    setViewTreeEnabled(findViewById(R.id.theme_options), false);
                    findViewById(R.id.theme_options).setBackgroundColor(Color.parseColor("#e7e7e7"));
                } else {
                    setViewTreeEnabled(findViewById(R.id.theme_options), true);
                    findViewById(R.id.theme_options).setBackgroundColor(Color.TRANSPARENT);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Label Alignment Layout
        Spinner spinnerLabelAlignment = findViewById(R.id.spinner_label_alignment);
        // From here on the theme spinners and the divider switch only reflect stored values; their
        // empty or missing listeners leave the choice on screen until savePreset reads it.
        spinnerLabelAlignment.setSelection(settings.getInt("label_alignment"));
        spinnerLabelAlignment.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Divider Layout
        SwitchCompat dividerSwitch = findViewById(R.id.switch_divider);
        // The divider choice is read by savePreset through the switch passed into it.
        dividerSwitch.setChecked(settings.getBoolean("divider"));
        dividerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        // Textfield Style Layout
        Spinner spinnerTextfieldStyle = findViewById(R.id.spinner_textfield_style);
        spinnerTextfieldStyle.setSelection(settings.getInt("textfield_style"));
        spinnerTextfieldStyle.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // LOV Style Layout
        Spinner spinnerLovStyle = findViewById(R.id.spinner_lov_style);
        spinnerLovStyle.setSelection(settings.getInt("lov_style"));
        spinnerLovStyle.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Button Style Layout
        Spinner spinnerButtonStyle = findViewById(R.id.spinner_button_Style);
        spinnerButtonStyle.setSelection(settings.getInt("button_style"));
        spinnerButtonStyle.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Required Field Layout
        Spinner spinnerRequiredField = findViewById(R.id.spinner_required_field);
        spinnerRequiredField.setSelection(settings.getInt("required_field"));
        spinnerRequiredField.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Menu Style Layout
        Spinner spinnerMenuStyle = findViewById(R.id.spinner_menu_style);
        // The last three spinners get no listener at all; savePreset reads their positions when a
        // preset is saved.
        spinnerMenuStyle.setSelection(settings.getInt("menu_style"));

        // Action Bar Position Layout
        Spinner spinnerActionBarPosition = findViewById(R.id.spinner_action_bar_pos);
        spinnerActionBarPosition.setSelection(settings.getInt("action_bar_pos"));

        // Title Alignment Layout
        Spinner spinnerTitleAlignment = findViewById(R.id.spinner_title_alignment);
        // The save handler below receives these local spinners and the divider switch as
        // arguments, since they are not fields.
        spinnerTitleAlignment.setSelection(settings.getInt("title_alignment"));

        // Save Button
        findViewById(R.id.btn_save_preset).setOnClickListener(view -> savePreset(fontTextSpinner, spinnerButtonRender,
                spinnerLabelAlignment, dividerSwitch, spinnerTextfieldStyle, spinnerLovStyle, spinnerButtonStyle,
                spinnerRequiredField, spinnerMenuStyle, spinnerActionBarPosition, spinnerTitleAlignment, view));

        // Delete Button
        findViewById(R.id.btn_delete_preset).setOnClickListener(view -> {
            // The name comes from the current selection. Default and Custom get a toast; every
            // other name gets the confirmation dialog.
            String presetName = presetSpinner.getSelectedItem().toString();
            if (!presetName.equals("Default") && !presetName.equals("Custom")) {
                new androidx.appcompat.app.AlertDialog
                        .Builder(SettingActivity.this)
                        .setTitle("Delete confirmation")
                        .setMessage("Are you sure to delete " + presetName + " preset?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The delete runs in a Realm transaction before the adapter is
                                // replaced, so deletePresetRecord still reads the preset being
                                // deleted from the spinner.
                                BaseApp.getInstance().getRealm().executeTransaction(realm -> {
                                    deletePresetRecord(realm);
                                });
                                dialog.dismiss();
                                // The adapter is cleared and then rebuilt from Realm in the same
                                // way as in onCreate, so the deleted name disappears and later
                                // stored names move up one index.
                                presetSpinner.setAdapter(null);
                                RealmResults<DeviceConfig> presets = BaseApp.getInstance().getRealm().where(DeviceConfig.class).findAllSorted("presetName");
                                List<String> presetList = new ArrayList<>();
                                presetList.add("Default");
                                presetList.add("Theme 1");
                                presetList.add("Theme 2");
                                presetList.add("Custom");
                                for (DeviceConfig preset : presets) {
                                    presetList.add(preset.getPresetName());
                                }
                                ArrayAdapter presetAdapter = new ArrayAdapter(SettingActivity.this, R.layout.item_spinner, presetList);
                                presetSpinner.setAdapter(presetAdapter);
                                // Index 2 is the third fixed entry, Theme 2.
                                presetSpinner.setSelection(2);
                            }

                            // Local to this click listener so that it can read presetSpinner's
                            // selection inside the transaction.
                            private void deletePresetRecord(Realm realm) {
                                DeviceConfig tempTheme = BaseApp.getInstance().getRealm().where(DeviceConfig.class).equalTo("presetName", presetSpinner.getSelectedItem().toString()).findFirst();
                                // findFirst only checks that a match exists; the delete then
                                // removes every record with that exact name, including duplicates.
                                if (tempTheme != null) {
                                    realm.where(DeviceConfig.class).equalTo("presetName", presetSpinner.getSelectedItem().toString()).findAll().deleteAllFromRealm();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
            } else {
                // Reached for Default and Custom; the toast names the refused preset.
                Toast.makeText(SettingActivity.this, presetName + " Preset cannot be deleted", Toast.LENGTH_LONG).show();
            }
        });
        /* Device Theme settings end */
    }

    /**
     * Sends the on-screen back button through onBackPressed so the same validation applies as for
     * the system back key.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * When on, the label uses the dark text color and the indicator field is editable. When off,
     * the label turns light and the field is disabled. In both cases the flag is stored under
     * enableScan.
     */
    private void onScanIndicatorChanged(CompoundButton compoundButton, boolean status) {
        if (status) {
            activityLogger.logDebug("Enable scan state");
            scannerIndicatorLabel.setTextColor(getResources().getColor(R.color.color_text_dark));
            scannerIndicatorInput.setEnabled(true);
        } else {
            activityLogger.logDebug("Disable scan state");
            scannerIndicatorLabel.setTextColor(getResources().getColor(R.color.color_text_light));
            scannerIndicatorInput.setEnabled(false);
        }

        // Stored after the widgets are updated; the indicator text itself is kept even when
        // scanning is off.
        settings.putBoolean(PrefKeys.enableScan, status);
    }

    /**
     * This and the toggle handlers that follow all share one shape: log the new state, then store
     * the boolean under its PrefKeys entry.
     */
    private void onKeyboardToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activityLogger.logDebug("Enable keyboard state");
        } else {
            activityLogger.logDebug("Disable keyboard state");
        }

        settings.putBoolean(PrefKeys.keyboardState, isChecked);
    }

    private void onLoggingToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activityLogger.logDebug("Enable logging state");
        } else {
            activityLogger.logDebug("Disable logging state");
        }

        settings.putBoolean(PrefKeys.loggingState, isChecked);
    }

    private void onFloatingLabelToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activityLogger.logDebug("Enable Floating Label");
        } else {
            activityLogger.logDebug("Disable Floating Label");
        }

        settings.putBoolean(PrefKeys.floatingLabel, isChecked);
    }

    /**
     * The only toggle that shows a toast, on every change, before storing the flag.
     */
    private void onRenderFlagToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activityLogger.logDebug("Enable render flag");
        } else {
            activityLogger.logDebug("Disable render flag");
        }

        // The message tells the user that the flag only takes effect after a restart.
        Toast.makeText(this, "Restart required for changes to take effect", Toast.LENGTH_SHORT).show();

        settings.putBoolean(PrefKeys.renderFlag, isChecked);
    }

    private void onQuickReconnectToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activityLogger.logDebug("Enable quick reconnect");
        } else {
            activityLogger.logDebug("Disable quick reconnect");
        }

        settings.putBoolean(PrefKeys.quickReconnect, isChecked);
    }

    /**
     * Stores the flag under PrefKeys.screenAwake.
     */
    private void onKeepScreenAwakeToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activityLogger.logDebug("Enable quick reconnect");
        } else {
            activityLogger.logDebug("Disable quick reconnect");
        }

        settings.putBoolean(PrefKeys.screenAwake, isChecked);
    }

    private void onCommandListeningToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activityLogger.logDebug("Enable command listening");
        } else {
            activityLogger.logDebug("Disable command listening");
        }

        settings.putBoolean(PrefKeys.commandListening, isChecked);
    }

    private void onDataStreamerToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activityLogger.logDebug("Enable data streamer");
        } else {
            activityLogger.logDebug("Disable data streamer");
        }

        settings.putBoolean(PrefKeys.dataStreamer, isChecked);
    }

    private void onBtScanToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activityLogger.logDebug("Enable bt scan");
        } else {
            activityLogger.logDebug("Disable bt scan");
        }

        settings.putBoolean(PrefKeys.useBtScanner, isChecked);
    }

    /**
     * No logging; writes the "fullscreen" literal that onCreate reads back.
     */
    private void onFullscreenToggled(CompoundButton buttonView, boolean isChecked) {
        settings.putBoolean("fullscreen", isChecked);
    }

    /**
     * The layout is passed in because it is a local of onCreate. Visibility follows the new state,
     * with GONE collapsing the row when off.
     */
    private void onVirtualKeyboardToggled(LinearLayout keyboardTypeLayout, CompoundButton buttonView, boolean isChecked) {
        settings.putBoolean("virtual_keyboard", isChecked);
        if (isChecked)
            keyboardTypeLayout.setVisibility(View.VISIBLE);
        else
            keyboardTypeLayout.setVisibility(View.GONE);
    }

    /**
     * Writes "qwerty" only on becoming checked; onCreate tests for this exact string when
     * restoring.
     */
    private void onQwertyChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            settings.putString("keyboard_type", "qwerty");
        }
    }

    private void onT9Checked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            settings.putString("keyboard_type", "t9");
        }
    }

    /**
     * Request code 1 is what onActivityResult matches to store the picked device address.
     */
    private void onBtScanClicked(View view) {
        Intent serverIntent = new Intent(SettingActivity.this, DeviceListActivity.class);
        startActivityForResult(serverIntent, 1);
    }

    /**
     * Builds a plain Dialog from dialog_change_admin_pass and sets its title in code; the layout
     * must contain all the ids looked up here.
     */
    private void onChangeAdminPassClicked(View view) {
        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.setContentView(R.layout.dialog_change_admin_pass);
        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText("Change Admin Password");

        final EditText oldPass = dialog.findViewById(R.id.dialog_old_pass);
        final EditText newPass = dialog.findViewById(R.id.dialog_new_pass);

        Button dialogOkButton = dialog.findViewById(R.id.dialog_ok);
        Button dialogCancelButton = dialog.findViewById(R.id.dialog_cancel);
        // OK does not close the dialog by itself; validateAndChangeAdminPass dismisses it only
        // after a successful change.
        dialogOkButton.setOnClickListener(view1 -> validateAndChangeAdminPass(oldPass, newPass, dialog, view1));
        dialogCancelButton.setOnClickListener(view1 -> dismissDialog(dialog, view1));

        dialog.show();
    }

    private void validateAndChangeAdminPass(EditText oldPass, EditText newPass, Dialog dialog, View view) {
        // The old password entered must equal the value returned by settings.getAdminPass(). A
        // mismatch marks the field and keeps the dialog open.
        if (!oldPass.getText().toString().equals(settings.getAdminPass())) {
            oldPass.setError("Wrong Old Password!");
        } else if (newPass.getText().toString().trim().length() == 0) {
            newPass.setError("Password cannot be empty!");
        } else {
            // The new password replaces the value under PrefKeys.adminPass; the toast and dismiss
            // follow only this branch.
            settings.putString(PrefKeys.adminPass, newPass.getText().toString());
            Toast.makeText(SettingActivity.this, "Admin Password Changed", Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }

    /**
     * Static helper; its View parameter only lets it match the click-listener lambda.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }


    /* Device Theme */
    Button headerFooterBgColorButton, headerFooterTextColorButton, bodyBgColorButton, bodyBgColorBottomButton, bodyTextColorButton, buttonColorButton, buttonTextColorButton;
    /**
     * Field because the delete listener, savePreset and applyPresetSettings all read its
     * selection.
     */
    Spinner presetSpinner;

    // Header Footer Background Color
    private void onHeaderBgColorClicked(View view) {
        // The picker opens at the stored preference color, not the button's current background,
        // and it allows alpha. Its id 1 routes the result to the header background button.
        ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setDialogId(1).setColor(settings.getInt("hfBgColor")).setShowAlphaSlider(true).show(SettingActivity.this);
    }

    // Header Footer Text Color
    private void onHeaderTextColorClicked(View view) {
        ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setDialogId(2).setColor(settings.getInt("hfTextColor")).setShowAlphaSlider(true).show(SettingActivity.this);
    }

    // Body Background Color
    private void onBodyBgColorClicked(View view) {
        ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setDialogId(3).setColor(settings.getInt("bodyBgColor")).setShowAlphaSlider(true).show(SettingActivity.this);
    }

    // Body Background Color Bottom Color
    private void onBodyBgColorBottomClicked(View view) {
        // Id 7 routes the result to the bottom gradient button in onColorSelected.
        ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setDialogId(7).setColor(settings.getInt("bodyBgColorBottom")).setShowAlphaSlider(true).show(SettingActivity.this);
    }

    // Body Text Color
    private void onBodyTextColorClicked(View view) {
        ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setDialogId(4).setColor(settings.getInt("bodyTextColor")).setShowAlphaSlider(true).show(SettingActivity.this);
    }

    // Button Color
    private void onButtonColorClicked(View view) {
        ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setDialogId(5).setColor(settings.getInt("buttonColor")).setShowAlphaSlider(true).show(SettingActivity.this);
    }

    // Button Text Color
    private void onButtonTextColorClicked(View view) {
        ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setDialogId(6).setColor(settings.getInt("buttonTextColor")).setShowAlphaSlider(true).show(SettingActivity.this);
    }

    // Save Preset
    private void savePreset(Spinner spinnerTextFont, Spinner spinnerButtonRender, Spinner spinnerLabelAlignment,
                            SwitchCompat switchDivider, Spinner spinnerTextFieldStyle, Spinner spinnerLovStyle,
                            Spinner spinnerButtonStyle, Spinner spinnerRequiredField, Spinner spinnerMenuStyle,
                            Spinner spinnerActionBarPos, Spinner spinnerTitleAlignment, View view) {
        // Custom asks for a new name and inserts a new record. Any other selection saves the
        // current widgets under the selected name, replacing the existing record.
        if (presetSpinner.getSelectedItem().toString().equals("Custom")) {
            final TextInputLayout til = new TextInputLayout(SettingActivity.this);
            til.setPadding(getResources().getDimensionPixelOffset(R.dimen.medium),0,getResources().getDimensionPixelOffset(R.dimen.medium),0);
            final EditText input = new EditText(SettingActivity.this);
            input.setMaxLines(1);
            input.setSingleLine(true);
            til.setHint("Preset Name");
            til.addView(input);
            // The OK and CANCEL listeners are null here and replaced in onShow. Otherwise the
            // built-in handling would close the dialog even when the name is rejected.
            final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(SettingActivity.this)
                    .setTitle("Save Preset")
                    .setMessage("")
                    .setView(til)
                    .setPositiveButton("OK", null)
                    .setNegativeButton("CANCEL", null)
                    .create();
            // getButton returns the buttons only once the dialog is showing, which is why the
            // listeners are set inside onShow.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button button = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only an empty name is refused; a name of spaces passes, because the
                            // length is not checked after trimming.
                            if (input.getText().toString().length() <= 0) {
                                input.setError("Cannot be empty!");
                            } else {
                                // An exact, case-sensitive match on presetName against stored
                                // records; on a match the dialog stays open with an error.
                                DeviceConfig tempTheme = BaseApp.getInstance().getRealm().where(DeviceConfig.class).equalTo("presetName", input.getText().toString()).findFirst();
                                if (tempTheme != null) {
                                    input.setError("Name already exist!");
                                } else {
                                    // Collects every theme value from the widgets as they are now,
                                    // including color picks not yet written to preferences.
                                    DeviceConfig preset = new DeviceConfig();
                                    preset.setPresetName(input.getText().toString());
                                    preset.setFontName(spinnerTextFont.getSelectedItemPosition());
                                    preset.setFloatingLabel(floatingLabelSwitch.isChecked());
                                    // The cast holds because onCreate and applyPresetSettings set
                                    // each color button's background with setBackgroundColor.
                                    preset.setHfBgColor(((ColorDrawable) headerFooterBgColorButton.getBackground()).getColor());
                                    preset.setHfTextColor(((ColorDrawable) headerFooterTextColorButton.getBackground()).getColor());
                                    preset.setBodyBgColor(((ColorDrawable) bodyBgColorButton.getBackground()).getColor());
                                    preset.setBodyBgColorBottom(((ColorDrawable) bodyBgColorBottomButton.getBackground()).getColor());
                                    preset.setBodyTextColor(((ColorDrawable) bodyTextColorButton.getBackground()).getColor());
                                    preset.setButtonColor(((ColorDrawable) buttonColorButton.getBackground()).getColor());
                                    preset.setButtonTextColor(((ColorDrawable) buttonTextColorButton.getBackground()).getColor());
                                    preset.setButtonRender(spinnerButtonRender.getSelectedItemPosition());
                                    preset.setLabelAlignment(spinnerLabelAlignment.getSelectedItemPosition());
                                    preset.setDivider(switchDivider.isChecked());
                                    preset.setTextfieldStyle(spinnerTextFieldStyle.getSelectedItemPosition());
                                    preset.setLovStyle(spinnerLovStyle.getSelectedItemPosition());
                                    preset.setButtonStyle(spinnerButtonStyle.getSelectedItemPosition());
                                    preset.setRequiredField(spinnerRequiredField.getSelectedItemPosition());
                                    preset.setMenuStyle(spinnerMenuStyle.getSelectedItemPosition());
                                    preset.setActionBarPos(spinnerActionBarPos.getSelectedItemPosition());
                                    preset.setTitleAlignment(spinnerTitleAlignment.getSelectedItemPosition());

                                    // copyToRealm stores a managed copy; the local preset object
                                    // stays unmanaged.
                                    BaseApp.getInstance().getRealm().executeTransaction(realm -> {
                                        realm.copyToRealm(preset);
                                    });

                                    // Rebuilds the list so the new name appears in its sorted
                                    // place among the stored presets.
                                    presetSpinner.setAdapter(null);
                                    RealmResults<DeviceConfig> presets = BaseApp.getInstance().getRealm().where(DeviceConfig.class).findAllSorted("presetName");
                                    List<String> presetList = new ArrayList<>();
                                    presetList.add("Default");
                                    presetList.add("Theme 1");
                                    presetList.add("Theme 2");
                                    presetList.add("Custom");
                                    for (DeviceConfig preset2 : presets) {
                                        presetList.add(preset2.getPresetName());
                                    }
                                    ArrayAdapter presetAdapter = new ArrayAdapter(SettingActivity.this, R.layout.item_spinner, presetList);
                                    presetSpinner.setAdapter(presetAdapter);
                                    // getPosition finds the new name in the fresh list; with "A"
                                    // and "C" stored, saving "B" selects index 5.
                                    presetSpinner.setSelection(presetAdapter.getPosition(input.getText().toString()));
                                    dialog.dismiss();
                                    // setSelection has already updated the selected position, so
                                    // this call reaches the Realm branch and copies the just-saved
                                    // record into preferences.
                                    applyPresetSettings();
                                }
                            }
                        }
                    });
                    // Cancel just closes the dialog; nothing has been written at that point.
                    Button button2 = dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE);
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            dialog.show();

        } else {
            // The record is named after the selected entry, so copyToRealmOrUpdate replaces the
            // record with the same primary key or inserts one if none exists.
            DeviceConfig preset = new DeviceConfig();
            preset.setPresetName(presetSpinner.getSelectedItem().toString());
            preset.setFontName(spinnerTextFont.getSelectedItemPosition());
            preset.setFloatingLabel(floatingLabelSwitch.isChecked());
            preset.setHfBgColor(((ColorDrawable) headerFooterBgColorButton.getBackground()).getColor());
            preset.setHfTextColor(((ColorDrawable) headerFooterTextColorButton.getBackground()).getColor());
            preset.setBodyBgColor(((ColorDrawable) bodyBgColorButton.getBackground()).getColor());
            preset.setBodyBgColorBottom(((ColorDrawable) bodyBgColorBottomButton.getBackground()).getColor());
            preset.setBodyTextColor(((ColorDrawable) bodyTextColorButton.getBackground()).getColor());
            preset.setButtonColor(((ColorDrawable) buttonColorButton.getBackground()).getColor());
            preset.setButtonTextColor(((ColorDrawable) buttonTextColorButton.getBackground()).getColor());
            preset.setButtonRender(spinnerButtonRender.getSelectedItemPosition());
            preset.setLabelAlignment(spinnerLabelAlignment.getSelectedItemPosition());
            preset.setDivider(switchDivider.isChecked());
            preset.setTextfieldStyle(spinnerTextFieldStyle.getSelectedItemPosition());
            preset.setLovStyle(spinnerLovStyle.getSelectedItemPosition());
            preset.setButtonStyle(spinnerButtonStyle.getSelectedItemPosition());
            preset.setRequiredField(spinnerRequiredField.getSelectedItemPosition());
            preset.setMenuStyle(spinnerMenuStyle.getSelectedItemPosition());
            preset.setActionBarPos(spinnerActionBarPos.getSelectedItemPosition());
            preset.setTitleAlignment(spinnerTitleAlignment.getSelectedItemPosition());

            // Runs synchronously in a transaction, so applyPresetSettings below reads the updated
            // record.
            BaseApp.getInstance().getRealm().executeTransaction(realm -> {
                realm.copyToRealmOrUpdate(preset);
            });
            Toast.makeText(SettingActivity.this, "Theme Preset Updated", Toast.LENGTH_LONG).show();
            // Copies the saved values into preferences and refreshes the widgets from them.
            applyPresetSettings();
        }
    }

    /**
     * Writes the Default preset's theme values; the launcher also applies it on the first start,
     * before any preset was chosen.
     */
    public static void applyDefaultPreset(AppPreferences settings) {
        // Writes fifteen keys. It leaves "bodyBgColorBottom", "buttonRender", "action_bar_pos" and
        // "font_name" untouched, so those keep their previous values.
        settings.putInt("hfTextColor", Color.BLACK);
        settings.putBoolean("floating_label", false);
        settings.putInt("hfBgColor", Color.WHITE);
        settings.putInt("bodyBgColor", Color.WHITE);
        settings.putInt("bodyTextColor", Color.BLACK);
        settings.putInt("label_alignment", 0);
        settings.putBoolean("divider", false);
        settings.putInt("textfield_style", 0);
        settings.putInt("lov_style", 0);
        settings.putInt("button_style", 0);
        settings.putInt("required_field", 2);
        settings.putInt("buttonColor", Color.parseColor("#FF002774"));
        settings.putInt("buttonTextColor", Color.WHITE);
        settings.putInt("menu_style", 1);
        settings.putInt("title_alignment", 1);
    }

    /**
     * Works in two phases. First the selected preset's values go into preferences: index 0 is
     * Default, 1 and 2 are the built-in themes, and any other index is a Realm lookup by name.
     * Then every theme widget is reloaded from preferences, so the screen shows what was stored.
     */
    public void applyPresetSettings() {
        if (presetSpinner.getSelectedItemPosition() == 0) {
            applyDefaultPreset(settings);
        } else if (presetSpinner.getSelectedItemPosition() == 1) {
            // Theme 1 does not set "title_alignment", "action_bar_pos" or "font_name", so those
            // keep their earlier values.
            settings.putInt("hfTextColor", Color.WHITE);
            settings.putBoolean(PrefKeys.floatingLabel, false);
            settings.putInt("hfBgColor", Color.parseColor("#3098d9"));
            settings.putInt("bodyBgColor", Color.parseColor("#fafafa"));
            settings.putInt("bodyBgColorBottom", Color.parseColor("#fafafa"));
            settings.putInt("bodyTextColor", Color.GRAY);
            settings.putInt("buttonColor", Color.parseColor("#3098d9"));
            settings.putInt("buttonTextColor", Color.WHITE);
            settings.putInt("buttonRender", 0);
            settings.putInt("label_alignment", 0);
            settings.putBoolean("divider", true);
            settings.putInt("textfield_style", 1);
            settings.putInt("lov_style", 1);
            settings.putInt("button_style", 1);
            settings.putInt("required_field", 2);
            settings.putInt("menu_style", 0);
        } else if (presetSpinner.getSelectedItemPosition() == 2) {
            // Theme 2 is the preset whose body colors onCreate draws as the toolbar gradient.
            settings.putInt("hfTextColor", Color.WHITE);
            settings.putBoolean(PrefKeys.floatingLabel, true);
            // The 00 alpha makes the header/footer background fully transparent.
            settings.putInt("hfBgColor", Color.parseColor("#00FFFFFF"));
            settings.putInt("bodyBgColor", Color.parseColor("#FF24DBFD"));
            settings.putInt("bodyBgColorBottom", Color.parseColor("#FF082D2F"));
            settings.putInt("bodyTextColor", Color.WHITE);
            settings.putInt("buttonColor", Color.parseColor("#FF082D2F"));
            settings.putInt("buttonTextColor", Color.WHITE);
            settings.putInt("buttonRender", 0);
            settings.putInt("label_alignment", 0);
            settings.putBoolean("divider", false);
            settings.putInt("textfield_style", 0);
            settings.putInt("lov_style", 0);
            settings.putInt("button_style", 1);
            settings.putInt("required_field", 2);
            settings.putInt("menu_style", 0);
            settings.putInt("action_bar_pos", 1);
        } else {
            // The spinner text is the lookup key, so the first stored record with that exact name
            // supplies every value.
            DeviceConfig preset = BaseApp.getInstance().getRealm().where(DeviceConfig.class).equalTo("presetName", presetSpinner.getSelectedItem().toString()).findFirst();
            settings.putInt("font_name", preset.getFontName());
            settings.putBoolean(PrefKeys.floatingLabel, preset.isFloatingLabel());
            settings.putInt("hfBgColor", preset.getHfBgColor());
            settings.putInt("hfTextColor", preset.getHfTextColor());
            settings.putInt("bodyBgColor", preset.getBodyBgColor());
            settings.putInt("bodyBgColorBottom", preset.getBodyBgColorBottom());
            settings.putInt("bodyTextColor", preset.getBodyTextColor());
            settings.putInt("buttonColor", preset.getButtonColor());
            settings.putInt("buttonTextColor", preset.getButtonTextColor());
            settings.putInt("buttonRender", preset.getButtonRender());
            settings.putInt("label_alignment", preset.getLabelAlignment());
            settings.putBoolean("divider", preset.isDivider());
            settings.putInt("textfield_style", preset.getTextfieldStyle());
            settings.putInt("lov_style", preset.getLovStyle());
            settings.putInt("button_style", preset.getButtonStyle());
            settings.putInt("required_field", preset.getRequiredField());
            settings.putInt("menu_style", preset.getMenuStyle());
            settings.putInt("action_bar_pos", preset.getActionBarPos());
            settings.putInt("title_alignment", preset.getTitleAlignment());
        }

        // Widgets are looked up again here rather than passed in, so this method can be called
        // from the listeners and from savePreset alike.
        Spinner fontTextSpinner = findViewById(R.id.spinner_text_font);
        fontTextSpinner.setSelection(settings.getInt("font_name"));
        // setChecked here fires onFloatingLabelToggled, which stores the same value again.
        floatingLabelSwitch.setChecked(settings.isFloatingLabelEnabled());
        // These locals shadow the color button fields but find the same views, so onColorSelected
        // and savePreset see the refreshed colors.
        Button headerFooterBgColorButton = findViewById(R.id.header_footer_bg_color);
        headerFooterBgColorButton.setBackgroundColor(settings.getInt("hfBgColor"));
        Button headerFooterTextColorButton = findViewById(R.id.header_footer_text_color);
        headerFooterTextColorButton.setBackgroundColor(settings.getInt("hfTextColor"));
        Button bodyBgColorButton = findViewById(R.id.body_bg_color);
        bodyBgColorButton.setBackgroundColor(settings.getInt("bodyBgColor"));
        Button bodyBgColorBottomButton = findViewById(R.id.body_bg_color_bottom);
        bodyBgColorBottomButton.setBackgroundColor(settings.getInt("bodyBgColorBottom"));
        Button bodyTextColorButton = findViewById(R.id.body_text_color);
        bodyTextColorButton.setBackgroundColor(settings.getInt("bodyTextColor"));
        Button buttonColorButton = findViewById(R.id.button_color);
        buttonColorButton.setBackgroundColor(settings.getInt("buttonColor"));
        Button buttonTextColorButton = findViewById(R.id.button_text_color);
        buttonTextColorButton.setBackgroundColor(settings.getInt("buttonTextColor"));

        // Setting these spinner selections only reaches their empty listeners, so no preference is
        // written a second time.
        Spinner spinnerButtonRender = findViewById(R.id.spinner_button_render);
        spinnerButtonRender.setSelection(settings.getInt("buttonRender"));

        Spinner spinnerLabelAlignment = findViewById(R.id.spinner_label_alignment);
        spinnerLabelAlignment.setSelection(settings.getInt("label_alignment"));

        SwitchCompat dividerSwitch = findViewById(R.id.switch_divider);
        dividerSwitch.setChecked(settings.getBoolean("divider"));

        Spinner spinnerTextfieldStyle = findViewById(R.id.spinner_textfield_style);
        spinnerTextfieldStyle.setSelection(settings.getInt("textfield_style"));

        Spinner spinnerLovStyle = findViewById(R.id.spinner_lov_style);
        spinnerLovStyle.setSelection(settings.getInt("lov_style"));

        Spinner spinnerButtonStyle = findViewById(R.id.spinner_button_Style);
        spinnerButtonStyle.setSelection(settings.getInt("button_style"));

        Spinner spinnerRequiredField = findViewById(R.id.spinner_required_field);
        spinnerRequiredField.setSelection(settings.getInt("required_field"));

        Spinner spinnerMenuStyle = findViewById(R.id.spinner_menu_style);
        spinnerMenuStyle.setSelection(settings.getInt("menu_style"));

        Spinner spinnerActionBarPosition = findViewById(R.id.spinner_action_bar_pos);
        spinnerActionBarPosition.setSelection(settings.getInt("action_bar_pos"));

        Spinner spinnerTitleAlignment = findViewById(R.id.spinner_title_alignment);
        spinnerTitleAlignment.setSelection(settings.getInt("title_alignment"));
    }

    /**
     * Depth-first: enables or disables the view itself, then every descendant when it is a
     * ViewGroup.
     */
    private static void setViewTreeEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                setViewTreeEnabled(group.getChildAt(idx), enabled);
            }
        }
    }
    /* Device Theme End*/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow uses the same validated path as the back key; the super call still runs
        // afterwards.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            activityLogger.logDebug("Back to previous page");
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        boolean validValue;
        try {
            // The scanner indicator text must parse as a whole number from 0 to 127 before this
            // screen can close. Empty text, letters or a value beyond int range throw
            // NumberFormatException and count as invalid. For example, "13" passes and "200", "-1"
            // or "" keeps the user here.
            int code = Integer.valueOf(scannerIndicatorInput.getText().toString());
            validValue = code >= 0 && code <= 127;
        } catch (NumberFormatException e) {
            validValue = false;
        }
        // The OK button only closes the alert; the activity stays open until the value is fixed.
        if (!validValue) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("Invalid value")
                    .setMessage("ASCII code can only in between 0 - 127")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            // The static flag is set only on a valid exit, just before the activity finishes.
            FlexiActivity.reloadOnResume = true;
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        activityLogger.logDebug("onActivityResult " + resultCode);

        // The request code chooses the branch; any other code is ignored apart from the log line
        // above.
        switch (requestCode) {
            case 2:
                // For request code 2, any result other than RESULT_OK shows a toast and closes
                // this screen.
                if (resultCode != RESULT_OK) {
                    activityLogger.logDebug("BT not enabled");
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case 1:
                // A device was picked in DeviceListActivity
                if (resultCode == RESULT_OK) {
                    // data is read without a null check, so this path expects DeviceListActivity
                    // to return the address extra with RESULT_OK.
                    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    settings.setBtScannerAddress(address);
                    // Only a different, non-null address held by FlexiActivity resets the shared
                    // Bluetooth state; picking the same device changes nothing else.
                    if (FlexiActivity.bluetoothAddress != null && !FlexiActivity.bluetoothAddress.equals(address)) {
                        if (BluetoothState.service != null)
                            BluetoothState.service.stop();
                        try {
                            // Pauses the calling thread for 2000 ms after stopping the service; an
                            // interrupt only ends the wait early.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                        }
                        // Clears every shared BluetoothState field so the next connection starts
                        // from nothing.
                        BluetoothState.connected = false;
                        BluetoothState.service = null;
                        BluetoothState.device = null;
                        BluetoothState.reader = null;
                    }
                }
                break;
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // Routes the picked color to the button whose dialog id matches; unknown ids are ignored.
        // Preferences do not change until a preset is saved and applied.
        switch (dialogId) {
            case 1:
                headerFooterBgColorButton.setBackgroundColor(color);
                break;
            case 2:
                headerFooterTextColorButton.setBackgroundColor(color);
                break;
            case 3:
                bodyBgColorButton.setBackgroundColor(color);
                break;
            case 4:
                bodyTextColorButton.setBackgroundColor(color);
                break;
            case 5:
                buttonColorButton.setBackgroundColor(color);
                break;
            case 6:
                buttonTextColorButton.setBackgroundColor(color);
                break;
            case 7:
                bodyBgColorBottomButton.setBackgroundColor(color);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The _light drawables are used when AppUtils.isLightColor reports the header background
        // as light; otherwise the default icons are used.
        if (AppUtils.isLightColor(settings.getInt("hfBgColor"))) {
            toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_more_light));
            findViewById(R.id.back_button).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_icon_back_light));
        } else {
            toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_more));
            findViewById(R.id.back_button).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_icon_back));
        }

        // Re-applied on every resume, as well as in onStart below.
        AppUtils.applyScreenOrientation(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the stored orientation as soon as the activity becomes visible, before onResume
        // runs.
        AppUtils.applyScreenOrientation(this);
    }
}
