/*
 * Records microphone audio into one cache file, plays it back with a progress bar, and returns the
 * clip to the calling screen. The record and play buttons each toggle on a boolean flag that is
 * flipped after every click. The recording time measured by the chronometer sets the playback
 * countdown and the progress bar maximum. Sending copies the clip to a timestamped .3gp file on
 * external storage, then returns its Base64 text, file name, extension and path with RESULT_OK. A
 * missing microphone permission is requested with code 1, and the permission callback either
 * starts recording or closes the screen.
 */
package com.ralvano.flexiclient;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralvano.flexiclient.support.AppLogger;
import com.ralvano.flexiclient.support.LoggerFactory;
import com.ralvano.flexiclient.support.AppPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class AudioRecordActivity extends AppCompatActivity {

    AppPreferences themeHelper;

    Toolbar toolbar;

    private final Logger logger = LoggerFactory.createLogger(AudioRecordActivity.class);

    private AppLogger errorReporter;

    private static String tag;

    private final String className = "AudioRecordActivity";

    private Button recordButton;

    private Button playButton;

    private Chronometer recordTimer;

    private ProgressBar progressBar;

    /**
     * Holds the activity itself, so toasts and the anonymous click listeners can use it without
     * naming the outer class.
     */
    private final Context context = this;

    /**
     * Set in onCreate to the cache file "record", which the recorder writes, the player reads and
     * the send button copies.
     */
    File recordFile = null;

    private MediaRecorder recorder = null;

    private MediaPlayer player = null;

    private boolean permissionGranted = false;

    private String[] permissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * True means the next play click starts playback, false means it stops it.
     */
    boolean playReady = true;

    /**
     * True means the next record click starts recording, false means it stops it.
     */
    boolean recordReady = true;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 is the request code toggleRecording passes to requestPermissions.
        if (requestCode == 1) {
            permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // The record button already shows "Stop recording", so the recording starts now.
            if (permissionGranted) startRecording();
        }

        // A refusal closes the screen; for other request codes the flag keeps whatever value it
        // had before.
        if (!permissionGranted) finish();
    }

    /**
     * True starts recording and false stops it. When permission is missing, the recording starts
     * once the permission is granted.
     */
    private void toggleRecording(boolean enable) {

        if (enable) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
            else {

                startRecording();
            }
        }
        else {

            stopRecording();
        }
    }

    private void togglePlayback(boolean enable) {

        if (enable) {

            startPlayback();
        }
        else {

            stopPlayback();
        }
    }

    private void startPlayback() {

        try {

            player = new MediaPlayer();
            // If preparing fails, the error is logged and player stays set to an unprepared
            // instance, which a later stop click still releases.
            player.setDataSource(recordFile.getAbsolutePath());
            player.prepare();
            player.start();
        }
        catch (IOException e) {

            e.printStackTrace();

            errorReporter.logError("AUDIO RECORD ERROR", e);
        }
    }

    private void stopPlayback() {

        // Clearing the field lets the timer's onFinish see whether playback was already stopped by
        // a click.
        player.release();
        player = null;
    }

    /**
     * MediaRecorder needs this call order: source, format, output file, encoder, then prepare and
     * start. Every recording overwrites the same cache file. A recorder that fails to start is
     * released and the screen closes, as it does when the permission is refused.
     */
    private void startRecording() {

        try {

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
        }
        catch (Exception e) {

            e.printStackTrace();

            errorReporter.logError("AUDIO RECORD ERROR", e);
            // The failed recorder is released here so that it does not keep holding the microphone
            // after the screen closes.
            recorder.release();
            recorder = null;
            Toast.makeText(context, "Recording failed", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void stopRecording() {

        // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
        // example when stop comes right after start.
        recorder.stop();
        recorder.release();
        recorder = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        errorReporter = new AppLogger(this, logger);
        
        recordFile = new File(context.getCacheDir(), "record");
        // A clip left from an earlier visit is not this visit's recording.
        if (savedInstanceState == null) recordFile.delete();
        // A one-element array lets the anonymous listeners below write and read the duration,
        // since captured locals must be effectively final.
        long[] playDuration = new long[1];

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);
        themeHelper = new AppPreferences(this);

        // Set the Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.back_button).setOnClickListener(v -> onBackClicked(v));
        recordTimer = findViewById(R.id.text_timer);
        progressBar = findViewById(R.id.progress_bar);
        playButton = findViewById(R.id.btn_start_play);
        // Playback stays hidden until a recording has been stopped.
        playButton.setVisibility(View.GONE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playReady still holds its value from before this click, so true starts playback
                // and false stops it.
                togglePlayback(playReady);
                // The countdown lasts the recorded time and ticks about once a second, so each
                // tick moves the bar one step toward the maximum set when recording stopped.
                CountDownTimer countDownTimer = new CountDownTimer(playDuration[0], 1000) {
                    int i = 0;

                    @Override
                    public void onTick(long l) {
                        i++;
                        progressBar.setProgress(i);
                        // playReady is flipped to false right after this timer starts and becomes
                        // true again only on a stop click, so the next tick after that click
                        // cancels the timer, skips onFinish and empties the bar.
                        if (playReady){
                            cancel();
                            progressBar.setProgress(0);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Playback has run to its end, unless a stop click came after the last tick.
                        if (player != null) stopPlayback();
                        playButton.setText("Start Playing");
                        playReady = true;
                    }
                };
                // Only a starting click starts its timer; the timer built on a stop click is
                // dropped.
                if (playReady){
                    countDownTimer.start();
                    playButton.setText("Stop Playing");
                } else {
                    playButton.setText("Start Playing");
                }
                playReady = !playReady;
            }
        });
        recordButton = findViewById(R.id.btn_start_record);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleRecording gets the value from before this click; when permission is
                // missing, the UI below already shows recording while actual recording waits for
                // the permission callback.
                toggleRecording(recordReady);
                if (recordReady){
                    Toast.makeText(context, "Start Recording...", Toast.LENGTH_SHORT).show();
                    recordTimer.setBase(SystemClock.elapsedRealtime());
                    recordTimer.start();
                    recordButton.setText("Stop recording");
                    playButton.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, "Record Stopped", Toast.LENGTH_SHORT).show();
                    recordTimer.stop();
                    // For example, base set at 10000 ms of elapsed time and stop at 15300 ms gives
                    // 5300 ms, so the bar maximum becomes 5 ticks.
                    playDuration[0] = SystemClock.elapsedRealtime() - recordTimer.getBase();
                    progressBar.setMax((int) (playDuration[0] / 1000));
                    recordButton.setText("Start recording");
                    playButton.setVisibility(View.VISIBLE);
                }
                recordReady = !recordReady;
            }
        });
        Button sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of mkdirs is not checked, so a folder that already exists does not
                // stop the send.
                File path = new File(Environment.getExternalStorageDirectory() + File.separator + "Flexi" + File.separator);
                path.mkdirs();
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String strDate = simpleDateFormat.format(calendar.getTime());
                // The name is "R_", then the yyyyMMdd_HHmmss timestamp, an underscore, and ".3gp".
                File recordCopy = new File(path, "R_" + strDate + "_" + ".3gp");
                String attachmentFilePath = recordCopy.getAbsolutePath();
                // When no recording exists, opening the stream throws FileNotFoundException, which
                // the catch below turns into a toast and leaves the screen open.
                int size = (int) recordFile.length();
                byte[] bytes = new byte[size];
                BufferedInputStream inputStream = null;
                try {
                    inputStream = new BufferedInputStream(new FileInputStream(recordFile));
                    inputStream.read(bytes, 0, bytes.length);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "No recording to send", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A failed copy is only printed; the result is still returned with the Base64 of
                // the bytes read and the copy's path.
                try (FileOutputStream outputStream = new FileOutputStream(recordCopy)) {
                    outputStream.write(bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Base64.DEFAULT inserts line breaks into the output, and the receiver gets the
                // text in that form.
                String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                
                Intent resultIntent = new Intent();
                resultIntent.putExtra("base64", base64);
                resultIntent.putExtra("fileName", recordCopy.getName());
                resultIntent.putExtra("extension", ".3gp");
                resultIntent.putExtra("path", attachmentFilePath);

                // The result is set before finish so the caller gets it in onActivityResult.
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });
        
        AppUtils.applyScreenOrientation(this);
    }
    
    private void onBackClicked(View v) {
        this.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Colors are read again on every resume, so the screen reflects changes to the preferences
        // made elsewhere.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(themeHelper.getInt("hfBgColor")));
        ((TextView)findViewById(R.id.text_title)).setTextColor(themeHelper.getInt("hfTextColor"));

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
