/*
 * Theme tiles ask it whether a theme is selected and report selecting or clearing one.
 */
package listener;

import app.locker.model.BaseResourceEntity;

/**
 * Multi-selection of theme tiles.
 */
public interface ThemeSelectionListener {

    boolean isSelected(BaseResourceEntity theme);

    void onSelect(BaseResourceEntity theme);

    void onDeselect(BaseResourceEntity theme);
}
