/*
 * Base of the tab pages. In onCreate it reads a name from the "key_flag_name" argument and, if
 * IntentDataHelper holds a List under that name, takes it as the page's appInfos; subclasses build
 * the view.
 */
package filelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

import util.IntentDataHelper;

/**
 * A page of the cleaner's tab screens. Its argument "key_flag_name" names the list that the screen
 * put in IntentDataHelper for it.
 */
public abstract class FileBaseFragment extends Fragment {

    /**
     * Starts empty, so a page with no argument, no stored value or a non-list value still has a
     * list to show.
     */
    protected List<AppInfo> appInfos = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String flagName = getArguments() != null ? getArguments().getString("key_flag_name") : null;
        Object data = flagName != null ? IntentDataHelper.get(flagName, false) : null;
        if (data instanceof List) {
            // Unchecked cast: the elements are not checked to be AppInfo here.
            appInfos = (List<AppInfo>) data;
        }
    }

    @Nullable
    @Override
    public abstract View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);
}
