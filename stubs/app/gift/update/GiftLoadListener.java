// Stand-in for the app-wall SDK's load listener (the app-wall server can't be reached).
// fromWhere: 0 local store, 1 network.
package app.gift.update;

import app.gift.GiftResult;

public interface GiftLoadListener {
    void onGiftLoadBegin(int fromWhere);

    void onGiftLoadEnd(int fromWhere, GiftResult giftResult);
}
