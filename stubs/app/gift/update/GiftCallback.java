// Stand-in for the app-wall SDK's view callback (the app-wall server can't be reached).
package app.gift.update;

public interface GiftCallback {
    void notifyChanged();

    void showLoading();

    void hideLoading();
}
