// Stand-in for the app-wall SDK's loader (the app-wall server can't be reached): every load
// reports an empty result at once, so the wall stays empty.
package app.gift.update;

import app.gift.GiftResult;

public class GiftUpdater {
    private final GiftLoadListener listener;

    public GiftUpdater(GiftLoadListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return false;
    }

    public void loadFromLocal() {
        listener.onGiftLoadBegin(0);
        listener.onGiftLoadEnd(0, new GiftResult());
    }

    public void requestUpdate() {
        listener.onGiftLoadBegin(1);
        listener.onGiftLoadEnd(1, new GiftResult());
    }

    public void updateNow() {
        requestUpdate();
    }
}
