/*
 * Saves a user name and password as one line, user then colon then password, in the app-private
 * file License.ini, replacing any previous contents; failures are printed as stack traces and
 * never thrown to the caller.
 */
package com.ralvano.flexiclient.support;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class LicenseFileWriter {
    /**
     * Method to write the passed in values, separated by a colon, to the License.ini file.
     */
    public static void writeLicense(String user, String pword, Context context)
    {
        // Both start null so the finally block closes only what was actually opened.
        OutputStreamWriter w = null;
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput("License.ini", Context.MODE_PRIVATE);
            w = new OutputStreamWriter(fos);
            // For user "user" and password "pw" the file holds exactly user:pw, with no trailing
            // newline.
            w.write(user);
            w.write(":");
            w.write(pword);
            w.flush();
            w.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (SecurityException se) {
            se.printStackTrace();
        } finally {
            // The finally block closes the writer and the stream on every path, including when a
            // write fails.
            if (w != null)
            {
                try {
                    w.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
