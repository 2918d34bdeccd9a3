/*
 * Turns a finished ImportDriver into ImportDetails. It first writes a text log document into the
 * IX system folder, then fills in the counts, the log references and a localized subject and
 * state. Both public entry points follow the same order: resolve the folder, create the log
 * document, then populate the properties, and the second entry point also attaches the local id
 * map and the error lists. The folder is looked up once per instance and cached in a field, so
 * later calls on the same helper reuse it. Subject texts come from the bundle named at
 * construction, or from the default bundle when the no-argument constructor is used.
 */
package com.torneno.applications;

import com.torneno.common.io.PrintStreamWithNewlineConfig;
import com.torneno.ix.ImportDriver;
import com.torneno.ix.LocalIdMap;
import com.torneno.ix.diagnostics.Diagnostic;
import com.torneno.ix.diagnostics.Diagnostics;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentOutputStream;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.knowledge.KnowledgeFolder;
import com.torneno.util.BundleUtils;

import java.io.PrintStream;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.io.FilenameUtils;

public class ImportResultHelper {

  /**
   * There is one key for each State. populateSubjectAndState chooses the key from the failed and
   * warning counts.
   */
  private static final String BUNDLE_KEY_IMPORT_NO_ERRORS = "ImportCompletedNoErrors";
  private static final String BUNDLE_KEY_IMPORT_WITH_ERRORS = "ImportCompletedWithErrors";
  private static final String BUNDLE_KEY_IMPORT_WITH_WARNINGS = "ImportCompletedWithWarnings";
  private static final String BUNDLE_KEY_IMPORT_WITH_ERRORS_AND_WARNINGS = "ImportCompletedWithErrorsAndWarnings";

  private static final String NOTIFICATION_TEXT_BUNDLE = "text.java.com.torneno.applications.ImportApplicationsAction";

  private final String bundleName;

  /**
   * This field stays null until the first getIxFolder call, and the same folder object is then
   * returned for the life of this helper.
   */
  private KnowledgeFolder ixFolder;

  public ImportResultHelper() {
    this(NOTIFICATION_TEXT_BUNDLE);
  }

  public ImportResultHelper(String bundleName) {
    this.bundleName = bundleName;
  }

  /**
   * The locale used for the subject and log text comes from the caller's service context.
   */
  public ImportDetails getImportDetails(ImportDriver driver, String applicationName, ServiceContext sc) throws Exception {
    KnowledgeFolder importLogsFolder = getIxFolder(sc);
    Document importLogDoc = createImportLogDocument(importLogsFolder.getId(), applicationName, driver, sc);
    return getImportDetails(sc, driver, applicationName, importLogsFolder, importLogDoc, sc.getLocale());
  }

  /**
   * This does the same steps as getImportDetails and then copies the driver's diagnostics onto the
   * subclass fields. The log document is created before any of those fields are set.
   */
  public ImportDetailsWithErrorsAndIdMap getImportDetailsWithErrorsAndIdMap(ImportDriver driver, String applicationName, 
      ServiceContext sc) throws AppianException {
    KnowledgeFolder importLogsFolder = getIxFolder(sc);
    Document importLogDoc = createImportLogDocument(importLogsFolder.getId(), applicationName, driver, sc);
    ImportDetailsWithErrorsAndIdMap details = getImportDetailsWithErrorsAndIdMap(sc, driver, applicationName,
        importLogsFolder, importLogDoc, sc.getLocale());
    Diagnostics diagnostics = driver.getDiagnostics();
    // The local id map comes from the transported set, not from the diagnostics.
    LocalIdMap localIdMap = driver.getTransported().getLocalIdMap();
    details.setLocalIdMap(localIdMap);
    details.setPrimaryErrors(diagnostics.getErrors().getPrimary());
    details.setSecondaryErrors(diagnostics.getErrors().getSecondary());
    details.setTargetErrors(diagnostics.getErrors().getNotInPackage());
    details.setNoObjectAssociatedErrors(diagnostics.getErrors().getNoObjectAssociated());
    return details;
  }

  /**
   * The folder is looked up under the administrator service context rather than the caller's, by
   * the fixed "SYSTEM_FOLDER_IX" key at its current version.
   */
  public KnowledgeFolder getIxFolder(ServiceContext sc) throws AppianException {
    if (ixFolder == null) {
      ContentService contentService = ServiceLocator.getContentService(ServiceContextFactory
          .getAdministratorServiceContext());
      ixFolder = (KnowledgeFolder) contentService
          .getVersion("SYSTEM_FOLDER_IX", ContentConstants.VERSION_CURRENT);
    }
    return ixFolder;
  }

