// Stand-in for the maker's network library: the body of a response, read as a stream.
package http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ResponseBody {

    private final HttpURLConnection connection;

    ResponseBody(HttpURLConnection connection) {
        this.connection = connection;
    }

    public InputStream getByteStream() throws IOException {
        return connection.getInputStream();
    }

    /** The length the server announced, or -1. */
    public long getContentLength() {
        return connection.getContentLengthLong();
    }
}
