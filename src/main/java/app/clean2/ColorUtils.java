/*
 * Mixes two ARGB colors by moving each channel, alpha included, from color1 toward color2 by
 * ratio; a ratio of 0 returns color1.
 */
package app.clean2;

import android.graphics.Color;

public class ColorUtils {

    public static int blendColors(int color1, int color2, float ratio) {
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int a1 = Color.alpha(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        int a2 = Color.alpha(color2);
        // Example: opaque black and opaque white at a ratio of 0.5 give 127.5 for each color
        // channel, which the int cast cuts to 127.
        return Color.argb((int) (a1 + ((a2 - a1) * ratio)), (int) (r1 + ((r2 - r1) * ratio)), (int) (g1 + ((g2 - g1) * ratio)), (int) (b1 + ((b2 - b1) * ratio)));
    }
}