  /**
   * The document name is the package's base name plus ".import-log", with a "txt" extension. For
   * example, "MyApp.zip" becomes "MyApp.import-log". The upload uses UNIQUE_NONE.
   */
  private Document createImportLogDocument(Long targetCollabFolder, String packageName, ImportDriver driver, ServiceContext sc)
      throws AppianException {
    ContentService contentService = ServiceLocator.getContentService(sc);

    String logDocName = FilenameUtils.getBaseName(packageName) + ".import-log";
    Document logDoc = new Document(targetCollabFolder, logDocName, "txt");
    ContentOutputStream logDocCos = contentService.upload(logDoc, ContentConstants.UNIQUE_NONE);
    Locale locale = sc.getLocale();
    // Writes UTF-8 text with "\r\n" line endings, first the transport summary and then the trace.
    // The try block closes the stream before the document is read back below.
    try (PrintStream out = PrintStreamWithNewlineConfig.wrapUsingUtf8(logDocCos, "\r\n")) {
      driver.outputTransportSummary(locale, out);
      driver.outputTransportTrace(locale, true, out);
    }

    // The document is read back by the content id of the upload stream, at its original version,
    // so the returned Document carries the id and name used in the details.
    return (Document) contentService.getVersion(logDocCos.getContentId(), ContentConstants.VERSION_ORIGINAL);
  }

  private ImportDetails getImportDetails(ServiceContext sc, ImportDriver result, String applicationName,
      KnowledgeFolder logsFolder, Document logDoc, Locale locale) {
    ImportDetails details = new ImportDetails();
    setDetailsProperties(details, result, applicationName, logsFolder, logDoc, locale);
    return details;
  }

  private ImportDetailsWithErrorsAndIdMap getImportDetailsWithErrorsAndIdMap(ServiceContext sc, ImportDriver result, String applicationName,
      KnowledgeFolder logsFolder, Document logDoc, Locale locale) {
    ImportDetailsWithErrorsAndIdMap details = new ImportDetailsWithErrorsAndIdMap();
    setDetailsProperties(details, result, applicationName, logsFolder, logDoc, locale);
    return details;
  }

  private void setDetailsProperties(ImportDetails details, ImportDriver result, String applicationName,
      KnowledgeFolder logsFolder, Document logDoc, Locale locale) {
    // The expected count is derived rather than read: 8 transported plus 2 failed gives expected
    // 10, imported 8 and failed 2.
    int expectedCount = result.getTransported().size() + result.getFailed().size();
    int importedCount = result.getTransported().size();
    int failedCount = result.getFailed().size();
    Diagnostics diagnostics = result.getDiagnostics();
    int warningCount = diagnostics.count(Diagnostic.Level.WARN);
    details.setApplicationName(applicationName);
    details.setNumImported(importedCount);
    details.setNumExpected(expectedCount);
    details.setNumFailed(failedCount);
    details.setNumWarnings(warningCount);
    details.setLogFolderId(logsFolder.getId());
    details.setLogFolderName(logsFolder.getName());
    details.setLogDocumentId(logDoc.getId());
    details.setLogDocumentName(logDoc.getName());
    // This must run last because it reads the failed count, the warning count and the application
    // name back from the details.
    populateSubjectAndState(details, locale);
  }

  /**
   * The four branches cover every combination of failures being present or absent and warnings
   * being present or absent. Each message key gets different arguments: 2 failures with 0 warnings
   * gives Errors with (2, name), 3 and 4 give ErrorAndWarnings with (3, 4, name), and 0 and 0 give
   * Success with the name only.
   */
  private void populateSubjectAndState(ImportDetails importDetails, Locale locale) {
    int failedCount = importDetails.getNumFailed();
    int warningCount = importDetails.getNumWarnings();
    ImportDetails.State state;
    String subject;
    String appName = importDetails.getApplicationName();
    // The bundle is loaded on every call for the given locale rather than cached.
    ResourceBundle rb = BundleUtils.getBundle(bundleName, locale);
    if (failedCount > 0 && warningCount == 0) {
      state = ImportDetails.State.Errors;
      subject = BundleUtils.getText(rb, BUNDLE_KEY_IMPORT_WITH_ERRORS, failedCount, appName);
    } else if (failedCount == 0 && warningCount > 0) {
      state = ImportDetails.State.Warnings;
      subject = BundleUtils.getText(rb, BUNDLE_KEY_IMPORT_WITH_WARNINGS, warningCount, appName);
    } else if (failedCount > 0 && warningCount > 0) {
      state = ImportDetails.State.ErrorAndWarnings;
      subject = BundleUtils.getText(rb, BUNDLE_KEY_IMPORT_WITH_ERRORS_AND_WARNINGS, failedCount, warningCount, appName);
    } else {
      state = ImportDetails.State.Success;
      subject = BundleUtils.getText(rb, BUNDLE_KEY_IMPORT_NO_ERRORS, appName);
    }
    importDetails.setSubject(subject);
    importDetails.setState(state);
  }
}
