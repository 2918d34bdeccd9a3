package com.torneno.applications;

import com.torneno.suiteapi.applications.ApplicationActionBean;
import com.torneno.tempo.common.TempoUris;
import com.google.gwt.safehtml.shared.SafeUri;

import java.io.Serializable;
import java.util.Map;

/**
 * This bean contains both direct data mapped out from the Application Action and presentation
 * items such as HREF's and icon information used to render Applications and Actions.
 */
public class ApplicationActionPresentationBean extends ApplicationActionBean implements Serializable {
	private Long processModelId;
	private String formHref;
	private String initiateActionHref;
	private boolean favorite;
	private String favoriteLink;
	private String iconTitle;
	private String iconHref;
	private String clickThroughHref;
	private String relatedActionHref;
	private boolean isOfflineEnabled;

	public ApplicationActionPresentationBean() {
	}

	/**
	 * Instantiates this bean with data from a ApplicationActionBean
	 *
	 * @param actionBean
	 *            The data to be injected into the ApplicationActionBean
	 */
	public ApplicationActionPresentationBean(final ApplicationActionBean actionBean) {
		// Copies only the four identifying and text fields; the process model id, all hrefs,
		// favorite state and offline flag keep their defaults.
		this.setActionUuid(actionBean.getActionUuid());
		this.setDescription(actionBean.getDescription());
		this.setDisplayLabel(actionBean.getDisplayLabel());
		this.setProcessModelUuid(actionBean.getProcessModelUuid());
	}
	
	/**
	 * Sets no action UUID; favoriteLink must not be null, because asString() is called on it
	 * directly.
	 */
	public ApplicationActionPresentationBean(final 
			String displayLabel, 
			String description, 
			boolean isFavorite, 
			SafeUri favoriteLink, 
			String pmUuid, 
			Long pmId) {
		this.setDescription(description);
		this.setDisplayLabel(displayLabel);
		this.setFavorite(isFavorite);
		this.setProcessModelUuid(pmUuid);
		this.setProcessModelId(pmId);
		this.setFavoriteLink(favoriteLink.asString());		
	}
	
	
	/**
	 * @param processModelId
	 *            the processModelId to set
	 */
	public void setProcessModelId(final Long processModelId) {
		this.processModelId = processModelId;
	}

	/**
	 * @return the processModelId
	 */
	public Long getProcessModelId() {
		return this.processModelId;
	}
	
	

	/**
	 * @param formHref
	 *            the formHref to set
	 */
	public void setFormHref(final String formHref) {
		this.formHref = formHref;
	}

	/**
	 * @return the formHref
	 */
	public String getFormHref() {
		return this.formHref;
	}

	/**
	 * @param initiateActionHref
	 *            the initiateActionHref to set
	 */
	public void setInitiateActionHref(final String initiateActionHref) {
		this.initiateActionHref = initiateActionHref;
	}

	/**
	 * @return the initiateActionHref
	 */
	public String getInitiateActionHref() {
		return this.initiateActionHref;
	}

	/**
	 * @return the favorite
	 */
	public boolean isFavorite() {
		return this.favorite;
	}

	/**
	 * @param favorite
	 *            the favorite to set
	 */
	public void setFavorite(final boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * @param favoriteLink
	 *            the favoriteLink to set
	 */
	public void setFavoriteLink(final String favoriteLink) {
		this.favoriteLink = favoriteLink;
	}

	/**
	 * @return the favoriteLink
	 */
	public String getFavoriteLink() {
		return this.favoriteLink;
	}

	/**
	 * Returns the href of the icon to use as its source
	 *
	 * @return icon href
	 **/
	public String getIconHref() {
		return iconHref;
	}

	/**
	 * Sets the href of the icon
	 *
	 * @param href
	 */
	public void setIconHref(final String href) {
		iconHref = href;
	}

	public String getIconTitle() {
		return iconTitle;
	}

	/**
	 * Sets the title of the icon
	 *
	 * @param title
	 */
	public void setIconTitle(final String title) {
		iconTitle = title;
	}

	/**
	 * @return the clickThroughHref
	 */
	public String getClickThroughHref() {
		return clickThroughHref;
	}

	/**
	 * @param clickThroughHref
	 *            the clickThroughHref to set
	 */
	public void setClickThroughHref(final String clickThroughHref) {
		this.clickThroughHref = clickThroughHref;
	}

	/**
	 * @return the relatedActionHref
	 */
	public String getRelatedActionHref() {
		return relatedActionHref;
	}

	/**
	 * @param relatedActionHref the relatedActionHref to set
	 */
	public void setRelatedActionHref(final String relatedActionHref) {
		this.relatedActionHref = relatedActionHref;
	}

	/**
	 * Returns the opaque action id taken from the click-through href by matching it against
	 * the Tempo action URI template.
	 *
	 * @return the opaque ID, or null if there is no click-through href or it cannot be matched
	 */
	public String getOpaqueId() {
		// Without a click-through href there is nothing to match, so return before reaching the
		// template.
		if (clickThroughHref == null) {
			return null;
		}

		// Any failure here, whether a non-matching URI or a value that is not a String, becomes
		// null rather than an exception.
		try {
        	Map<String, Object> result = TempoUris.Templates.ACTION.match(clickThroughHref);
        	return (String) result.get(TempoUris.Key.OPAQUE_ACTION_ID.getKey());
        }
        catch (Exception e) {
        	return null;
        }
	}

	/**
	 * When true indicates the Application Action is enabled for offline use
	 *
	 * @return whether the action is offline enabled
	 */
	public boolean isOfflineEnabled() {
		return isOfflineEnabled;
	}

	/**
	 * Sets whether the ApplicationAction is enabled for offline use
	 * @param isOfflineEnabled
	 */
	public void setOfflineEnabled(final boolean isOfflineEnabled) {
		this.isOfflineEnabled = isOfflineEnabled;
	}
}
