/*
 * Renders a byte count in B, KB, MB or GB, stepping by 1024 and always printing two decimals.
 */
package app.clean2;

import java.text.DecimalFormat;

public class FileSizeFormatter {

    public static String formatSize(long byteValue) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        // Zero is handled first because the "#.00" pattern drops a zero integer part and would
        // print ".00B".
        if (byteValue == 0) {
            return "0B";
        }
        if (byteValue < 1024) {
            return decimalFormat.format((double) byteValue) + "B";
        }
        if (byteValue < 1048576) {
            // Example: 1536 bytes gives 1.5, printed as "1.50KB".
            return decimalFormat.format(byteValue / 1024.0) + "KB";
        }
        if (byteValue < 1073741824) {
            return decimalFormat.format(byteValue / 1048576.0) + "MB";
        }
        return decimalFormat.format(byteValue / 1.073741824E9) + "GB";
    }

}
