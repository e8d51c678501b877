/*
 * Reads the whole file in the given charset and walks its SYNC tags in order. The text between two
 * tags becomes a cue that ends at the next tag's start, and the last cue runs to Long.MAX_VALUE. A
 * sync whose stripped text is empty adds no cue, so it only ends the cue before it. Cues are
 * linked both ways. The result is null on a read error or when there are no cues.
 */
package app.subtitle;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import caption.ImageInfoProvider;
import model.SubtitleCue;

/**
 * SAMI (.smi, .sami): each &lt;SYNC Start=ms&gt; shows its text until the next one; a blank
 * (&amp;nbsp;) sync clears it.
 */
public class SamiFormat implements SubtitleFormat {

    /**
     * Group 1 holds the start in milliseconds; the quote is optional.
     */
    private static final Pattern SYNC = Pattern.compile("<sync[^>]*start\\s*=\\s*\"?(\\d+)[^>]*>", Pattern.CASE_INSENSITIVE);

    @Override
    public ImageInfoProvider parse(String path, String charset) {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(path)), Charset.forName(charset));
        } catch (IOException e) {
            return null;
        }
        Matcher matcher = SYNC.matcher(text);
        SubtitleCue last = null;
        long start = -1;
        int from = 0;
        while (true) {
            boolean found = matcher.find();
            // start is -1 before the first tag, so text before it is dropped.
            if (start >= 0) {
                // Turns br tags into newlines, then removes other tags and &nbsp;.
                String content = text.substring(from, found ? matcher.start() : text.length())
                        .replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "").replace("&nbsp;", "").trim();
                if (!content.isEmpty()) {
                    SubtitleCue cue = new SubtitleCue();
                    cue.setStartTime(start);
                    cue.setEndTime(found ? Long.parseLong(matcher.group(1)) : Long.MAX_VALUE);
                    cue.setContent(content);
                    if (last != null) {
                        last.setNext(cue);
                        cue.setPrevious(last);
                    }
                    last = cue;
                }
            }
            if (!found) {
                break;
            }
            start = Long.parseLong(matcher.group(1));
            from = matcher.end();
        }
        // The provider is given the last cue of the chain.
        return last == null ? null : new ImageInfoProvider(last);
    }
}
