package com.ralvano.flexiclient;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.multidex.MultiDexApplication;

import com.ralvano.flexiclient.acra.CustomSenderFactory;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.l;
import org.acra.data.StringFormat;

/**
 * The ACRA annotation refers to CustomSenderFactory for crash reports.
 */
@org.acra.a.a_2(q = CustomSenderFactory.class)
public class BaseApp extends MultiDexApplication {

    /**
     * Null until onCreate has run.
     */
    private static BaseApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the Realm setup, so getInstance works even when that setup throws.
        instance = this;

        try{
            // Realm.init must run before any Realm configuration is built.
            Realm.init(this);
            Realm.b(
                new RealmConfiguration.Builder()
                    .a("flexi.realm")
                    .a(2L)
                    .migration(
                        new RealmMigration() {
                            @Override
                            public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                                // This test equals oldVersion >= 1. Any stored version from 1 up
                                // takes this path, and version 0 is left unchanged.
                                if(oldVersion == 1 || oldVersion >= 1){
                                    RealmSchema schema = realm.getSchema();

                                    // When ThemePreset already exists, each field name is handled
                                    // in its own guarded block. Names present in the stored schema
                                    // are handled one at a time, and the block can run again on a
                                    // partly upgraded file.
                                    if (schema.contains("ThemePreset") ) {
                                        if (!schema.a("ThemePreset").a("textFont")) {
                                            schema.a("ThemePreset")
                                                .a("textFont", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("floatingLabel")) {
                                            schema.a("ThemePreset")
                                                .a("floatingLabel", boolean.class);
                                        }

                                        if (!schema.a("ThemePreset").a("headerBgColor")) {
                                            schema.a("ThemePreset")
                                                .a("headerBgColor", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("headerTextColor")) {
                                            schema.a("ThemePreset")
                                                .a("headerTextColor", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("bodyBgColor")) {
                                            schema.a("ThemePreset")
                                                .a("bodyBgColor", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("bodyBgBottomColor")) {
                                            schema.a("ThemePreset")
                                                .a("bodyBgBottomColor", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("bodyTextColor")) {
                                            schema.a("ThemePreset")
                                                .a("bodyTextColor", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("buttonColor")) {
                                            schema.a("ThemePreset")
                                                .a("buttonColor", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("buttonTextColor")) {
                                            schema.a("ThemePreset")
                                                .a("buttonTextColor", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("buttonRender")) {
                                            schema.a("ThemePreset")
                                                .a("buttonRender", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("labelAlignment")) {
                                            schema.a("ThemePreset")
                                                .a("labelAlignment", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("dividerBetweenFields")) {
                                            schema.a("ThemePreset")
                                                .a("dividerBetweenFields", boolean.class);
                                        }

                                        if (!schema.a("ThemePreset").a("textFieldStyle")) {
                                            schema.a("ThemePreset")
                                                .a("textFieldStyle", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("lovIconStyle")) {
                                            schema.a("ThemePreset")
                                                .a("lovIconStyle", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("ButtonStyle")) {
                                            schema.a("ThemePreset")
                                                .a("ButtonStyle", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("requiredField")) {
                                            schema.a("ThemePreset")
                                                .a("requiredField", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("menuStyle")) {
                                            schema.a("ThemePreset")
                                                .a("menuStyle", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("actionBarPos")) {
                                            schema.a("ThemePreset")
                                                .a("actionBarPos", int.class);
                                        }

                                        if (!schema.a("ThemePreset").a("titleAlignment")) {
                                            schema.a("ThemePreset")
                                                .a("titleAlignment", int.class);
                                        }
                                    } else {

                                        // The else branch builds ThemePreset from nothing, with
                                        // presetName first and then the same field list as above.
                                        // A new ThemePreset field must be added both here and as a
                                        // guarded block above, with the same name and type.
                                        schema.b("ThemePreset")
                                            .a("presetName", String.class)
                                                .c("presetName")
                                            .a("textFont", int.class)
                                            .a("floatingLabel", boolean.class)
                                            .a("headerBgColor", int.class)
                                            .a("headerTextColor", int.class)
                                            .a("bodyBgColor", int.class)
                                            .a("bodyBgBottomColor", int.class)
                                            .a("bodyTextColor", int.class)
                                            .a("buttonColor", int.class)
                                            .a("buttonTextColor", int.class)
                                            .a("buttonRender", int.class)
                                            .a("labelAlignment", int.class)
                                            .a("dividerBetweenFields", boolean.class)
                                            .a("textFieldStyle", int.class)
                                            .a("lovIconStyle", int.class)
                                            .a("ButtonStyle", int.class)
                                            .a("requiredField", int.class)
                                            .a("menuStyle", int.class)
                                            .a("actionBarPos", int.class)
                                            .a("titleAlignment", int.class);

                                    }
                                }
                            }
                        }
                    )
                    .build()
            );
        } catch (Exception e) {
            // Setup errors are caught so the app keeps starting. The user is shown an alert
            // instead of a crash.
            e.printStackTrace();

            new AlertDialog.Builder(this)
                .a("Error")
                .b("Error migrating data from previous version. Please contact your Administrator.")
                .a(
                    android.R.string.ok,
                    (dialog, which) -> onErrorDialogOk(dialog, which)
                )
                .b(android.R.drawable.ic_dialog_alert)
                .c();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // ACRA is set up here because attachBaseContext runs before onCreate. Failures during
        // Realm setup can then be reported.
        super.attachBaseContext(base);

        // Configure and initialize ACRA
        CoreConfigurationBuilder config = new CoreConfigurationBuilder(this);
        config.a(org.acra.b_2.class)
                // Send reports as JSON
                .a(StringFormat.JSON);

        config.b(l.class)
                // Text shown when a crash is reported
                .a(R.string.acra_toast_text);

        ACRA.init(this, config);
    }

    /**
     * Get singleton instance.
     * @return the single instance of this class
     */
    public static synchronized BaseApp getInstance() {
        // Returns null if called before onCreate.
        return instance;
    }

    /**
     * Get Realm instance.
     * @return Realm instance
     */
    public Realm getRealm(){
        // Each call opens a Realm instance on the calling thread, and the caller must close it.
        return Realm.getDefaultInstance();
    }

    /**
     * Only dismisses the dialog. The app continues with whatever Realm state the failed setup
     * left.
     */
    private static void onErrorDialogOk(DialogInterface dialog, int which) {
        // Do nothing and let the user continue
    }
}
