package com.torneno.applications;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentService;

import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public final class ApplicationUtils {
	
	/**
	 * Built once when the class loads, using the administrator context rather than any caller's
	 * context.
	 */
	private final static ApplicationService adminApplicationService;
	
	static {
		adminApplicationService = ServiceLocator.getApplicationService(ServiceLocator
				.getAdministratorServiceContext());		
	}
	
	private ApplicationUtils() {
		// do not instantiate directly
	}

	public static boolean validateName(final String name) {
		// Name should not be null or blank
		if (StringUtils.isBlank(name)) {
			return false;
		}
		return true;
	}

	/**
	 * Accepts 1 to 256 characters, each an ASCII letter, digit, underscore or hyphen.
	 */
	public static boolean validateUrlIdentifier(final String urlIdentifier) {
		// Fix the max length to 256
		final int urlIdentifierMaxLength = 256;
		// Fix the regex pattern
		final String urlIdentifierPatternString = "([a-zA-Z]|[0-9]|[_]|[-])+";

		// Check if the given identifier is blank or too long
		// Try to match the given pattern
		if (StringUtils.isBlank(urlIdentifier) || urlIdentifier.length() > urlIdentifierMaxLength || !Pattern.matches(urlIdentifierPatternString, urlIdentifier)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns an empty string when the name is blank or contains only characters that get
	 * stripped.
	 */
	public static String generateUrlIdentifier(final String applicationName) {
		// Fix the max length of auto generated key
		final int maxURLILength = 30;
		String urlIdentifier = "";

		// Check if the given name is valid
		if (StringUtils.isBlank(applicationName)) {
			return urlIdentifier;
		}

		urlIdentifier = applicationName;

		// Replace all special chars except white space and hyphen
		urlIdentifier = urlIdentifier.replaceAll("[\\W&&[^- ]]", "");
		urlIdentifier = urlIdentifier.trim();

		if (!StringUtils.isBlank(urlIdentifier)) {

			// If the length exceed the max limit
			if (urlIdentifier.length() > maxURLILength) {
				// Truncate the string to max length
				urlIdentifier = urlIdentifier.substring(0, maxURLILength);
				// Trim white spaces
				urlIdentifier = urlIdentifier.trim();
				// Replace white space with underscore
				urlIdentifier = urlIdentifier.replace(' ', '_');

				// Cut off at the last underscore so that a truncated word is dropped
				final int lastUnderscore = urlIdentifier.lastIndexOf('_');
				// With no underscore at all, the full 30-character cut is kept.
				if (lastUnderscore != -1) {
					urlIdentifier = urlIdentifier.substring(0, lastUnderscore);
				}
			} else {
				// If the length of url Identifier is okay replace the white space directly
				urlIdentifier = urlIdentifier.replace(' ', '_');
			}

			// Convert to lower case
			urlIdentifier = urlIdentifier.toLowerCase(Locale.US);
		}
		return urlIdentifier;
	}

	/*
	 * The home application is created in ApplicationsConfig
	 */
	public static Application getHomeApplication(ServiceContext sc) throws PrivilegeException, ApplicationNotFoundException {
		// Uses the caller's context, so a caller without access to the home application gets the
		// PrivilegeException.
		ContentService cs = ServiceLocator.getContentService(sc);
		ApplicationService as = ServiceLocator.getApplicationService(sc);
		// Get the home application id from its system uuid
		final Long homeApplicationId = cs.getIdByUuid("SYSTEM_APPLICATIONS_HOME");
		return as.getApplication(homeApplicationId);
	}
	
	/**
	 * Returns true if the url identifier is in use by another application, 
	 * false if no application uses it. 
	 * 
	 * @param urlIdentifier 
	 *     The url identifier that should be checked for uniqueness.
	 * @param application 
	 *     The application that possesses the url identifier being checked.
	 * @return whether the url identifier is taken by a different application
	 */
	public static boolean isUrlIdentifierInUseByOther(String urlIdentifier, Application application) throws PrivilegeException {
		try {
			// The lookup uses the administrator service, so an application the caller cannot see
			// still counts as a user of the identifier.
			Application urlApp = adminApplicationService.getApplication(urlIdentifier);
			// When the given application has no id yet, as before it is created, any existing
			// match counts as in use by another.
			if (urlApp != null && application.getId() != null) {
				if (urlApp.getId().equals(application.getId())) {
					return false;
				}
			}
			return true;
		} catch (ApplicationNotFoundException e) {
			return false;
		}
	}
}
