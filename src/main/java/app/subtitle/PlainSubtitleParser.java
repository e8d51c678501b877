/*
 * Parses one plain-text cue from its time line. It takes the start and end times from the line's
 * two ends, then gathers the text lines that follow until a blank line. Unusable time lines are
 * passed to skipCue and yield null.
 */
package app.subtitle;

import java.io.BufferedReader;
import java.io.IOException;

import model.SubtitleCue;

public class PlainSubtitleParser extends SubtitleParser {

    @Override
    protected SubtitleCue parse(BufferedReader reader, String startTimeLine) throws IOException {
        String timeLine = startTimeLine;

        if (timeLine.length() < 24) {
            skipCue(reader, timeLine);
            return null;
        }

        // For "00:00:01,000 --> 00:00:04,000" (29 chars), the first and last 12 characters give
        // the two stamps; a line under 24 chars cannot hold both.
        long startTime = parseTime(timeLine.substring(0, 12));
        long endTime = parseTime(timeLine.substring(timeLine.length() - 12));

        if (startTime != -1 && endTime != -1) {
            String _line, content = null;

            while ((_line = reader.readLine()) != null) {
                _line = _line.trim();
                // Tags are stripped after trimming, so a line holding only tags such as "<i></i>"
                // becomes empty and ends the cue.
                _line = _line.replaceAll("\\<.*?\\>", "");
                if (_line.isEmpty()) {
                    break;
                }

                if (content != null) {
                    content += "\n" + _line;
                } else {
                    content = _line;
                }
            }

            SubtitleCue cue = new SubtitleCue();
            cue.setStartTime(startTime);
            cue.setEndTime(endTime);
            cue.setContent(content);
            return cue;
        }

        skipCue(reader, timeLine);
        return null;
    }
}
