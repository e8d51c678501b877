package caption;

import model.SubtitleCue;

/**
 * A parsed subtitle track: the text to show at a moment of the video.
 */
public class ImageInfoProvider {

    private final SubtitleCue first;

    /** cue is any cue of the chain. */
    public ImageInfoProvider(SubtitleCue cue) {
        while (cue.getPrevious() != null) {
            cue = cue.getPrevious();
        }
        first = cue;
    }

    /** The text showing at positionMs, or null. */
    public String getText(long positionMs) {
        for (SubtitleCue cue = first; cue != null; cue = cue.getNext()) {
            if (positionMs >= cue.getStartTime() && positionMs < cue.getEndTime()) {
                return cue.getContent();
            }
        }
        return null;
    }
}
