package listener;

/**
 * Clicks on the lock view's "forgot password" and fingerprint entries.
 */
public interface ForgetPasswordListener {

    void onForgetPassword();

    void onFingerprintClick();
}
