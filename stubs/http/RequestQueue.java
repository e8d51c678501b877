// Stand-in for the maker's network library: RequestQueue.with(url).enqueue(request) downloads the
// url on a background thread with HttpURLConnection and reports to the request on the main thread.
package http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import download.FileRequest;
import result.Result;

public class RequestQueue {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;

    private RequestQueue(String url) {
        this.url = url;
    }

    public static RequestQueue with(String url) {
        return new RequestQueue(url);
    }

    public void enqueue(FileRequest request) {
        EXECUTOR.execute(() -> {
            File target = request.getTarget();
            try {
                download(target);
                Result<File> result = new Result<>(target, null);
                MAIN.post(() -> request.onSuccess(result));
            } catch (Exception e) {
                target.delete();
                Result<File> result = new Result<>(null, e);
                MAIN.post(() -> request.onError(result));
            }
        });
    }

    private void download(File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
