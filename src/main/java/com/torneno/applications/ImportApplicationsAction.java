/*
 * Handles an upload of an application package, either as a dry run or as a real import. validate
 * rejects a missing file, a blank file name or a name not ending in ".zip", and records the
 * problem against the "file" property. main reads the uploaded stream and calls ImportFacade. A
 * dry run stores its results on the form and forwards to "prepare". A real import goes through
 * doImport, which also sends an "import completed" portal notification to the requesting user,
 * then stores the details on the form and forwards to "success". Any exception is logged and added
 * as a request error, and the request is forwarded to "error" after the decorator background
 * target is reset.
 */
package com.torneno.applications;

import com.torneno.asi.components.common.Decorators;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.i18n.LocaleUtils;
import com.torneno.ix.ImportFacade;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidNotificationTypeException;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.google.common.collect.Maps;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * Only POST is declared as a supported method for this action.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class ImportApplicationsAction extends BaseUpdateAction {
  private static final Logger LOG = Logger.getLogger(ImportApplicationsAction.class);

  private static final String ZIP_EXTENSION = ".zip";
  private static final String FILE_PROPERTY = "file";
  private static final String INVALID_FILE_EXTENSION_MESSAGE_KEY = "import.invalidFileExtension";
  private static final String INVALID_IMPORT_FILE_MESSAGE_KEY = "import.invalidImportFile";
  /**
   * This key and the ones after it, up to SUBJECT, name the attributes of the notification map
   * built in sendImportReadyNotification.
   */
  private static final String DOC_NAME = "docName";
  private static final String IMPORTED_COUNT = "importedCount";
  private static final String EXPECTED_COUNT = "expectedCount";
  private static final String FAILED_COUNT = "failedCount";
  private static final String WARNING_COUNT = "warningCount";
  private static final String LOG_FOLDER_ID = "logFolderId";
  private static final String LOG_FOLDER_NAME = "logFolderName";
  private static final String LOG_DOC_ID = "logDocId";
  private static final String LOG_DOC_NAME = "logDocName";
  private static final String SUBJECT = "subject";

  /**
   * The checks run in order and return at the first failure, so at most one error is ever added.
   * An empty ActionErrors means the upload passed.
   */
  @Override
  public ActionErrors validate(ActionMapping mapping, ActionForm form, HttpServletRequest request, String currentStep) {
    ActionErrors errors = new ActionErrors();
    ImportApplicationsForm importForm = (ImportApplicationsForm) form;
    FormFile formFile = importForm.getFile();
    if (formFile == null || StringUtils.isBlank(formFile.getFileName())) {
      errors.add(FILE_PROPERTY, new ActionError(INVALID_IMPORT_FILE_MESSAGE_KEY));
      return errors;
    }
    // The comparison is case-insensitive because the name is lower-cased first. "Apps.ZIP" passes,
    // while "apps.tar" gets the invalid-extension error.
    if (!formFile.getFileName().toLowerCase().endsWith(ZIP_EXTENSION)) {
      errors.add(FILE_PROPERTY, new ActionError(INVALID_FILE_EXTENSION_MESSAGE_KEY));
      return errors;
    }

    return errors;
  }

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    ImportApplicationsForm importForm = (ImportApplicationsForm) form;
    FormFile formFile = importForm.getFile();
    String fileName = importForm.getFileName();
    // The dry-run flag decides which forward is used and whether any notification is sent; only
    // the real import path notifies.
    final boolean isDryRun = importForm.isDryRun();
    final ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
    final Locale currentLocale = LocaleUtils.getCurrentLocale(request);
    try {
      InputStream inputStream = formFile.getInputStream();
      if (isDryRun) {
        ImportFacade importFacade = ApplicationContextHolder.getBean(ImportFacade.class);
        // The dry run is given a new, empty String-to-String map, so no entries are passed through
        // that argument.
        final DryRunResults dryRunResults = importFacade.doImportDryRun(inputStream, Maps.<String, String> newHashMap(),
            serviceContext, currentLocale);
        importForm.setDryRunResults(dryRunResults);
        return mapping.findForward("prepare");
      }

      // The real import uses the form's getFileName value, while the log messages below use the
      // uploaded FormFile's own name.
      ImportDetails importDetails = doImport(inputStream, fileName, serviceContext, currentLocale);
      importForm.setImportResults(importDetails);
      return mapping.findForward("success");

    } catch (AppianRuntimeException e) {
      // An AppianRuntimeException is converted with toAppianException, so it reaches the same
      // addError overload as the checked exception below. This catch must stay ahead of the
      // Throwable catch, or it would never be reached.
      LOG.error("Error when importing applications using file: " + formFile.getFileName(), e);
      addError(request, e.toAppianException());
    } catch (AppianException ae) {
      LOG.error("Error when importing applications using file: " + formFile.getFileName(), ae);
      addError(request, ae);
    } catch (Throwable e) {
      // Any other failure, including Errors, is reported with the generic
      // APPLICATION_IMPORT_FAILED code rather than the exception's own details.
      LOG.error("Error when importing applications using file: " + formFile.getFileName(), e);
      addError(request, ErrorCode.APPLICATION_IMPORT_FAILED);
    }
    // Reached only when one of the catches ran, because both successful paths return earlier.
    return resetDecoratorAndForward(request, mapping.findForward("error"));
  }
  
  /**
   * The notification is sent only after the facade import returns. If sending it throws, the
   * exception reaches main's catches, so the user sees the error forward even though the import
   * itself already completed.
   */
  protected ImportDetails doImport(InputStream inputStream, String fileName, ServiceContext serviceContext,
      Locale currentLocale) throws Exception {
    ImportFacade importFacade = ApplicationContextHolder.getBean(ImportFacade.class);
    ImportDetails importDetails = importFacade.doImport(inputStream, fileName, serviceContext, currentLocale);
    sendImportReadyNotification(importDetails, serviceContext);
    return importDetails;
  }
  
  /**
   * Copies the counts, log folder and document references and the subject from the import details
   * into a map. The notification is addressed only to the current user's identity, with an empty
   * Long array as the second recipient list and the fixed "Collaboration" / "IMPORT_COMPLETED"
   * pair.
   */
  private void sendImportReadyNotification(ImportDetails importDetails, ServiceContext serviceContext)
      throws InvalidNotificationTypeException {
    PortalNotificationService portalNotificationService = ServiceLocator.getPortalNotificationService(serviceContext);
    Map<String, Object> notificationAttributes = new HashMap<>();
    notificationAttributes.put(DOC_NAME, importDetails.getApplicationName());
    notificationAttributes.put(IMPORTED_COUNT, importDetails.getNumImported());
    notificationAttributes.put(EXPECTED_COUNT, importDetails.getNumExpected());
    notificationAttributes.put(FAILED_COUNT, importDetails.getNumFailed());
    notificationAttributes.put(WARNING_COUNT, importDetails.getNumWarnings());
    notificationAttributes.put(LOG_FOLDER_ID, importDetails.getLogFolderId());
    notificationAttributes.put(LOG_FOLDER_NAME, importDetails.getLogFolderName());
    notificationAttributes.put(LOG_DOC_ID, importDetails.getLogDocumentId());
    notificationAttributes.put(LOG_DOC_NAME, importDetails.getLogDocumentName());
    notificationAttributes.put(SUBJECT, importDetails.getSubject());
    portalNotificationService.notify(new String[] { serviceContext.getIdentity().getIdentity() }, new Long[0],
        "Collaboration", "IMPORT_COMPLETED", notificationAttributes);
  }

  /**
   * Sets the request's decorator background target to "environmentContent" and then returns the
   * given forward unchanged. It is only used on the error path.
   */
  private ActionForward resetDecoratorAndForward(HttpServletRequest request, ActionForward forward) {
    Decorators.setBackgroundTarget(request, "environmentContent");
    return forward;
  }

}
