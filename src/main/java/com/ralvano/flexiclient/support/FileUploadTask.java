/*
 * Reads a selected file off the UI thread, checks its size, Base64-encodes it and hands it to the
 * activity's sendAttachment. Before execute, callers set the path, request code and target, and
 * also the name and extension unless the code is 3; processFile reads them all. The request code
 * picks the encoding: 3 and 234 send the raw bytes, 1 re-encodes the image as JPEG, and any other
 * code only writes the path into the field. The activity and field are held through weak
 * references, and errors appear in a dialog that also hides the progress bar.
 */
package com.ralvano.flexiclient.support;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.ralvano.flexiclient.FlexiActivity;
import com.ralvano.flexiclient.view.MWAEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class FileUploadTask extends AsyncTask<String, String, String> {

    private WeakReference<FlexiActivity> activityRef;
    private String path, fileName, extension;
    private int uploadType;
    private Uri uri;
    private String target;
    private WeakReference<MWAEditText> fieldRef;
    private byte[] fileBytes = null;
    private AppLogger logger;


    public FileUploadTask(FlexiActivity activity, MWAEditText recorderEditText) {
        this.activityRef = new WeakReference<FlexiActivity>(activity);
        this.fieldRef = new WeakReference<MWAEditText>(recorderEditText);
    }

    protected String processFile(String... params) {
        try {
            boolean errorOccured = false;
            try {
                // For code 3 the name and extension come from the path: "/sdcard/docs/report.pdf"
                // gives "report.pdf" and ".pdf", dot included. A name without a dot makes
                // substring throw, and the catch below reports an invalid file.
                if (uploadType == 3) {
                    fileName = path.substring(path.lastIndexOf("/") + 1);
                    extension = fileName.substring(fileName.lastIndexOf("."));
                }
                // File.length is 0 for a path that does not exist, so such a path passes the size
                // check and fails later when the file is read.
                long length = new File(path).length();
                //convert to MB's
                length /= 1024;
                length /= 1024;
                // Integer division truncates, so 21,000,000 bytes becomes 20,507 KB and then 20 MB
                // and passes; the check fails only from 22,020,096 bytes (21 MB) upward.
                if (length > 20) {
                    showError("File cannot be larger than 20 MB");
                    errorOccured = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError("Invalid file");
                errorOccured = true;
            }

            if (!errorOccured) {
                // setText must run on the UI thread, so the path is posted there before encoding
                // starts.
                activityRef.get().runOnUiThread(new Runnable() {
                    public void run() {
                        fieldRef.get().setText(path);
                    }
                });
                String encodedFile = null;
                if (uploadType == 3 || uploadType == 234) {
                    //We create an array of bytes
                    try (InputStream inputStream = new FileInputStream(new File(path))) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Reads in 11,264-byte chunks into bos, which grows to the whole file, so
                        // memory use is about the file size plus its Base64 form, a third larger.
                        byte[] b = new byte[11 * 1024];
                        int bytesRead;

                        while ((bytesRead = inputStream.read(b)) != -1) {
                            bos.write(b, 0, bytesRead);
                        }

                        // Assigned only after the whole file is read, so a failed read leaves
                        // fileBytes null and nothing is sent.
                        fileBytes = bos.toByteArray();
                    } catch (IOException e) {
                        e.printStackTrace();
                        showError("Invalid file");
                    }
                    if (fileBytes != null) {
                        // NO_WRAP gives a single-line string, as in the image branch.
                        encodedFile = Base64.encodeToString(fileBytes, Base64.NO_WRAP);
                        activityRef.get().sendAttachment(encodedFile, path, extension, fileName, target);
                    }
                } else if (uploadType == 1) {
                    //IMAGE UPLOAD DECISION
                    long startTime = System.currentTimeMillis();
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 90 JPEG is used whatever the source format, while the extension sent
                    // is still the one given through setExtension.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    String imageString = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                    long endTime = System.currentTimeMillis() - startTime;
                    // getLogger returns whatever setLogger stored, so the logger must be set
                    // before an image upload.
                    getLogger().logDebug("IMAGE COMPRESSION TIME : " + endTime);
                    activityRef.get().sendAttachment(imageString, path, extension, fileName, target);
                }
            }

        } catch (Exception e) {
            // For example an image that cannot be decoded: report it and release the screen.
            e.printStackTrace();
            showError("Invalid file");
        }

        // The path, not a server reply, is the result that reaches onUploadComplete.
        return path;
    }

    private void showError(String message) {
        activityRef.get().runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activityRef.get())
                        .setTitle("Error")
                        .setMessage(message)
                        .setNegativeButton(android.R.string.ok, null)
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                activityRef.get().hideProgress();
            }
        });
    }

    @Override
    protected void onPreExecute() {
        activityRef.get().showProgressBar();
    }

    @Override
    protected String doInBackground(String... params) {
        return processFile(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onUploadComplete(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        onUploadProgress(values);
    }

    /**
     * Empty hook for subclasses; it runs on the UI thread after doInBackground finishes.
     */
    @SuppressWarnings("UnusedParameters")
    protected void onUploadComplete(String response) {

    }

    @SuppressWarnings("UnusedParameters")
    protected void onUploadProgress(String... values) {

    }

    public AppLogger getLogger() {
        return logger;
    }

    public void setLogger(AppLogger logger) {
        this.logger = logger;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setFilePath(String path) {
        this.path = path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setRequestCode(int uploadType) {
        this.uploadType = uploadType;
    }
}
