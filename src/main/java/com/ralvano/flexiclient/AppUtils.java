/*
 * Static helpers shared by activities: converting dp to pixels, a license check, parsing color
 * names, a brightness test, and applying the fullscreen and orientation choices stored in
 * AppPreferences. The license check reads License.ini from app-private storage and compares its
 * key with one generated from the Wi-Fi MAC address. No state is kept between calls, and each
 * method reads what it needs from the Context or Activity it is given. isLicenseValid depends on
 * getWifiMacAddress for its device identifier, including that method's fallback strings.
 */
package com.ralvano.flexiclient;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.WindowManager;

import com.ralvano.flexiclient.license.LicenseKeyGenerator;
import com.ralvano.flexiclient.support.AppPreferences;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppUtils {
    /**
     * Adding 0.5 before the int cast truncates rounds positive sizes to the nearest pixel: 10 dp
     * at density 2.75 gives 27.5 + 0.5 = 28, and at density 1.5 gives 15.5, which truncates to 15.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }

    // The second ':'-separated field of License.ini must equal the key generated
    // from this device's Wi-Fi MAC address and the company name.
    public static boolean isLicenseValid(Context context) {
        boolean valid = false;
        InputStreamReader reader = null;
        FileInputStream stream = null;

        try {
            // openFileInput reads from the app's private files directory; if the file is missing
            // it throws here, the catch runs and valid stays false.
            stream = context.openFileInput("License.ini");
            reader = new InputStreamReader(stream);
            StringBuilder builder = new StringBuilder();

            int read;
            while((read = reader.read()) != -1) {
                builder.append((char)read);
            }

            // If the file has no ':', index 1 throws ArrayIndexOutOfBoundsException, which the
            // catch turns into false. For content "A:B:C" the key is "B", and the comparison is
            // exact with no trimming, so a newline after the key in "A:B\n" stays part of it.
            String licenseKey = builder.toString().split(":")[1];
            String macAddress = getWifiMacAddress().toUpperCase();
            String companyName = context.getResources().getString(R.string.company_name);
            valid = LicenseKeyGenerator.generate(macAddress, companyName).equals(licenseKey);
        } catch(Exception e) {
            // a missing or malformed license file counts as invalid
        } finally {
            // Closing the reader also closes the stream it wraps; the second close handles a
            // stream that was opened but never wrapped.
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return valid;
    }

    /**
     * Returns the hardware address of the first interface named wlan0, ignoring case, as uppercase
     * hex pairs joined by ':'. If no interface has that name, or any exception is thrown, it
     * returns the fixed string "02:00:00:00:00:00". If that interface reports no address, it
     * returns an empty string.
     */
    public static String getWifiMacAddress() {
        try {
            List interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator iterator = interfaces.iterator();

            while(true) {
                while(true) {
                    NetworkInterface networkInterface;
                    do {
                        if(!iterator.hasNext()) {
                            return "02:00:00:00:00:00";
                        }

                        networkInterface = (NetworkInterface)iterator.next();
                    } while(!networkInterface.getName().equalsIgnoreCase("wlan0"));

                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if(hardwareAddress == null) {
                        return "";
                    }

                    StringBuilder builder = new StringBuilder();
                    byte[] addressBytes = hardwareAddress;
                    int length = hardwareAddress.length;

                    for(int index = 0; index < length; ++index) {
                        byte addressByte = addressBytes[index];
                        // Masking with 255 turns the signed byte into a value from 0 to 255, so
                        // 0xF3 (-13 as a byte) prints as f3. Single digits get a leading zero, so
                        // 0x0A becomes 0a.
                        String hex = Integer.toHexString(addressByte & 255);
                        if(hex.length() <= 1) {
                            hex = "0" + hex;
                        }

                        builder.append(hex + ":");
                    }

                    // This removes the trailing ':' the loop leaves, so "0a:f3:" becomes "0a:f3"
                    // and then "0A:F3". The guard lets a zero-length address pass through as an
                    // empty string.
                    if(builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }

                    return builder.toString().toUpperCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "02:00:00:00:00:00";
        }

    }

    /**
     * Names are case-sensitive, so "red" falls to the default and gives transparent; a null name
     * throws NullPointerException at the switch.
     */
    public static int parseColor(String name) {
        int color = Color.WHITE;
        switch(name) {
            case "RED":
                color = Color.RED;
                break;
            case "BLUE":
                color = Color.BLUE;
                break;
            case "GREEN":
                color = Color.GREEN;
                break;
            case "GREY":
                color = Color.GRAY;
                break;
            case "BLACK":
                color = Color.BLACK;
                break;
            case "YELLOW":
                color = Color.YELLOW;
                break;
            case "ORANGE":
                color = Color.parseColor("#FFA500");
                break;
            case "PINK":
                color = Color.parseColor("#FFC0CB");
                break;
            case "PURPLE":
                color = Color.parseColor("#800080");
                break;
            case "BROWN":
                color = Color.parseColor("#964B00");
                break;
            case "WHITE":
                // the initial value is already opaque white
                break;
            default:
                color = Color.TRANSPARENT;
                break;
        }

        // "r,g,b" values are read as RGB components
        if(name.contains(",")) {
            String[] components = name.split(",");
            // Only exactly three parts replace the color: "255,165,0" gives Color.rgb(255,165,0),
            // while "1,2" stays transparent from the default branch. Parts that are not numbers,
            // or that have spaces around them, make parseInt throw NumberFormatException out of
            // this method.
            if(components.length == 3) {
                color = Color.rgb(Integer.parseInt(components[0]), Integer.parseInt(components[1]), Integer.parseInt(components[2]));
            }
        }

        return color;
    }

    public static void applyFullscreen(Activity activity) {
        // The flag is set when the stored "fullscreen" preference is true and cleared otherwise,
        // so calling this again after the preference changes updates the window.
        boolean fullscreen = (new AppPreferences(activity)).getBoolean("fullscreen");
        if(fullscreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    // Returns true when the perceived darkness of the color is at least one half.
    public static boolean isLightColor(int color) {
        double red = Color.red(color);
        double green = Color.green(color);
        double blue = Color.blue(color);
        // Alpha is ignored. White gives darkness 0 and returns false, black gives 1 and returns
        // true, and pure blue gives 1 − 29.07/255 ≈ 0.89 and returns true.
        double darkness = 1.0D - (red * 0.299D + green * 0.587D + blue * 0.114D) / 255.0D;
        return !(darkness < 0.5D);
    }

    public static void applyScreenOrientation(Activity activity) {
        AppPreferences prefs = new AppPreferences(activity);
        // Stored values outside 1–4 get the same orientation as value 1.
        if(prefs.getOrientation() == 2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if(prefs.getOrientation() == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(prefs.getOrientation() == 3) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if(prefs.getOrientation() == 4) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }
}
