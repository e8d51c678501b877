// Stand-in for the maker's network library: RequestQueue.with(url).enqueue(request) downloads the
// url on a background thread with HttpURLConnection, writes the body to the request's file with the
// app's FileDownloadParser and reports to the request on the main thread.
package http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import download.FileRequest;
import parser.FileDownloadParser;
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
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            new FileDownloadParser(target.getParent(), target.getName()).parseResponse(new HttpResponse(connection));
        } finally {
            connection.disconnect();
        }
    }
}
