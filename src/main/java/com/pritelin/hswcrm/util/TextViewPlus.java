/*
 * A TextView that applies a typeface loaded from the app's assets. The inflation constructors read
 * the customFont attribute and pass its path under fonts/ to the public setCustomFont, which keeps
 * the current typeface when loading fails. The code-only constructor applies no custom font.
 */
package com.pritelin.hswcrm.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.pritelin.hswcrm.R;

public class TextViewPlus extends TextView {

    private static final String TAG = "TextView";

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    /**
     * The customFont attribute names a file under assets/fonts. If it is unset the path becomes
     * "fonts/null", loading fails and the default typeface stays.
     */
    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = ta.getString(R.styleable.TextViewPlus_customFont);
        setCustomFont(ctx, "fonts/" + customFont);
        // Recycled only after the attribute string has been read, since the TypedArray is a shared
        // resource that must be returned.
        ta.recycle();
    }

    /**
     * Loads the typeface anew on every call. Returns true once it is applied, or false, after
     * logging, when the asset cannot be opened or parsed.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
