package unlock;

/**
 * The steps of a lock screen's verification that a screen hosting the password view carries out.
 */
public interface LockOperationCallback {

    void showUnlockPrompt();

    void onFingerprintSuccess();

    void onPasswordVerified();

    void unlockAndFinish();
}
