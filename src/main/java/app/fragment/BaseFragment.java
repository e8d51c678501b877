package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prisario.gallery.base.BaseActivity;

import bus.EventDispatcher;

/**
 * Base of the app's fragments: inflates {@link #getLayoutId()}, hands the view to
 * {@link #initViews} and keeps the host activity in {@link #activity}. A fragment with
 * {@code @Subscribe} methods is on the event bus while its view exists.
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity activity;

    protected abstract int getLayoutId();

    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View root = layoutId == 0 ? new View(inflater.getContext()) : inflater.inflate(layoutId, container, false);
        initViews(root, inflater, savedInstanceState);
        EventDispatcher.getInstance().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        EventDispatcher.getInstance().unregister(this);
        super.onDestroyView();
    }
}
