/*
 * Single-method hook that turns one path into another.
 */
package task;

public interface PathMapper {
    String transform(String path);
}
