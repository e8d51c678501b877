package app.subtitle;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import caption.ImageInfoProvider;
import model.SubtitleCue;

/**
 * A text subtitle format read line by line: each time line starts a cue that the subclass reads.
 */
public abstract class SubtitleParser implements SubtitleFormat {

    @Override
    public ImageInfoProvider parse(String path, String charset) {
        SubtitleCue last = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (isTimeLine(line)) {
                    SubtitleCue cue = parse(reader, line);
                    if (cue != null) {
                        if (last != null) {
                            last.setNext(cue);
                            cue.setPrevious(last);
                        }
                        last = cue;
                    }
                }
            }
        } catch (IOException e) {
            return null;
        }
        return last == null ? null : new ImageInfoProvider(last);
    }

    /** Whether line starts a cue ("start --> end"). */
    protected boolean isTimeLine(String line) {
        return line.contains("-->");
    }

    /** Reads the cue that timeLine starts; null skips it. */
    protected abstract SubtitleCue parse(BufferedReader reader, String timeLine) throws IOException;

    /** Reads past the rest of a cue (up to a blank line). */
    protected void skipCue(BufferedReader reader, String timeLine) throws IOException {
        String line;
        while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
            // skipped
        }
    }

    /**
     * A clock time "h:mm:ss.fff" (also with ',' before the fraction) in milliseconds, or -1.
     */
    protected long parseTime(String time) {
        try {
            String[] parts = time.trim().replace(',', '.').split(":");
            long ms = Math.round(Double.parseDouble(parts[parts.length - 1]) * 1000);
            long unit = 60000;
            for (int i = parts.length - 2; i >= 0; i--) {
                ms += Long.parseLong(parts[i].trim()) * unit;
                unit *= 60;
            }
            return ms;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    protected static SubtitleCue cue(long start, long end, String content) {
        SubtitleCue cue = new SubtitleCue();
        cue.setStartTime(start);
        cue.setEndTime(end);
        cue.setContent(content);
        return cue;
    }
}
