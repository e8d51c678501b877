/*
 * Picks the charset used to read a subtitle file. Every path gets UTF-8 and the file is never
 * opened.
 */
package subtitle;

public class SubtitleCharset {

    public static String charsetFor(String path) {
        return "UTF-8";
    }

}
