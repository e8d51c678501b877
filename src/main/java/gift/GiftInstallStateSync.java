/*
 * Sets each entity's installed flag to whether its package is currently installed. It returns only
 * the entities whose flag changed.
 */
package gift;

import android.app.Application;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import install.AppInstallChecker;

import util.AppContext;

public class GiftInstallStateSync implements GiftSelector<List<GiftEntity>> {
    @Override
    public List<GiftEntity> select(List<GiftEntity> list) {
        List<GiftEntity> modified = new ArrayList<>();
        Application app = AppContext.getInstance().getApplication();
        // Without an application context no check runs; the result is empty and no entity is
        // changed.
        if (app == null) {
            return modified;
        }
        for (GiftEntity entity : list) {
            boolean installed = AppInstallChecker.isInstalled(app, entity.getPackageName());
            // Entities already in step are left out, so an empty result means nothing changed.
            if (entity.isInstalled() != installed) {
                entity.setInstalled(installed);
                modified.add(entity);
            }
        }
        return modified;
    }
}
