package callback;

/**
 * The data a file task item works on (an ImageEntity for the vault's file tasks).
 */
public interface TaskData {
}
