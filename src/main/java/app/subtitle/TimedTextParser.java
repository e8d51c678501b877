/*
 * Builds a doubly linked chain of cues from timed-text XML. Each <text> element that has both
 * start and dur becomes a cue ending at start plus dur. Cues are linked in document order and the
 * last one is returned, so callers reach earlier cues through the previous links. Null means no
 * usable element.
 */
package app.subtitle;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import model.SubtitleCue;

public class TimedTextParser extends XmlSubtitleParser {

    @Override
    protected SubtitleCue parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        SubtitleCue prevCue = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && "text".equals(parser.getName())) {
                long startTime = -1;
                long duration = -1;
                // Attribute names match case-insensitively. A missing attribute, or a parseTime
                // result of -1, leaves -1 and the element is skipped.
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    if ("start".equalsIgnoreCase(parser.getAttributeName(i))) {
                        startTime = parseTime(parser.getAttributeValue(i));
                    } else if ("dur".equalsIgnoreCase(parser.getAttributeName(i))) {
                        duration = parseTime(parser.getAttributeValue(i));
                    }
                }

                if (startTime == -1 || duration == -1) {
                    eventType = parser.next();
                    continue;
                }

                // nextText leaves the parser on the element's end tag, which the next() at the
                // bottom of the loop moves past. Under XmlPullParser rules, nested tags inside
                // <text> make it throw.
                String content = parser.nextText();
                if (content == null) {
                    eventType = parser.next();
                    continue;
                }

                SubtitleCue curCue = new SubtitleCue();
                curCue.setStartTime(startTime);
                curCue.setEndTime(startTime + duration);
                curCue.setContent(content.trim());

                if (prevCue != null) {
                    prevCue.setNext(curCue);
                    curCue.setPrevious(prevCue);
                }
                prevCue = curCue;
            }

            eventType = parser.next();
        }

        return prevCue;
    }
}
