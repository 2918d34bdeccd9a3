/*
 * Turns a grid's sort attribute into an application column index through a fixed lookup table
 * built once at class load.
 */
package com.torneno.applications;

import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.suiteapi.applications.Application;

import java.util.HashMap;
import java.util.Map;

public final class ApplicationsPagingPropertyMapper {

	private ApplicationsPagingPropertyMapper() {
		//static utility class, do not instantiate
	}

	private static final Map<String, Integer> GRID_PROPERTIES_MAP = new HashMap<String, Integer>();

	private static final String DEFAULT_KEY = "default";
	static {
		GRID_PROPERTIES_MAP.put(DEFAULT_KEY, Application.COLUMN_NAME);
		GRID_PROPERTIES_MAP.put("name", Application.COLUMN_NAME);
		GRID_PROPERTIES_MAP.put("creator", Application.COLUMN_CREATOR);
		GRID_PROPERTIES_MAP.put("updatedTimestamp", Application.COLUMN_UPDATED_TIMESTAMP);
	}

	/**
	 * Only the first attribute mapped for the Application class is used; a null argument or an
	 * empty array falls back to the default key, the name column, and an unknown property returns
	 * null.
	 */
	public static Integer mapSortAttributeToColumnIndex(final ColumnSortAttribute c) {
		String property = DEFAULT_KEY;
		if (c != null) {
			String[] properties = c.getAttribute(Application.class);
			if (properties.length != 0) {
				property = properties[0];
			}
		}
		return GRID_PROPERTIES_MAP.get(property);
	}

}
