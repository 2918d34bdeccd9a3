package com.torneno.applications;

import java.io.Serializable;
import java.util.List;

/**
 * This class represents an Application, but the majority of properties stored only exist for the purpose
 * of presentation.
 */
public class ApplicationPresentationBean implements Serializable {
	private String applicationName;
	private String applicationHref;
	private String applicationUuid;

	private List<ApplicationActionPresentationBean> actions;

	/**
	 * Empty Constructor for new ApplicationPresentationBeans
	 */
	public ApplicationPresentationBean() {
	}

	/**
	 * Creates a bean with all of its properties set.
	 *
	 * @param name
	 *            name of the application
	 * @param applicationHref
	 *            location to navigate to the application
	 * @param applicationUuid
	 *            uuid of the application
	 * @param actions
	 *            a list of actions that are to be associated to this application
	 */
	public ApplicationPresentationBean(final String name, final String applicationHref, final String applicationUuid, final List<ApplicationActionPresentationBean> actions) {
		this.applicationName = name;
		this.applicationHref = applicationHref;
		this.applicationUuid = applicationUuid;

		// Keeps the caller's list itself rather than a copy, so later changes to that list show
		// through getActions().
		this.actions = actions;
	}

	/**
	 * Get the name of the Application
	 *
	 * @return the application name.
	 */
	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * Returns the actions associated with this application
	 *
	 * @return a list of action
	 */
	public final List<ApplicationActionPresentationBean> getActions() {
		// Returns the same list instance that was stored, which may be null.
		return actions;
	}

	/**
	 * Returns the href for the application
	 *
	 * @return the application href location
	 */
	public String getApplicationHref() {
		return applicationHref;
	}

	/**
	 * Sets the Application's href for navigation
	 *
	 * @param applicationHref
	 *            the location to navigate to the application
	 */
	public void setApplicationHref(final String applicationHref) {
		this.applicationHref = applicationHref;
	}

	/**
	 * @return the applicationUuid
	 */
	public String getApplicationUuid() {
		return applicationUuid;
	}

}
