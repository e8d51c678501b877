/*
 * Singleton cache of AnonymousAccessEntity rows for captured images, each identified by its image
 * path. reloadFiles refills the cache from AppLockerDatabase. The delete methods remove database
 * rows and image files on the background executor. Each of these calls notifyChanged, which posts
 * a TrashChangedEvent through EventDispatcher from the main handler. getFiles returns the live
 * list, so readers see changes as they happen.
 */
package app.lock.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.CollectionUtils;
import app.clean2.FileUtils;
import util.MainHandler;

import app.locker.model.AnonymousAccessEntity;

import app.locker.db.AppLockerDatabase;

import executor.BackgroundExecutor;

import bus.EventDispatcher;

import event.TrashChangedEvent;

public class TrashManager {
    private static volatile TrashManager instance;

    private final List<AnonymousAccessEntity> files = new ArrayList<>();

    private TrashManager() {
    }

    /**
     * Removes every entry with the same image path, not just the first.
     */
    private void removeEntry(AnonymousAccessEntity anonymousAccessEntity) {
        Iterator<AnonymousAccessEntity> it = this.files.iterator();
        while (it.hasNext()) {
            if (it.next().getImagePath().equals(anonymousAccessEntity.getImagePath())) {
                it.remove();
            }
        }
    }

    /**
     * Removes each cached entry whose image path matches any entry in the given list; the given
     * list is left as it is.
     */
    private void removeEntries(final List<AnonymousAccessEntity> files) {
        Iterator<AnonymousAccessEntity> it = this.files.iterator();
        while (it.hasNext()) {
            AnonymousAccessEntity next = it.next();
            Iterator<AnonymousAccessEntity> it2 = files.iterator();
            while (true) {
                if (it2.hasNext()) {
                    if (next.getImagePath().equals(it2.next().getImagePath())) {
                        it.remove();
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    public static TrashManager getInstance() {
        if (instance == null) {
            synchronized (TrashManager.class) {
                if (instance == null) {
                    instance = new TrashManager();
                }
            }
        }
        return instance;
    }

    /**
     * The cached list and the change event are updated first, on the calling thread. The database
     * row and image file are deleted afterwards on the background executor. A null entry is
     * ignored.
     */
    public void deleteFile(final AnonymousAccessEntity entry) {
        if (entry == null) {
            return;
        }
        removeEntry(entry);
        notifyChanged();
        BackgroundExecutor.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                AppLockerDatabase.getInstance().deleteAnonymousAccess(entry);
                FileUtils.delete(new File(entry.getImagePath()));
            }
        });
    }

    /**
     * Unlike deleteFile, the list update and notification come only after the database and file
     * deletes, which run on the background thread; the list update then runs on the main thread.
     */
    public void deleteFiles(final List<AnonymousAccessEntity> files) {
        BackgroundExecutor.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                AppLockerDatabase.getInstance().deleteAnonymousAccessList(files);
                for (AnonymousAccessEntity anonymousAccessEntity : files) {
                    FileUtils.delete(new File(anonymousAccessEntity.getImagePath()));
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        removeEntries(files);
                        notifyChanged();
                    }
                });
            }
        });
    }

    /**
     * Out-of-range indexes, negative ones included, return null instead of throwing.
     */
    public AnonymousAccessEntity getFile(int i6) {
        if (i6 < 0 || i6 >= CollectionUtils.size(this.files)) {
            return null;
        }
        return this.files.get(i6);
    }

    /**
     * str must not be null. Returns the first entry with that image path, or null.
     */
    public AnonymousAccessEntity findByPath(String str) {
        for (AnonymousAccessEntity anonymousAccessEntity : this.files) {
            if (str.equals(anonymousAccessEntity.getImagePath())) {
                return anonymousAccessEntity;
            }
        }
        return null;
    }

    public List<AnonymousAccessEntity> getFiles() {
        return this.files;
    }

    /**
     * Replaces the cached list with the database contents, and the change event follows the
     * refill.
     */
    public void reloadFiles() {
        BackgroundExecutor.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                // The query runs on the background executor; the clear and refill run on the main thread.
                final List<AnonymousAccessEntity> loaded =
                        new ArrayList<>(AppLockerDatabase.getInstance().queryAnonymousAccess());
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        files.clear();
                        files.addAll(loaded);
                        notifyChanged();
                    }
                });
            }
        });
    }

    /**
     * The event goes out through MainHandler rather than directly, so subscribers receive it from
     * that handler.
     */
    public void notifyChanged() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                EventDispatcher.getDefault().post(new TrashChangedEvent());
            }
        });
    }
}
