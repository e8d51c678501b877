package event;

/** Asks the lock screens to start fingerprint reading, or (result false) to stop it. */
public class FingerprintEvent {

    private final boolean result;

    public FingerprintEvent() {
        this(true);
    }

    public FingerprintEvent(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return result;
    }
}
