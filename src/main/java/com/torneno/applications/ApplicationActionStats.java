/*
 * Holds five independent long counters about application actions, each set and read through its
 * own accessor pair, with toString printing all of them on one line. The class does no computing
 * or checking of its own, so whatever values a caller sets are kept as given.
 */
package com.torneno.applications;

public class ApplicationActionStats {

	/**
	 * Every counter starts at zero until its setter is called, so an unset field reads as zero
	 * rather than as missing.
	 */
	private long totalActionCount;
	private long offlineActionCount;
	private long starredActionCount;
	private long totalApplicationsWithActions;
	private long maximumActionsPerApplication;

	public long getTotalActionCount() {
		return totalActionCount;
	}

	public void setTotalActionCount(final long totalActionCount) {
		this.totalActionCount = totalActionCount;
	}

	public long getOfflineActionCount() {
		return offlineActionCount;
	}

	public void setOfflineActionCount(final long offlineActionCount) {
		this.offlineActionCount = offlineActionCount;
	}

	public long getStarredActionCount() {
		return starredActionCount;
	}

	public void setStarredActionCount(final long starredActionCount) {
		this.starredActionCount = starredActionCount;
	}

	public long getTotalApplicationsWithActions() {
		return totalApplicationsWithActions;
	}

	public void setTotalApplicationsWithActions(final long totalApplicationsWithActions) {
		this.totalApplicationsWithActions = totalApplicationsWithActions;
	}

	public long getMaximumActionsPerApplication() {
		return maximumActionsPerApplication;
	}

	public void setMaximumActionsPerApplication(final long maximumActionsPerApplication) {
		this.maximumActionsPerApplication = maximumActionsPerApplication;
	}

	/**
	 * Lists the fields in declaration order as name=value pairs inside brackets, for example
	 * ApplicationActionStats [totalActionCount=3, offlineActionCount=0, ...].
	 */
	@Override
	public String toString() {
		return "ApplicationActionStats [totalActionCount=" + totalActionCount + ", offlineActionCount=" + offlineActionCount + ", starredActionCount=" + starredActionCount
				+ ", totalApplicationsWithActions=" + totalApplicationsWithActions + ", maximumActionsPerApplication=" + maximumActionsPerApplication + "]";
	}

}
