package listener;

/**
 * Results of the lock view: a password set (entered twice alike) or verified.
 */
public interface OnVerifyCompleteListener {

    /** A new password was entered and confirmed; style 100 pattern, 200 number. */
    void onPasswordInput(int style, String password);

    /** The password was verified: the error count starts again. */
    void onErrorReset();

    /** A wrong password was entered; count is the number of wrong tries so far. */
    void onErrorCountChanged(int count);
}
