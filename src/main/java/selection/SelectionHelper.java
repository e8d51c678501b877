package selection;

import java.util.List;

import com.prisario.gallery.entity.ImageEntity;

import helper.SettingsManager;
import model.ImageSelection;

/**
 * The selection of the video album's grid; it also tells whether every selected file is marked
 * secret.
 */
public class SelectionHelper extends ImageSelection {

    public interface Listener extends ImageSelection.SelectListener {
        @Override
        default void selectAll() {
        }
    }

    public boolean isAllSecret() {
        List<ImageEntity> selected = getSelected();
        for (ImageEntity image : selected) {
            if (!SettingsManager.getInstance().isSecret(image.getPath())) {
                return false;
            }
        }
        return !selected.isEmpty();
    }
}
