// Stand-in for the maker's network library: turns a response body into a value.
package net;

import java.io.InputStream;

public interface StreamParser<T> {
    T parse(InputStream inputStream, String encoding);
}
