// Stand-in for the cloud storage SDK that the theme resources come from (not available here):
// builds a time-limited URL signed by the app's signer; without a signature it refuses.
package app.cloud;

import android.content.Context;
import android.net.Uri;

import app.cloud.auth.RequestSigner;

public class CloudClient {
    private final String baseUrl;
    private final RequestSigner signer;

    public CloudClient(Context context, String baseUrl, RequestSigner signer) {
        this.baseUrl = baseUrl;
        this.signer = signer;
    }

    public String signUrl(String bucket, String path, long expirySeconds) {
        long expires = System.currentTimeMillis() / 1000 + expirySeconds;
        String signature = signer.sign("GET\n" + expires + "\n/" + bucket + "/" + path);
        if (signature == null) {
            throw new IllegalStateException("no access key to sign with");
        }
        return baseUrl + "/" + path + "?Expires=" + expires + "&Signature=" + Uri.encode(signature);
    }
}
