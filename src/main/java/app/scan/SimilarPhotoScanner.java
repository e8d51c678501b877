/*
 * Finds groups of visually similar photos among the device's images and reports them as a scan
 * task. queryPhotos reads every non-empty image row from the media store and moves rows under
 * ScanCache's current path into the specialFolderPhotos field. It then hashes all photos on a
 * three-thread pool and stores each 64-bit perceptual hash in the photo's cache size. scanData
 * clusters each list separately by Hamming distance between hashes and keeps only groups with at
 * least two photos, then names them. Special-folder groups are placed in ScanCache under type 15,
 * and the rest are returned.
 */
package app.scan;

import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;

import app.clean.AppInfoHelper;
import app.clean.BaseScanTask;
import app.clean.ScanCache;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;

import res.ResourceIds;
import app.delegate.ScanController;
import app.clean2.AppVariantResolver;
import app.clean2.Throttler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import util.CollectionUtils;
import app.clean2.FileUtils;
import util.IoUtils;
import util.Logger;

public class SimilarPhotoScanner extends BaseScanTask {
    /**
     * Used as a group's name when the app variant is 2, formatting the founding photo's
     * modification time, which is held in milliseconds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Filled by queryPhotos with photos under ScanCache's current path; scanData groups them apart
     * from the returned list and stores them in ScanCache instead.
     */
    private final List<AppInfo> specialFolderPhotos = new ArrayList<>();
    /**
     * In every variant other than 2, groups are named with this prefix followed by a running
     * number that starts at 1.
     */
    private final String groupNamePrefix = context.getString(ResourceIds.SIMILAR_GROUP_PREFIX);
    /**
     * Limits how often the hashing workers report progress; constructed with 1000L.
     */
    private final Throttler progressThrottle = new Throttler(1000L);

