// Stand-in for the ad library's listener of a full-screen ad shown over an activity (ads never show here).
package ads;

public interface AdActivityListener {

    void onAdEvent(String adEvent);
}
