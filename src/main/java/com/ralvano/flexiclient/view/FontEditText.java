package com.ralvano.flexiclient.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import com.ralvano.flexiclient.support.AppPreferences;

/**
 * Edit text whose typeface comes from the "font_name" preference, read once at construction.
 */
public class FontEditText extends androidx.appcompat.widget.AppCompatTextView {

    MWAEditText editText;

    public FontEditText(Context context) {
        super(context);
        AppPreferences settings = new AppPreferences(context);
        // Values 1 to 14 choose a bundled asset font. Any other value keeps the default typeface.
        // A later preference change does not affect existing instances.
        switch (settings.getInt("font_name")) {
            case 1:
                // createFromAsset throws if the named file is missing from assets, so each path
                // must match a bundled file exactly.
                Typeface tf   = Typeface.createFromAsset(context.getAssets(), "fonts/Aller_Rg.ttf");
                setTypeface(tf);
                break;
            case 2:
                Typeface tf1   = Typeface.createFromAsset(context.getAssets(), "fonts/AmaticSC-Regular.ttf");
                setTypeface(tf1);
                break;
            case 3:
                Typeface tf2   = Typeface.createFromAsset(context.getAssets(), "fonts/ChunkFive-Regular.otf");
                setTypeface(tf2);
                break;
            case 4:
                Typeface tf3   = Typeface.createFromAsset(context.getAssets(), "fonts/GreatVibes-Regular.otf");
                setTypeface(tf3);
                break;
            case 5:
                Typeface tf4   = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
                setTypeface(tf4);
                break;
            case 6:
                Typeface tf5   = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf");
                setTypeface(tf5);
                break;
            case 7:
                Typeface tf6   = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratAlternates-Regular.otf");
                setTypeface(tf6);
                break;
            case 8:
                Typeface tf7   = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
                setTypeface(tf7);
                break;
            case 9:
                Typeface tf8   = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Regular.ttf");
                setTypeface(tf8);
                break;
            case 10:
                Typeface tf9   = Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Regular.otf");
                setTypeface(tf9);
                break;
            case 11:
                Typeface tf10   = Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf");
                setTypeface(tf10);
                break;
            case 12:
                Typeface tf11   = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
                setTypeface(tf11);
                break;
            case 13:
                Typeface tf12   = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
                setTypeface(tf12);
                break;
            case 14:
                Typeface tf13   = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.otf");
                setTypeface(tf13);
                break;
        }

        // Applies to every font choice, including the default, so text is always left-aligned and
        // vertically centred.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public String getValue() {
        // Never returns null. Empty or missing text gives "".
        return getText() != null ? getText().toString() : "";
    }

    public void setValue(String value) {
        this.setText(value);
    }

    /**
     * Returns only what setMwaEditText stored, or null if it was never called.
     */
    public MWAEditText getMwaEditText() {
        return editText;
    }

    public void setMwaEditText(MWAEditText editText) {
        this.editText = editText;
    }
}
