/*
 * Lets the user draw a signature. On send, it saves the drawing as a timestamped PNG in a "Flexi"
 * folder on external storage and returns the same image to the caller as Base64, together with the
 * file name, extension and path. Clear empties the pad, and back or up navigation leaves without
 * setting a result. Toolbar colours and icons are re-read from preferences on every resume, so
 * colour changes made elsewhere apply when the user returns.
 */
package com.ralvano.flexiclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.support.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class SignCaptureActivity extends AppCompatActivity {
    Toolbar toolbar;
    AppPreferences preferences;

    private final Logger logger = LoggerFactory.createLogger(SignCaptureActivity.class);
    private final String tag = SignCaptureActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_capture);

        preferences = new AppPreferences(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.back_button)
                .setOnClickListener(this::onBackClick);

        final SignaturePad signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        Button sendButton = (Button) findViewById(R.id.btn_send);
        Button clearButton = (Button) findViewById(R.id.btn_clear);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = signaturePad.getSignatureBitmap();

                // The folder is created on every send; the mkdirs result is ignored, so an
                // existing folder is fine.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Flexi" + File.separator);
                file.mkdirs();

                Calendar c = Calendar.getInstance();
                // Names follow S_yyyyMMdd_HHmmss_.png at one-second resolution, so two sends
                // within the same second produce the same file name.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String formattedDate = df.format(c.getTime());
                File imagefile = new File(file, "S_" + formattedDate + "_.png");

                String path = imagefile.getAbsolutePath();


                try {
                    // A write failure is only printed, and the result is still returned with this
                    // path whether or not the file exists.
                    FileOutputStream stream = new FileOutputStream(imagefile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The bitmap is compressed again in memory instead of reading the file back, so
                // the Base64 data does not depend on the file write succeeding.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();

                // Base64.DEFAULT wraps the output with line breaks, so the receiver must accept
                // newlines in the encoded string.
                String encoded = Base64.encodeToString(byteArray , Base64.DEFAULT);
                Intent result = new Intent();
                result.putExtra("base64", encoded);
                result.putExtra("fileName", imagefile.getName());
                result.putExtra("extension", ".png");
                result.putExtra("path", path);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.clear();
            }
        });

        AppUtils.applyScreenOrientation(this);
    }

    private void onBackClick(View view){
        onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hfBgColor and hfTextColor are stored as packed colour ints and applied to the action bar
        // and title.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(preferences.getInt("hfBgColor")));
        ((TextView)findViewById(R.id.text_title)).setTextColor(preferences.getInt("hfTextColor"));

        // AppUtils.isLightColor on the bar colour decides which set of overflow and back icons is
        // used, keeping the icons visible against the background.
        if(AppUtils.isLightColor(preferences.getInt("hfBgColor"))) {
            toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_more_light));
            findViewById(R.id.back_button)
                    .setBackground(ContextCompat.getDrawable(this, R.drawable.ic_icon_back_light));
        }else{
            toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_more));
            findViewById(R.id.back_button)
                    .setBackground(ContextCompat.getDrawable(this, R.drawable.ic_icon_back));
        }

        AppUtils.applyScreenOrientation(this);
    }
}
