/*
 * Treats each secured application as its own parent, reporting no parent name.
 */
package com.torneno.applications.security;

import com.torneno.rules.security.ContentSecurityHelper;

import javax.servlet.http.HttpServletRequest;

public class ApplicationSecurityHelper extends ContentSecurityHelper
{
	// The parent is the object being secured itself
	@Override
	public Long getParentId(final Long id, HttpServletRequest request)
	{
		return id;
	}

	/**
	 * No separate parent exists, so there is no name.
	 */
	@Override
	public String getParentName(final Long parentId, HttpServletRequest request)
	{
		return null;
	}
}
