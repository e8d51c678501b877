// Stand-in for the privacy-policy library's first-start consent callback.
package privacy;

public interface PrivacyCallback {

    PrivacyConfig getConfig();

    void onAgree();

    void onDisagree();
}
