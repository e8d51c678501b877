/*
 * Adds or removes fragments in R.id.fragment_container of the given activity, each change in its
 * own committed transaction.
 */
package app.browser.ui3;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import tool.app.safe.applocker.R;

public class FragmentNavigator {
    /**
     * The fragment is added under tag, not swapped in, so fragments already in the container
     * remain; custom animations apply only when neither id is -1.
     */
    public static void replaceFragment(AppCompatActivity appCompatActivity, Fragment fragment, String tag, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = appCompatActivity.getSupportFragmentManager().beginTransaction();
        if (!(enterAnim == -1 || exitAnim == -1)) {
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }
        transaction.add(R.id.fragment_container, fragment, tag);
        // commit() schedules the transaction instead of running it at once.
        transaction.commit();
    }

    public static void removeFragment(AppCompatActivity appCompatActivity, Fragment fragment, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = appCompatActivity.getSupportFragmentManager().beginTransaction();
        if (!(enterAnim == -1 || exitAnim == -1)) {
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }
        transaction.remove(fragment);
        transaction.commit();
    }
}
