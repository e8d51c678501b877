package data;

/**
 * An album of the public gallery whose files the preview shows: its name.
 */
public class AlbumInfo {

    private final String name;

    public AlbumInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
