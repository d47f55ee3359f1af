package com.syrivex.traveldoc.util;

import android.content.Context;
import android.graphics.Typeface;

public class CustomTypeface {

    private static final String STR_PATH_TO_FONT_ASSET = "fonts/futura_book.ttf";

    /**
     * Created once and then shared by all callers.
     */
    private static Typeface typeface;

    /**
     * Private constructor to signalize that a CustomTypeface cannot be instantiated
     */
    private CustomTypeface() { /* Private access, unable to instantiate */ }

    /**
     * Gets the application's TypeFace object from the font located in the assets folder
     *
     * @param context the application's context
     * @return a TypeFace object
     */
    public static Typeface getInstance(Context context) {
        // Only the first call reads the font asset, so the context matters only then.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), STR_PATH_TO_FONT_ASSET);
        }
        return typeface;
    }

}
