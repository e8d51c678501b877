package listener;

/**
 * Results of the security question view.
 */
public interface OnQuestionOperationListener {

    /** A question and its answer were set. */
    void onPasswordSet(String question, String answer);

    /** The answer given to the saved question was right. */
    void onForgetPassword();
}