    /**
     * Returns the non-special photos, each hashed. Returns null if the scan was stopped while
     * reading the cursor or the query gave no cursor.
     */
    private List<AppInfo> queryPhotos() {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_MODIFIED};
        Cursor cursor = null;
        List<AppInfo> photos = null;
        try {
            // Only image rows with a positive size are read, newest modification first, so within
            // each cluster the newest photo founds the group and, in variant 2, its time names it.
            cursor = context.getContentResolver().query(uri, projection,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " and " + MediaStore.Files.FileColumns.SIZE + ">0",
                    null, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
            if (cursor != null) {
                photos = new ArrayList<>(cursor.getCount());
                String prefix = context.getString(ResourceIds.BUCKET_PREFIX);
                while (cursor.moveToNext()) {
                    if (isStopped()) {
                        // Returning here still runs the finally block, so the cursor is closed.
                        return null;
                    }
                    String path = cursor.getString(0);
                    if (FileUtils.exists(path)) {
                        AppInfo photoInfo = AppInfoHelper.createType1Info();
                        photoInfo.setPath(path);
                        photoInfo.setName(cursor.getString(1));
                        photoInfo.setSize(cursor.getLong(2));
                        // The title is the bucket prefix string followed by the bucket display
                        // name.
                        photoInfo.setTitle(prefix + cursor.getString(3));
                        photoInfo.setExternalSize(cursor.getLong(4));
                        // Values under 9,000,000,000 are taken as seconds and scaled to
                        // milliseconds, e.g. 1,600,000,000 becomes 1,600,000,000,000; larger
                        // values are kept as they are.
                        if (photoInfo.getExternalSize() < 9000000000L) {// modified second
                            photoInfo.setExternalSize(photoInfo.getExternalSize() * 1000);
                        }
                        // A photo whose path contains ScanCache's current path is kept apart as a
                        // special-folder photo.
                        if (ScanCache.getInstance().getCurrentPath() != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
                            specialFolderPhotos.add(photoInfo);
                        } else {
                            photos.add(photoInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure partway through the cursor leaves photos holding the rows read so far, and
            // the hashing below still runs on them.
            if (Logger.DEBUG) e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        long time = SystemClock.elapsedRealtime();
        if (photos != null && photos.size() + specialFolderPhotos.size() > 0) {
            // Both lists are hashed together. Each hash is written into the AppInfo that the lists
            // hold, so no results need merging afterwards.
            ExecutorService executor = Executors.newFixedThreadPool(3);
            List<AppInfo> toHash = new ArrayList<>(photos);
            toHash.addAll(specialFolderPhotos);
            // Total task count, used as the denominator for the percentage: with 200 photos, the
            // 50th counted task reports 25.
            int tracker = toHash.size();
            CountDownLatch latch = new CountDownLatch(toHash.size());
            AtomicInteger calculated = new AtomicInteger(0);
            for (AppInfo photo : toHash) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Counted before the stop check, so stopped tasks still advance the count.
                        calculated.incrementAndGet();
                        if (!isStopped()) {
                            photo.setCacheSize(ImageHasher.perceptualHash(context, photo.getPath()));
                            if (progressThrottle.tryAcquire()) {
                                notifyProgress(0L, (int) (calculated.get() * 100f / tracker));
                            }
                        }
                        // Counted down whether or not the photo was hashed, so await returns once
                        // every task has run, even after a stop.
                        latch.countDown();
                    }
                });
            }
            try {
                // Blocks the scanning thread until all hashes are done; if interrupted, it goes on
                // with whatever hashes are set.
                latch.await();
            } catch (InterruptedException e) {
                if (Logger.DEBUG) e.printStackTrace();
            }
            executor.shutdown();
        }
        Log.e("SimplePhoto", "time:" + (SystemClock.elapsedRealtime() - time));
        return photos;
    }

    /**
     * Flags the delegate's data as changed before the base update; the delegate must be a
     * ScanController or the cast fails.
     */
    @Override
    public void updateData(List<? extends AppInfo> data) {
        ((ScanController) getDelegate()).setDataChanged(true);
        super.updateData(data);
    }

    @Override
    public int getType() {
        // Type 15 is also the key under which special-folder groups are stored in ScanCache.
        return 15;
    }

    @Override
    public List<? extends AppInfo> scanData() {
        List<AppInfo> allPhotos = queryPhotos();
        if (Logger.DEBUG) {
            Log.i("SimilarPhotoScanner", "AllPhotos:" + CollectionUtils.size(allPhotos));
        }
        // A stop during hashing is caught here, before any grouping.
        if (isStopped() || allPhotos == null) {
            return null;
        }
        // Clustering is greedy: each photo is compared only with each group's founding hash and
        // joins the first group within distance 4. For example, hashes 0b1011 and 0b0010 differ in
        // two bits, so they share a group.
        List<AppInfoGroup> temp = new ArrayList<>();
        for (AppInfo photoInfo : allPhotos) {
            if (isStopped()) {
                return null;
            }
            // perceptualHash returns 0 when the bitmap cannot be loaded, so such photos are left
            // out of every group.
            if (photoInfo.getCacheSize() == 0) {
                continue;
            }
            boolean joined = false;
            for (AppInfoGroup infoGroup : temp) {
                int distance = ImageHasher.hammingDistance(photoInfo.getCacheSize(), infoGroup.getCacheSize());
                if (distance < 5) {
                    infoGroup.addItem(photoInfo);
                    // A joining photo is marked selected once the group holds more than one item;
                    // the founding photo's selection is not touched here.
                    photoInfo.setSelected(infoGroup.getItemCount() > 1);
                    joined = true;
                    break;
                }
            }
            // a photo that joined no group above starts a group of its own
            if (joined) {
                continue;
            }
            AppInfoGroup infoGroup = new AppInfoGroup();
            infoGroup.setExpanded(true);
            infoGroup.addItem(photoInfo);
            infoGroup.addSize(photoInfo.getSize());
            // The group keeps its founder's hash for later comparisons and its founder's
            // modification time for date naming.
            infoGroup.setCacheSize(photoInfo.getCacheSize());
            infoGroup.setExternalSize(photoInfo.getExternalSize());
            temp.add(infoGroup);
        }

        // Special-folder photos are clustered the same way, but only against each other.
        List<AppInfoGroup> specialTemp = new ArrayList<>();
        if (specialFolderPhotos.size() > 0) {
            for (AppInfo photoInfo : specialFolderPhotos) {
                if (isStopped()) {
                    return null;
                }
                if (photoInfo.getCacheSize() == 0) {
                    continue;
                }
                boolean joined = false;
                for (AppInfoGroup infoGroup : specialTemp) {
                    int distance = ImageHasher.hammingDistance(photoInfo.getCacheSize(), infoGroup.getCacheSize());
                    if (distance < 5) {
                        infoGroup.addItem(photoInfo);
                        photoInfo.setSelected(infoGroup.getItemCount() > 1);
                        joined = true;
                        break;
                    }
                }
                if (joined) {
                    continue;
                }
                AppInfoGroup infoGroup = new AppInfoGroup();
                infoGroup.setExpanded(true);
                infoGroup.addItem(photoInfo);
                infoGroup.addSize(photoInfo.getSize());
                infoGroup.setCacheSize(photoInfo.getCacheSize());
                infoGroup.setExternalSize(photoInfo.getExternalSize());
                specialTemp.add(infoGroup);
            }
        }
        if (Logger.DEBUG) {
            Log.i("SimilarPhotoScanner", "temp:" + CollectionUtils.size(temp));
        }
        List<AppInfoGroup> result = new ArrayList<>();
        List<AppInfoGroup> specialResult = new ArrayList<>();

        // variant 2 names the groups by date, the others number them
        int variant = AppVariantResolver.getVariant(context);
        // Single-photo groups are dropped. The numbers count only the groups that are kept, so
        // they have no gaps.
        if (variant != 2) {
            int sort = 1;
            for (AppInfoGroup group : temp) {
                if (group.getItemCount() > 1) {
                    group.setName(groupNamePrefix + sort);
                    sort++;
                    result.add(group);
                }
            }
        } else {
            for (AppInfoGroup group : temp) {
                if (group.getItemCount() > 1) {
                    // The long is formatted as milliseconds since the epoch.
                    group.setName(dateFormat.format(group.getExternalSize()));
                    result.add(group);
                }
            }
        }

        // Special-folder groups are named by the same rule.
        int specialVariant = AppVariantResolver.getVariant(context);
        if (specialVariant != 2) {
            int specialSort = 1;
            for (AppInfoGroup group : specialTemp) {
                if (group.getItemCount() > 1) {
                    group.setName(groupNamePrefix + specialSort);
                    specialSort++;
                    specialResult.add(group);
                }
            }
        } else {
            for (AppInfoGroup group : specialTemp) {
                if (group.getItemCount() > 1) {
                    group.setName(dateFormat.format(group.getExternalSize()));
                    specialResult.add(group);
                }
            }
        }
        if (specialResult.size() > 0) {
            // The kept special groups go into ScanCache under type 15, and their selected size is
            // stored and added to the total.
            ScanCache.getInstance().putResults(15, specialResult);
            ScanCache.getInstance().putSize(15, AppInfoHelper.sumSelectedSize(specialResult, true));
            ScanCache.getInstance().addTotalSize(AppInfoHelper.sumSelectedSize(specialResult, true));
        }

        // The final progress reports the selected size of the returned groups only.
        notifyProgress(AppInfoHelper.sumSelectedSize(result, true), 100);
        if (Logger.DEBUG) {
            Log.i("SimilarPhotoScanner", "result:" + CollectionUtils.size(result));
        }
        return result;
    }
}
