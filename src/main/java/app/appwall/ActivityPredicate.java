/*
 * A single-method test that decides whether a given Activity meets a condition.
 */
package app.appwall;

import android.app.Activity;

public interface ActivityPredicate {

    boolean checkActivity(Activity activity);

}
