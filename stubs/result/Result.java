// Stand-in for the maker's network library: the outcome of a request (its body, or the error).
package result;

public class Result<T> {

    private final T body;
    private final Exception error;

    public Result(T body, Exception error) {
        this.body = body;
        this.error = error;
    }

    public T body() {
        return body;
    }

    public Exception error() {
        return error;
    }
}
