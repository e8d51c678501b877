/*
 * Holds the remote app version number that the update parser reads.
 */
package app.update;

public class AppVersion {

    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
