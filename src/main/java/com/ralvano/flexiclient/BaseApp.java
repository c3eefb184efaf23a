/*
 * Sets up crash reporting and the local Realm database when the app process starts, before any
 * activity runs. attachBaseContext configures ACRA with JSON reports and a crash toast text, while
 * the class annotation names the sender factory. onCreate stores the instance for getInstance,
 * initializes Realm and sets a default configuration named flexi.realm at schema version 2. Its
 * migration adds the ThemePreset class, or any of its fields that are missing, when an older file
 * is opened. getRealm hands out instances from that default configuration, and any Realm setup
 * failure is caught and shown as a toast.
 */
package com.ralvano.flexiclient;

import android.content.Context;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.ralvano.flexiclient.acra.CustomSenderFactory;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.ToastConfigurationBuilder;
import org.acra.data.StringFormat;

/**
 * ACRA builds its report senders with the factory class named here; the rest of its configuration
 * is set in attachBaseContext.
 */
@org.acra.annotation.AcraCore(reportSenderFactoryClasses = CustomSenderFactory.class)
public class BaseApp extends MultiDexApplication {

    /**
     * Null until onCreate runs, then the application object for the rest of the process.
     */
    private static BaseApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before Realm setup, so getInstance works even if that setup throws.
        instance = this;

        try{
            // Realm.init must run before a configuration is built or set as the default.
            Realm.init(this);
            // A database file stored at a schema version below 2 goes through the migration when
            // first opened; for example a version 1 file calls migrate(realm, 1, 2).
            Realm.setDefaultConfiguration(
                new RealmConfiguration.Builder()
                    .name("flexi.realm")
                    .schemaVersion(2L)
                    .migration(
                        new RealmMigration() {
                            @Override
                            public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                                // The test passes for any old version of 1 or higher, so a file at
                                // version 0 gets no schema change here.
                                if(oldVersion == 1 || oldVersion >= 1){
                                    RealmSchema schema = realm.getSchema();

                                    // Each field is added only when it is absent, so a file that
                                    // already has some of them does not fail on a duplicate name.
                                    if (schema.contains("ThemePreset") ) {
                                        if (!schema.get("ThemePreset").hasField("textFont")) {
                                            schema.get("ThemePreset")
                                                .addField("textFont", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("floatingLabel")) {
                                            schema.get("ThemePreset")
                                                .addField("floatingLabel", boolean.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("headerBgColor")) {
                                            schema.get("ThemePreset")
                                                .addField("headerBgColor", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("headerTextColor")) {
                                            schema.get("ThemePreset")
                                                .addField("headerTextColor", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("bodyBgColor")) {
                                            schema.get("ThemePreset")
                                                .addField("bodyBgColor", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("bodyBgBottomColor")) {
                                            schema.get("ThemePreset")
                                                .addField("bodyBgBottomColor", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("bodyTextColor")) {
                                            schema.get("ThemePreset")
                                                .addField("bodyTextColor", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("buttonColor")) {
                                            schema.get("ThemePreset")
                                                .addField("buttonColor", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("buttonTextColor")) {
                                            schema.get("ThemePreset")
                                                .addField("buttonTextColor", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("buttonRender")) {
                                            schema.get("ThemePreset")
                                                .addField("buttonRender", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("labelAlignment")) {
                                            schema.get("ThemePreset")
                                                .addField("labelAlignment", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("dividerBetweenFields")) {
                                            schema.get("ThemePreset")
                                                .addField("dividerBetweenFields", boolean.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("textFieldStyle")) {
                                            schema.get("ThemePreset")
                                                .addField("textFieldStyle", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("lovIconStyle")) {
                                            schema.get("ThemePreset")
                                                .addField("lovIconStyle", int.class);
                                        }

                                        // Field names are matched exactly, so this one keeps its
                                        // capital B in both branches.
                                        if (!schema.get("ThemePreset").hasField("ButtonStyle")) {
                                            schema.get("ThemePreset")
                                                .addField("ButtonStyle", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("requiredField")) {
                                            schema.get("ThemePreset")
                                                .addField("requiredField", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("menuStyle")) {
                                            schema.get("ThemePreset")
                                                .addField("menuStyle", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("actionBarPos")) {
                                            schema.get("ThemePreset")
                                                .addField("actionBarPos", int.class);
                                        }

                                        if (!schema.get("ThemePreset").hasField("titleAlignment")) {
                                            schema.get("ThemePreset")
                                                .addField("titleAlignment", int.class);
                                        }
                                    } else {

                                        // Without the class, it is created with presetName as a
                                        // string primary key plus every field that the other
                                        // branch checks for.
                                        schema.create("ThemePreset")
                                            .addField("presetName", String.class)
                                                .addPrimaryKey("presetName")
                                            .addField("textFont", int.class)
                                            .addField("floatingLabel", boolean.class)
                                            .addField("headerBgColor", int.class)
                                            .addField("headerTextColor", int.class)
                                            .addField("bodyBgColor", int.class)
                                            .addField("bodyBgBottomColor", int.class)
                                            .addField("bodyTextColor", int.class)
                                            .addField("buttonColor", int.class)
                                            .addField("buttonTextColor", int.class)
                                            .addField("buttonRender", int.class)
                                            .addField("labelAlignment", int.class)
                                            .addField("dividerBetweenFields", boolean.class)
                                            .addField("textFieldStyle", int.class)
                                            .addField("lovIconStyle", int.class)
                                            .addField("ButtonStyle", int.class)
                                            .addField("requiredField", int.class)
                                            .addField("menuStyle", int.class)
                                            .addField("actionBarPos", int.class)
                                            .addField("titleAlignment", int.class);

                                    }
                                }
                            }
                        }
                    )
                    .build()
            );
        } catch (Exception e) {
            // Setup errors are caught so the app keeps starting. The user is shown a toast
            // instead of a crash (the application has no window to hold a dialog).
            e.printStackTrace();

            // The exception is only printed to the stack trace and the toast is the user's only
            // sign of the failure; the app keeps starting either way.
            Toast.makeText(this, "Error migrating data from previous version. Please contact your Administrator.",
                Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so the base context is attached before ACRA reads it.
        super.attachBaseContext(base);

        // Configure and initialize ACRA
        CoreConfigurationBuilder config = new CoreConfigurationBuilder(this);
        config.setBuildConfigClass(org.acra.BuildConfig.class)
                // Send reports as JSON
                .setReportFormat(StringFormat.JSON);

        // The toast plugin shows this string resource when a crash report is made.
        config.getPluginConfigurationBuilder(ToastConfigurationBuilder.class)
                // Text shown when a crash is reported
                .setResText(R.string.acra_toast_text);

        // Starting ACRA here, before onCreate, means crashes raised later in startup are reported
        // too.
        ACRA.init(this, config);
    }

    /**
     * Get singleton instance.
     * @return the single instance of this class
     */
    public static synchronized BaseApp getInstance() {
        // Returns null if called before onCreate has stored the instance.
        return instance;
    }

    /**
     * Get Realm instance.
     * @return Realm instance
     */
    public Realm getRealm(){
        // Uses the default configuration set in onCreate, and each returned instance must be
        // closed by its caller.
        return Realm.getDefaultInstance();
    }
}
