package theme;

import app.fragment.BaseFragment;

/**
 * Base of a theme list page with an edit (multi-select) mode; its host asks it through these
 * hooks about the edit state and hands it back presses and the title bar's actions.
 */
public abstract class ThemeBaseFragment extends BaseFragment {

    public abstract int getItemCount2();

    public abstract boolean isEditMode();

    public abstract boolean isBackEnabled();

    public abstract boolean isAllSelected();

    /** True when the fragment used the back press (to leave edit mode). */
    public abstract boolean handleBackPressed();

    public abstract void onOperateAction(String action);

    public abstract void toggleSelectAll();
}
