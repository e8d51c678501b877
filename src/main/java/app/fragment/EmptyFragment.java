/*
 * Reports a layout id of 0 and leaves initViews empty, so it adds no content of its own.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class EmptyFragment extends BaseFragment{
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {

    }
}
