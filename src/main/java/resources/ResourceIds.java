/*
 * Holds one fixed integer resource id constant, webViewMenuTitleId.
 */
package resources;

public final class ResourceIds {

	public static final int webViewMenuTitleId = 2131363673;

}
