package listener;

/**
 * Told about each password the lock view checks.
 */
public interface PasswordInputListener {

    /** A whole password was entered (before it is checked). */
    void onPasswordEntered(String password);

    /** The entered password was wrong; style 100 pattern, 200 number. */
    void onPasswordError(int style);

    /** The entered password was right; style 100 pattern, 200 number. */
    void onPasswordCorrect(int style);

    /** Fingerprint reading failed. */
    void onFingerprintError();
}
