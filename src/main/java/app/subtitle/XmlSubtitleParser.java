/*
 * Opens a subtitle file as XML with Android's pull parser and hands the parser to the subclass,
 * which builds a linked cue chain. The last cue is then wrapped in a track. Any read or XML error,
 * or a file with no cue, gives null. parseTime is the time reader that subclasses use for
 * attribute values.
 */
package app.subtitle;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import caption.ImageInfoProvider;
import model.SubtitleCue;

/**
 * An XML subtitle format: the subclass reads the cues and returns the last of their chain.
 */
public abstract class XmlSubtitleParser implements SubtitleFormat {

    @Override
    public ImageInfoProvider parse(String path, String charset) {
        try (InputStream in = new FileInputStream(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, charset);
            SubtitleCue last = parse(parser);
            return last == null ? null : new ImageInfoProvider(last);
        } catch (IOException | XmlPullParserException e) {
            return null;
        }
    }

    protected abstract SubtitleCue parse(XmlPullParser parser) throws IOException, XmlPullParserException;

    /**
     * A time in milliseconds: seconds ("2.5", "2.5s"), milliseconds ("2500ms") or a clock
     * ("00:00:02.500"); -1 when it can't be read.
     */
    protected long parseTime(String time) {
        try {
            String t = time.trim();
            // In clock form with three parts, the first part is hours. For example, "01:02:03.5"
            // gives 3600000 + 120000 + 3500 = 3723500 ms. With two parts, the first is minutes and
            // the last holds the seconds.
            if (t.contains(":")) {
                String[] parts = t.split(":");
                long ms = Math.round(Double.parseDouble(parts[Math.min(2, parts.length - 1)]) * 1000);
                ms += Long.parseLong(parts[0]) * (parts.length > 2 ? 3600000 : 60000);
                if (parts.length > 2) {
                    ms += Long.parseLong(parts[1]) * 60000;
                }
                return ms;
            }
            // This is checked before the plain "s" suffix, because "ms" also ends with "s".
            if (t.endsWith("ms")) {
                return Math.round(Double.parseDouble(t.substring(0, t.length() - 2)));
            }
            return Math.round(Double.parseDouble(t.endsWith("s") ? t.substring(0, t.length() - 1) : t) * 1000);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
