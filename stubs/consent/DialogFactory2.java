// Stand-in for the consent SDK's dialog request (whether to check, and who hears the result).
package consent;

public class DialogFactory2 {

    private boolean checkRequired;
    private ConsentCallback callback;

    public DialogFactory2 setCheckRequired(boolean checkRequired) {
        this.checkRequired = checkRequired;
        return this;
    }

    public DialogFactory2 setCallback(ConsentCallback callback) {
        this.callback = callback;
        return this;
    }

    public ConsentCallback getCallback() {
        return callback;
    }
}
