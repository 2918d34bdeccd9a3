/*
 * Struts form bean carrying request data for application list operations: the selected application
 * ids, a publish flag, an application name and export details. ApplicationUpdateAction reads the
 * ids and the publish flag, and rejects a null id array.
 */
package com.torneno.applications;

import java.util.Map;

import org.apache.struts.action.ActionForm;

public class ApplicationsForm extends ActionForm {

    /**
     * Stored as given, without copying, so later changes to the array a caller passed show
     * through.
     */
    private Long[] appIds;
    /**
     * Starts false until setPublish is called.
     */
    private boolean publish;
    private String applicationName;
    private String exportPackageName;
    private Long exportFolderId;
    /**
     * Holds whatever map is set, keyed by string; the form itself neither reads nor changes it.
     */
    private Map<String, Object> exportResults;

    public ApplicationsForm() {
        super();
    }

    public void setAppIds(Long[] appIds) {
        this.appIds = appIds;
    }

    public Long[] getAppIds() {
        return this.appIds;
    }

    /**
     * @return the publish
     */
    public boolean getPublish() {
        return this.publish;
    }

    /**
     * @param publish
     *            the publish to set
     */
    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public String getExportPackageName() {
        return this.exportPackageName;
    }

    public void setExportPackageName(String exportPackageName) {
        this.exportPackageName = exportPackageName;
    }

    /**
     * @return the exportFolderId
     */
    public Long getExportFolderId() {
        return exportFolderId;
    }

    /**
     * @param exportFolderId
     *            the exportFolderId to set
     */
    public void setExportFolderId(Long exportFolderId) {
        this.exportFolderId = exportFolderId;
    }

    /**
     * @return the applicationName
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * @param applicationName
     *            the applicationName to set
     */
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public Map<String, Object> getExportResults() {
        return this.exportResults;
    }

    public void setExportResults(Map<String, Object> exportResults) {
        this.exportResults = exportResults;
    }

}
