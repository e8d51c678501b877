// Stand-in for the maker's update library: the result of an update check.
package update;

public class UpdateState {

    private final boolean newVersion;

    public UpdateState(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean hasNewVersion() {
        return newVersion;
    }
}
