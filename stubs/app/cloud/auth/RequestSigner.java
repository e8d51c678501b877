// Stand-in for the cloud storage SDK that the theme resources come from (not available here):
// the signer that the app hands to the client.
package app.cloud.auth;

public interface RequestSigner {
    String sign(String method);
}
