package app.subtitle;

import java.io.BufferedReader;

import model.SubtitleCue;

/**
 * Advanced SubStation Alpha (.ass, .ssa): each "Dialogue:" line holds a cue's start, end and text
 * (the tenth field), with override tags in braces and \N for a new line.
 */
public class AssFormat extends SubtitleParser {

    @Override
    protected boolean isTimeLine(String line) {
        return line.startsWith("Dialogue:");
    }

    @Override
    protected SubtitleCue parse(BufferedReader reader, String timeLine) {
        String[] fields = timeLine.substring("Dialogue:".length()).split(",", 10);
        if (fields.length < 10) {
            return null;
        }
        String text = fields[9].replaceAll("\\{[^}]*\\}", "").replace("\\N", "\n").replace("\\n", "\n").trim();
        return cue(parseTime(fields[1]), parseTime(fields[2]), text);
    }
}
