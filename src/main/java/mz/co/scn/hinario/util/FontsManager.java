package mz.co.scn.hinario.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the lyric typefaces once per process, so the screens that set a font by its name share them
 * instead of reading the font files again for every view.
 */
public class FontsManager {

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static void init(Context context) {
        typefaces.put("Gentium Plus", Typeface.createFromAsset(context.getAssets(), "fonts/GentiumPlus-Regular.ttf"));
        typefaces.put("Roboto Serif", Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSerif_120pt-Regular.ttf"));
        typefaces.put("Spectral", Typeface.createFromAsset(context.getAssets(), "fonts/Spectral_Italic.ttf"));
        typefaces.put("Sans Serif", Typeface.SANS_SERIF);
        typefaces.put("Playfair", Typeface.createFromAsset(context.getAssets(), "fonts/PlayfairDisplay_Regular.otf"));
        typefaces.put("Monospace", Typeface.MONOSPACE);
    }

    /**
     * The typeface of a font name, or null for a name that is not loaded.
     */
    public static Typeface getTypeface(String fontName) {
        return typefaces.get(fontName);
    }
}
