package ranking;

/**
 * An entry that can be ranked by its score.
 */
public interface ScoredItem {
    int getScore();
}
