package app.store;

import java.util.ArrayList;
import java.util.List;

import app.locker.model.BaseResourceEntity;

/**
 * Skins fetched from the theme server. None can be fetched here, so the list stays empty and the
 * bundled and custom skins are the ones offered.
 */
public class SkinStore {

    private static final SkinStore INSTANCE = new SkinStore();

    private final List<BaseResourceEntity> items = new ArrayList<>();

    public static SkinStore getInstance() {
        return INSTANCE;
    }

    public List<BaseResourceEntity> getItems() {
        return items;
    }
}
