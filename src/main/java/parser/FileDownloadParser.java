/*
 * Saves an HTTP response body to a file and returns that file. parseResponse fills in a default
 * directory and a name derived from the response when none was given, and rejects names that
 * resolve outside the directory. It then copies the body stream into the file in 8 KB chunks. With
 * a listener set, each chunk updates a DownloadTask, and progress is posted to the UI thread
 * through notifyProgress.
 */
package parser;

import http.HttpResponse;
import http.ResponseBody;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import callback.DownloadCallback;
import download.DownloadTask;
import util.DownloadUtils;
import app.clean2.FileUtils;
import util.IoUtils;

public class FileDownloadParser implements ResponseParser<File> {

    public static final String DOWNLOAD_DIR = File.separator + "download" + File.separator;

    private String directory;
    private String fileName;
    private DownloadCallback<File> listener;

    public FileDownloadParser(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    private void notifyProgress(final DownloadTask task) {
        DownloadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(task);
            }
        });
    }

    @Override
    public File parseResponse(HttpResponse response) throws IOException {
        String url = response.getRequest().getUrl().toString();

        // Defaults are written back into the fields, so a later call on the same parser reuses the
        // first resolved directory and name.
        if (TextUtils.isEmpty(directory)) {
            directory = Environment.getExternalStorageDirectory() + DOWNLOAD_DIR;
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = DownloadUtils.getFileName(response, url);
        }

        File file = new File(directory);
        FileUtils.ensureDirectory(file);

        File desFile = new File(file, fileName);
        // Example: directory /sdcard/download/ with name "../x.apk" resolves to /sdcard/x.apk,
        // which fails the check and throws before prepareFile runs.
        if (!isInsideDirectory(file, desFile)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        FileUtils.prepareFile(desFile);


        InputStream isr = null;
        FileOutputStream fos = null;
        byte[] buf = new byte[8192];

        try {
            ResponseBody body = response.getBody();
            if (body != null) {
                isr = body.getByteStream();
                DownloadTask task = new DownloadTask();
                task.totalLength = body.getContentLength();
                task.fileName = fileName;
                task.filePath = desFile.getAbsolutePath();
                task.state = 2;
                task.url = url;
                task.originalUrl = url;
                fos = new FileOutputStream(desFile);
                int c;

                // Each chunk is written before progress is reported. A read or write failure still
                // closes both streams in the finally block, and bytes already written stay in
                // desFile.
                while ((c = isr.read(buf)) != -1) {
                    fos.write(buf, 0, c);

                    if (listener != null) {
                        DownloadTask.updateProgress(task, c, new DownloadTask.ProgressCallback() {
                            @Override
                            public void onProgressChanged(DownloadTask t) {
                                notifyProgress(t);
                            }
                        });
                    }

                }
                fos.flush();
            } else {
                // Without a body nothing is written, although prepareFile has already run, and
                // null is returned.
                desFile = null;
            }

        } finally {
            IoUtils.closeQuietly(isr);
            IoUtils.closeQuietly(fos);
        }

        return desFile;
    }

    public void setListener(DownloadCallback<File> listener) {
        this.listener = listener;
    }

    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        // The trailing separator keeps a sibling such as /sdcard/downloads/x from matching the
        // base /sdcard/download.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }
}
