package constant;

/** Permission groups the app asks for together. */
public final class Permissions {

    /** Reading and writing shared storage (pictures picked from the gallery). */
    public static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private Permissions() {
    }
}
