package com.torneno.applications;

import org.apache.struts.action.ActionForm;
import org.apache.struts.upload.FormFile;

/**
 * Struts form of the import screen: the uploaded package, the dry-run choice, and the results
 * that the action stores for the page.
 */
public class ImportApplicationsForm extends ActionForm {

    private FormFile file;
    private boolean dryRun;
    private DryRunResults dryRunResults;
    private ImportDetails importResults;

    public FormFile getFile() {
        return file;
    }

    public void setFile(FormFile file) {
        this.file = file;
    }

    /**
     * The name of the uploaded package, or null when no file was sent.
     */
    public String getFileName() {
        return file == null ? null : file.getFileName();
    }

    public boolean isDryRun() {
        return dryRun;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public DryRunResults getDryRunResults() {
        return dryRunResults;
    }

    public void setDryRunResults(DryRunResults dryRunResults) {
        this.dryRunResults = dryRunResults;
    }

    public ImportDetails getImportResults() {
        return importResults;
    }

    public void setImportResults(ImportDetails importResults) {
        this.importResults = importResults;
    }
}
