// Stand-in for the maker's network library: a request that saves the response to dir/fileName.
// The result arrives on the main thread.
package download;

import android.util.Log;

import java.io.File;

import result.Result;

public abstract class FileRequest {

    private final String dir;
    private final String fileName;

    public FileRequest(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    public File getTarget() {
        return new File(dir, fileName);
    }

    public abstract void onSuccess(Result<File> result);

    public void onError(Result<File> result) {
        Log.w("FileRequest", "download failed: " + getTarget(), result.error());
    }
}
