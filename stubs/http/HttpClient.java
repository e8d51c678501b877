// Stand-in for the maker's network library: a GET of a URL (http, or a file on this machine) with
// URLConnection; null when it fails.
package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import net.StreamParser;

public class HttpClient {

    public static String getString(String url) {
        return request(url, 10000, 10000, new StreamParser<String>() {
            @Override
            public String parse(InputStream in, String encoding) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    return new String(out.toByteArray(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    return null;
                }
            }
        });
    }

    public static <T> T request(String url, int connectTimeout, int readTimeout, StreamParser<T> parser) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return parser.parse(in, "UTF-8");
            }
        } catch (IOException e) {
            return null;
        }
    }
}
