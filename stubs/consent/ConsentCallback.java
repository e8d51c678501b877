// Stand-in for the consent SDK's result callback: 0 = go on, 1 = the user refused (app exits).
package consent;

public interface ConsentCallback {

    void onResult(int result);
}
