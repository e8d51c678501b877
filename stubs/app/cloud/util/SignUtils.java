// Stand-in for the cloud storage SDK that the theme resources come from (not available here):
// signs a request method with an access key pair (HMAC-SHA1, Base64). No key pair, no signature.
package app.cloud.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {

    public static String sign(String accessKey, String secretKey, String content) {
        if (accessKey == null || secretKey == null || accessKey.isEmpty() || secretKey.isEmpty()) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
            return accessKey + ":" + signature;
        } catch (Exception e) {
            return null;
        }
    }
}
