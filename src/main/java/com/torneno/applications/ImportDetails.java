/*
 * Mutable holder for the outcome of one application import: object counts, references to the
 * import log folder and document, a localized subject line and a State. ImportResultHelper fills
 * it from an ImportDriver, and ImportApplicationsAction copies its fields into the completion
 * notification and stores it on the form.
 */
package com.torneno.applications;

public class ImportDetails {
  /**
   * ImportResultHelper picks the state from the failed and warning counts. Only failures gives
   * Errors, only warnings gives Warnings, both gives ErrorAndWarnings, and neither gives Success.
   */
  public enum State {
    Success, Warnings, Errors, ErrorAndWarnings
  }

  private State state;
  private String applicationName;
  private String parametersFilename;
  private String secondaryPackageName;
  /**
   * The int counts default to 0 until they are set. As filled by ImportResultHelper, numExpected
   * always equals numImported plus numFailed. For example, 8 imported and 2 failed give an
   * expected count of 10.
   */
  private int numImported;
  private int numExpected;
  private int numFailed;
  /**
   * This counts diagnostics at WARN level, which is separate from numFailed. An import can
   * therefore have failures with zero warnings, or warnings with no failures.
   */
  private int numWarnings;
  /**
   * The log ids are boxed Longs and stay null until they are set.
   */
  private Long logFolderId;
  private String logFolderName;
  private Long logDocumentId;
  private String logDocumentName;
  /**
   * This is the localized message text chosen together with the state, and it is sent as the
   * notification's "subject" attribute.
   */
  private String subject;

  public State getState() {
    return state;
  }

  public void setState(State state) {
    this.state = state;
  }

  public String getApplicationName() {
    return applicationName;
  }

  public void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }

  public String getParametersFilename() {
    return parametersFilename;
  }

  public void setParametersFilename(String parametersFilename) {
    this.parametersFilename = parametersFilename;
  }

  public String getSecondaryPackageName() {
    return secondaryPackageName;
  }

  public void setSecondaryPackageName(String secondaryPackageName) {
    this.secondaryPackageName = secondaryPackageName;
  }

  public int getNumImported() {
    return numImported;
  }

  public void setNumImported(int numImported) {
    this.numImported = numImported;
  }

  public int getNumExpected() {
    return numExpected;
  }

  public void setNumExpected(int numExpected) {
    this.numExpected = numExpected;
  }

  public int getNumFailed() {
    return numFailed;
  }

  public void setNumFailed(int numFailed) {
    this.numFailed = numFailed;
  }

  public int getNumWarnings() {
    return numWarnings;
  }

  public void setNumWarnings(int numWarnings) {
    this.numWarnings = numWarnings;
  }

  public Long getLogFolderId() {
    return logFolderId;
  }

  public void setLogFolderId(Long logFolderId) {
    this.logFolderId = logFolderId;
  }

  public String getLogFolderName() {
    return logFolderName;
  }

  public void setLogFolderName(String logFolderName) {
    this.logFolderName = logFolderName;
  }

  public Long getLogDocumentId() {
    return logDocumentId;
  }

  public void setLogDocumentId(Long logDocumentId) {
    this.logDocumentId = logDocumentId;
  }

  public String getLogDocumentName() {
    return logDocumentName;
  }

  public void setLogDocumentName(String logDocumentName) {
    this.logDocumentName = logDocumentName;
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }
}
