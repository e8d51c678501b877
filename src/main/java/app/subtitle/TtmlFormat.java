/*
 * Reads TTML cues by walking the pull parser's events. Each <p> element that has a readable begin,
 * and an end or a dur, becomes a cue. The cues are linked both ways and the last one is returned,
 * which the base class wraps into a track. Times are read with the base class's parseTime.
 */
package app.subtitle;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import model.SubtitleCue;

/**
 * Timed Text Markup Language (.ttml): each &lt;p&gt; with begin and end (or dur) is a cue.
 */
public class TtmlFormat extends XmlSubtitleParser {

    @Override
    protected SubtitleCue parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Holds the newest cue so that each later one can be linked to it; it stays null when no
        // paragraph had usable times.
        SubtitleCue last = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG || !"p".equals(parser.getName())) {
                continue;
            }
            long begin = time(parser, "begin");
            long end = time(parser, "end");
            long dur = time(parser, "dur");
            // A missing end is derived from dur. For example, begin="1s" dur="2.5s" gives 1000 +
            // 2500 = 3500 ms.
            if (end < 0 && dur >= 0 && begin >= 0) {
                end = begin + dur;
            }
            StringBuilder content = new StringBuilder();
            // Depth starts at 1 for the <p> itself, and the loop ends on that element's closing
            // tag. Text inside nested spans is therefore collected, and the outer loop resumes
            // after the paragraph. Each <br> becomes a line break.
            for (int depth = 1; depth > 0; ) {
                event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    depth++;
                    if ("br".equals(parser.getName())) {
                        content.append('\n');
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    depth--;
                } else if (event == XmlPullParser.TEXT) {
                    content.append(parser.getText());
                }
            }
            // A paragraph without usable times is still read past but gives no cue.
            if (begin >= 0 && end >= 0) {
                SubtitleCue cue = new SubtitleCue();
                cue.setStartTime(begin);
                cue.setEndTime(end);
                cue.setContent(content.toString().trim());
                if (last != null) {
                    last.setNext(cue);
                    cue.setPrevious(last);
                }
                last = cue;
            }
        }
        return last;
    }

    private long time(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? -1 : parseTime(value);
    }
}
