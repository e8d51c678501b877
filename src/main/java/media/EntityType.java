package media;

/**
 * Values of {@code ImageEntity.getType()}, the media types of MediaStore's files table: a folder
 * has none.
 */
public final class EntityType {

    public static final int FOLDER = 0;
    public static final int IMAGE = 1;
    public static final int VIDEO = 3;

    private EntityType() {
    }
}
