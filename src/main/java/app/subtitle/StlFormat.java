/*
 * Each cue is one line, split on its first two commas only, so commas inside the text survive.
 */
package app.subtitle;

import java.io.BufferedReader;

import model.SubtitleCue;

/**
 * Spruce subtitle (.stl): "hh:mm:ss:ff , hh:mm:ss:ff , text" lines, 25 frames a second; | breaks
 * a line.
 */
public class StlFormat extends SubtitleParser {

    @Override
    protected boolean isTimeLine(String line) {
        return line.matches("\\d+:\\d+:\\d+:\\d+\\s*,\\s*\\d+:\\d+:\\d+:\\d+\\s*,.*");
    }

    @Override
    protected SubtitleCue parse(BufferedReader reader, String timeLine) {
        String[] fields = timeLine.split(",", 3);
        return cue(frames(fields[0]), frames(fields[1]), fields[2].trim().replace("|", "\n"));
    }

    private long frames(String time) {
        String t = time.trim();
        int last = t.lastIndexOf(':');
        // The last field counts frames at 40 ms each. For example, 00:00:01:05 gives
        // parseTime("00:00:01") plus 200.
        return parseTime(t.substring(0, last)) + Long.parseLong(t.substring(last + 1)) * 40;
    }
}
