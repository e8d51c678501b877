/*
 * Wraps a Configuration for the event bus. The private constructor makes fromConfiguration the
 * only way to create one.
 */
package event;

import android.content.res.Configuration;

/** The configuration of a screen changed. */
public class ConfigurationEvent {

    private final Configuration configuration;

    private ConfigurationEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    public static ConfigurationEvent fromConfiguration(Configuration configuration) {
        return new ConfigurationEvent(configuration);
    }
}
