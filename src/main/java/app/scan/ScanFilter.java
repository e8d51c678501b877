/*
 * Five boolean flags, false until set, that LargeFileLoader reads to drop rows.
 */
package app.scan;

public class ScanFilter {
	public boolean skipAudio;
	public boolean skipImages;
	public boolean skipVideos;
	public boolean filterDocuments;
	public boolean filterApks;
}
