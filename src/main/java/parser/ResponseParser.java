/*
 * Turns an HTTP response into a typed result; failures surface as IOException.
 */
package parser;

import http.HttpResponse;

import java.io.IOException;

public interface ResponseParser<T> {

    T parseResponse(HttpResponse response) throws IOException;

}
