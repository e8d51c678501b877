// Stand-in for the maker's network library: one HTTP response (its request's URL, headers and
// body) as RequestQueue hands it to a ResponseParser.
package http;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpResponse {

    private final HttpURLConnection connection;

    public HttpResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    public Request getRequest() {
        return new Request(connection.getURL());
    }

    public String getHeader(String name) {
        return connection.getHeaderField(name);
    }

    public ResponseBody getBody() {
        return new ResponseBody(connection);
    }

    public static class Request {
        private final URL url;

        Request(URL url) {
            this.url = url;
        }

        public URL getUrl() {
            return url;
        }
    }
}
