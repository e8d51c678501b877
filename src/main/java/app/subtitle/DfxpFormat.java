package app.subtitle;

/**
 * Distribution Format Exchange Profile (.dfxp): the TTML format under its older name.
 */
public class DfxpFormat extends TtmlFormat {
}
