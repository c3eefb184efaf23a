/*
 * Text view that turns a stored font number into a bundled asset font, aligns text to the left and
 * centres it vertically, and exposes its text as a plain string value. It can also hold a link to
 * an MWAEditText, which it only stores.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.ralvano.flexiclient.support.AppPreferences;

/**
 * Text view whose typeface comes from the "font_name" preference, read once at construction.
 */
public class FontEditText extends androidx.appcompat.widget.AppCompatTextView {

    MWAEditText editText;

    public FontEditText(Context context) {
        super(context);
        AppPreferences settings = new AppPreferences(context);
        // Numbers 1 to 14 each pick one asset file. Any other value, such as 0, matches no case
        // and leaves the default typeface. The setting is read only here, so changing it later
        // affects only views created after the change.
        switch (settings.getInt("font_name")) {
            case 1:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Aller_Rg.ttf"));
                break;
            case 2:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AmaticSC-Regular.ttf"));
                break;
            case 3:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/ChunkFive-Regular.otf"));
                break;
            case 4:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GreatVibes-Regular.otf"));
                break;
            case 5:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf"));
                break;
            case 6:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf"));
                break;
            case 7:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/MontserratAlternates-Regular.otf"));
                break;
            case 8:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
                break;
            case 9:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Regular.ttf"));
                break;
            case 10:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Regular.otf"));
                break;
            case 11:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf"));
                break;
            case 12:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
                break;
            case 13:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf"));
                break;
            case 14:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.otf"));
                break;
        }

        // Runs for every font choice, including the default, so alignment does not depend on the
        // setting.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Returns an empty string instead of null, so callers can compare or trim the result without
     * checking for null.
     */
    public String getValue() {
        return getText() != null ? getText().toString() : "";
    }

    public void setValue(String value) {
        this.setText(value);
    }

    /**
     * Only returns the stored link; this class never reads editText itself.
     */
    public MWAEditText getMwaEditText() {
        return editText;
    }

    public void setMwaEditText(MWAEditText editText) {
        this.editText = editText;
    }
}
