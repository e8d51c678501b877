/*
 * Accepts only an exact "h:m:s.ms,h:m:s.ms" line. It reads lines up to a blank one or the end of
 * input, trims them and joins them with newlines. The two times are converted by the base class's
 * parseTime.
 */
package app.subtitle;

import java.io.BufferedReader;
import java.io.IOException;

import model.SubtitleCue;

/**
 * YouTube SubViewer (.sbv): a "start,end" line, then the text up to a blank line.
 */
public class SbvFormat extends SubtitleParser {

    @Override
    protected boolean isTimeLine(String line) {
        return line.matches("\\d+:\\d+:\\d+\\.\\d+,\\d+:\\d+:\\d+\\.\\d+");
    }

    @Override
    protected SubtitleCue parse(BufferedReader reader, String timeLine) throws IOException {
        String[] times = timeLine.split(",");
        StringBuilder content = new StringBuilder();
        String line;
        // The blank line that ends the cue is used up here.
        while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
            content.append(content.length() > 0 ? "\n" : "").append(line.trim());
        }
        return cue(parseTime(times[0]), parseTime(times[1]), content.toString());
    }
}
