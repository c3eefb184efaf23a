/*
 * Covers licensing under Robolectric. It checks that the application opens its Realm and that the
 * About screen leads to registration. It also checks that registration rejects a missing company
 * name and a bad offline key, that a refusal from a local licence server is shown, and that no
 * licence is valid without the right key. Dialog texts are read through dialogMessage, which takes
 * the latest AlertDialog Robolectric recorded, so each check must follow the click that shows its
 * dialog.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.server.LicenseServer;
import com.ralvano.flexiclient.support.LicenseFileWriter;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void applicationStartsWithRealm() {
        assertNotNull(BaseApp.getInstance());
        Realm realm = BaseApp.getInstance().getRealm();
        assertNotNull(realm);
        // The Realm handed out is closed here, because Realm instances must be closed by the code
        // that obtains them.
        realm.close();
    }

    @Test
    public void aboutRegisterButtonOpensRegistration() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.btn_register).performClick();
        // Robolectric records the started intent instead of opening the screen, so the test checks
        // the intent's target class.
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void registrationChecksCompanyNameThenOfflineKey() {
        // Offline mode is stored before the screen is built. With it set, a bad key is rejected
        // and the mode spinner sits at its second entry.
        new AppPreferences(context).putBoolean(PrefKeys.isOffline, true);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button validate = register.findViewById(R.id.btn_validate);

        validate.performClick();
        assertEquals("Please input company name.", dialogMessage());

        ((EditText) register.findViewById(R.id.et_company_name)).setText("Acme");
        ((EditText) register.findViewById(R.id.et_register_key)).setText("not-a-key");
        validate.performClick();
        assertEquals("Invalid Registration Key.", dialogMessage());
        assertFalse(register.isFinishing());
        assertEquals(1, ((Spinner) register.findViewById(R.id.spinner_mode)).getSelectedItemPosition());
    }

    @Test
    public void licenceServerRefusalIsShownAndNoLicenceWritten() throws Exception {
        LicenseServer server = new LicenseServer();
        try {
            // The server's URL is stored before the screen is built, so validation contacts this
            // local server.
            new AppPreferences(context).putString(PrefKeys.licenseServer, server.getUrl());
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            ((EditText) register.findViewById(R.id.et_company_name)).setText("Acme");
            register.findViewById(R.id.btn_validate).performClick();

            // The answer comes back off the main thread. This loop polls for up to 10 s and idles
            // the main looper every 20 ms so the posted dialog can appear. If no dialog appears,
            // the checks below fail.
            long end = System.currentTimeMillis() + 10000;
            while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("License refused for Company=Acme MacAddress=02:00:00:00:00:00", dialogMessage());
            // After a refusal, the licence does not count as valid.
            assertFalse(AppUtils.isLicenseValid(context));
        } finally {
            server.stop();
        }
    }

    @Test
    public void licenceIsInvalidWithoutFileAndWithWrongKey() {
        assertFalse(AppUtils.isLicenseValid(context));
        // A licence file written with a wrong key is still not valid.
        LicenseFileWriter.writeLicense("Acme", "WRONGKEY", context);
        assertFalse(AppUtils.isLicenseValid(context));
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
