/*
 * Reads applications settings from a resource bundle, by default the applications bundle, with 50
 * ms given as the default lock retry delay and 5 as the default retry count.
 */
package com.torneno.applications;

import com.torneno.common.config.AbstractConfiguration;

public class ApplicationsConfiguration extends AbstractConfiguration {
	public ApplicationsConfiguration() {
    	this("resources.appian.applications.applications");
    }

    public ApplicationsConfiguration(final String resourceBundle) {
    	super(resourceBundle, true);
    }

    public long getLockRetryDelayMs () {
    	return this.getConfiguration().getLong("lockRetryDelayMs", 50L);
    }

    public int getLockRetryAttempts() {
    	return this.getInt("lockRetryAttempts", 5);
    }
}
