package app.subtitle;

/**
 * SubRip (.srt): numbered cues of a "start --> end" line and text, read as WebVTT cues are.
 */
public class SrtFormat extends PlainSubtitleParser {
}
