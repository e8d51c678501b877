/*
 * Formats a bytes-per-second rate in the largest fitting binary unit, truncated to two decimals:
 * 1536 gives 1536*100/1024 = 150, so "1.5 KB/S"; below 1024 it gives "512 byte/s".
 */
package app.browser.ui3;

public class SpeedFormatter {
    public static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond >= 1073741824) {
            return (((float) ((bytesPerSecond * 100) / 1073741824)) / 100.0f) + " G/S";
        } else if (bytesPerSecond >= 1048576) {
            return (((float) ((bytesPerSecond * 100) / 1048576)) / 100.0f) + " M/S";
        } else if (bytesPerSecond >= 1024) {
            return (((float) ((bytesPerSecond * 100) / 1024)) / 100.0f) + " KB/S";
        } else {
            return bytesPerSecond + " byte/s";
        }
    }
}
