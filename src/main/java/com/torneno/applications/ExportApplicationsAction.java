/*
 * Struts action that exports selected applications to a content folder as a package. prepare
 * checks that an ID was chosen and, for a single application with no package name yet, fills the
 * name from the application's name with invalid document characters removed. validate checks the
 * name, the folder ID and the caller's access level on that folder. main exports the de-duplicated
 * IDs through exportApplications, which runs the export facade and passes the zip document, log
 * document and driver to sendExportReadyNotification. That method counts results, picks a
 * localized subject, notifies the exporting user and returns the attributes that main stores on
 * the form.
 */
package com.torneno.applications;

import com.torneno.ac.Constants;
import com.torneno.asi.components.common.Decorators;
import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.i18n.LocaleUtils;
import com.torneno.ix.ExportDriver;
import com.torneno.ix.ExportFacade;
import com.torneno.ix.ExportResult;
import com.torneno.ix.LocalIdMap;
import com.torneno.ix.Type;
import com.torneno.ix.diagnostics.Diagnostic;
import com.torneno.ix.diagnostics.Diagnostics;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidNotificationTypeException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.content.exceptions.InvalidTypeMaskException;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.util.BundleUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class ExportApplicationsAction extends BaseUpdateAction {

  private static final Logger LOG = Logger.getLogger(ExportApplicationsAction.class.getName());

  private static final String INVALID_NAME_MESSAGE_KEY = "export.invalidPackageName";
  private static final String EMPTY_NAME_MESSAGE_KEY = "export.emptyPackageName";
  private static final String INVALID_FOLDER_MESSAGE_KEY = "export.invalidFolder";
  private static final String PRIVILEGES_MESSAGE_KEY = "export.insufficientPrivileges";
  /**
   * Form property names that validate attaches errors to, so each error is keyed to its field.
   */
  private static final String FOLDER_ID_PROPERTY = "exportFolderId";
  private static final String PACKAGE_NAME_PROPERTY = "exportPackageName";
  /**
   * Keys of the notification attribute map; the same map is returned to main and stored on the
   * form as the export results.
   */
  private static final String DOC_ID = "docId";
  private static final String DOC_NAME = "docName";
  private static final String FOLDER_ID = "folderId";
  private static final String FOLDER_NAME = "folderName";
  private static final String EXPORTED_COUNT = "exportedCount";
  private static final String EXPECTED_COUNT = "expectedCount";
  private static final String FAILED_COUNT = "failedCount";
  private static final String WARNING_COUNT = "warningCount";
  private static final String LOG_DOC_ID = "logDocId";
  private static final String LOG_DOC_NAME = "logDocName";
  private static final String SUBJECT = "subject";

  /**
   * Bundle and keys for the notification subject; getNotificationSubject picks one key from the
   * failed and warning counts.
   */
  private static final String NOTIFICATION_TEXT_BUNDLE = "text.java.com.torneno.applications.ExportApplicationsAction";
  private static final String EXPORT_COMPLETED_NO_ERRORS = "ExportCompletedNoErrors";
  private static final String EXPORT_COMPLETED_WITH_ERRORS = "ExportCompletedWithErrors";
  private static final String EXPORT_COMPLETED_WITH_WARNINGS = "ExportCompletedWithWarnings";
  private static final String EXPORT_COMPLETED_WITH_ERRORS_AND_WARNINGS = "ExportCompletedWithErrorsAndWarnings";

  @Override
  public ActionForward prepare(ActionMapping m, ActionForm f, HttpServletRequest q,
      HttpServletResponse r) {
    //Initialize optional properties and determine next forward
    ServiceContext sc = WebServiceContextFactory.getServiceContext(q);
    ApplicationsForm appForm = (ApplicationsForm)f; 
    Long[] appIds = appForm.getAppIds();
    
    // A null or empty array, or a null first element, counts as nothing selected; later elements
    // are not checked.
    if(appIds == null || appIds.length == 0 || appIds[0] == null) {
      LOG.error("No application selected for export.");
      addError(q, ErrorCode.APPLICATION_EXPORT_NO_APP_SELECTED);
      // Errors in prepare go to the success forward with the background decorator reset to
      // environmentContent, instead of opening the prepare page.
      return resetDecoratorAndForward(q, m.findForward("success"));      
    }
    
    // A name is suggested only for a single application and only when the form's name is blank, so
    // a name already entered is kept.
    if(appIds.length == 1 && StringUtils.isBlank(appForm.getExportPackageName())) {
      Long appId = appIds[0];
      try {
        ApplicationService as = ServiceLocator.getApplicationService(sc);
        Application app = as.getApplication(appId);
        String validPackageName =
            Constants.INVALID_DOCNAME_CHARS_PATTERN.matcher(app.getName()).replaceAll("");
        appForm.setExportPackageName(validPackageName);
      } catch(ApplicationNotFoundException e) {
        LOG.error(e.getLocalizedMessage(sc.getLocale()));
        addError(q, ErrorCode.APPLICATION_NOT_FOUND_BY_ID);
        return resetDecoratorAndForward(q, m.findForward("success"));
      } catch(PrivilegeException e) {
        LOG.error("The user " + sc.getIdentity().getIdentity() + " does not have sufficient "
            + "privileges to export the application with ID=" + appId);
        addError(q, ErrorCode.APPLICATION_INSUFFICIENT_PRIVILEGES);
        return resetDecoratorAndForward(q, m.findForward("success"));
      } catch(Exception e) {
        LOG.error("Failed to export application with ID=" + appId, e);
        addError(q, ErrorCode.APPLICATION_EXPORT_FAILED);
        return resetDecoratorAndForward(q, m.findForward("success"));
      } 
    }
    
    return m.findForward("prepare");
  }  
  
  @Override
  public ActionErrors validate(ActionMapping m, ActionForm f, HttpServletRequest q, String currentStep) {
    ActionErrors errors = new ActionErrors();
    ApplicationsForm appForm = (ApplicationsForm)f;
    
    //If the name field is blank or it contains invalid characters, display an error message.
    String packageName = appForm.getExportPackageName();

    // The two name errors are exclusive: a blank name is not tested against the pattern.
    if(StringUtils.isBlank(packageName)) {
      errors.add(PACKAGE_NAME_PROPERTY, new ActionError(EMPTY_NAME_MESSAGE_KEY));
    } else if(Constants.INVALID_DOCNAME_CHARS_PATTERN.matcher(packageName).find()) {
      errors.add(PACKAGE_NAME_PROPERTY, new ActionError(INVALID_NAME_MESSAGE_KEY));
    }

    Long folderId = appForm.getExportFolderId();
    // Zero is treated the same as a missing folder ID.
    if(folderId == null || folderId == 0) {
      errors.add(FOLDER_ID_PROPERTY, new ActionError(INVALID_FOLDER_MESSAGE_KEY));
    }

    ServiceContext sc = WebServiceContextFactory.getServiceContext(q);
    ContentService cs = ServiceLocator.getContentService(sc);

    try {
      Integer accessLevel = cs.getAccessLevel(appForm.getExportFolderId(), 2);
      // A returned level below 2 adds the privileges error on the same property as an invalid
      // folder.
      if(accessLevel.intValue() < 2) {
        errors.add(FOLDER_ID_PROPERTY, new ActionError(PRIVILEGES_MESSAGE_KEY));
      }
    } catch(InvalidContentException e) {
      LOG.error("Content Folder with ID=" + folderId + " could not be retrieved", e);
      errors.add(FOLDER_ID_PROPERTY, new ActionError(INVALID_FOLDER_MESSAGE_KEY));
    } catch(InvalidTypeMaskException e) {
      LOG.error("There was an internal problem retrieving the access level for the Content folder with ID=" + folderId, e);
    }
    return errors;
  }

  @Override
  public ActionForward main(ActionMapping m, ActionForm f, HttpServletRequest q,
                            HttpServletResponse r) {

    ApplicationsForm appForm = (ApplicationsForm)f;

    ServiceContext sc = WebServiceContextFactory.getServiceContext(q);
    Long[] appIds = appForm.getAppIds();
    
    if(appIds == null || appIds.length == 0 || appIds[0] == null) {
      LOG.error("No application selected for export.");
      addError(q, ErrorCode.APPLICATION_EXPORT_NO_APP_SELECTED);
      // Unlike prepare, errors here go to the error forward without resetting the decorator.
      return m.findForward("error");
    }
    
    // Duplicate IDs collapse in the set, so an application selected twice is exported once.
    Set<Long> appIdsSet = new HashSet<>(Arrays.asList(appIds));
    
    try {
      Locale currentLocale = LocaleUtils.getCurrentLocale(q);
      Map<String, Object> exportResults = exportApplications(appIdsSet, appForm.getExportFolderId(), appForm.getExportPackageName(), sc, currentLocale);
      // Only the success path stores results on the form; every caught exception falls through to
      // the error forward.
      appForm.setExportResults(exportResults);
      return m.findForward("success");
    } catch(ApplicationNotFoundException e) {
      LOG.error(e.getLocalizedMessage(sc.getLocale()));
      addError(q, ErrorCode.APPLICATION_NOT_FOUND_BY_ID);
    } catch(PrivilegeException e) {
      LOG.error("The user " + sc.getIdentity().getIdentity() + " does not have sufficient "
          + "privileges to export the application(s) with id(s)=" + appIdsSet);
      addError(q, ErrorCode.APPLICATION_INSUFFICIENT_PRIVILEGES);
    } catch(Exception e) {
      LOG.error("Failed to export application(s) with id(s)=" + appIdsSet, e);
      addError(q, ErrorCode.APPLICATION_EXPORT_FAILED);
    }
    return m.findForward("error");
  }

  /**
   * Resets the decorator back to environmentContent.
   * @param q The HttpServletRequest for setting the decorator.
   * @param af The ActionForward for forwarding additional work to.
   * @return The ActionForward to resume further actions.
   */
  private ActionForward resetDecoratorAndForward(HttpServletRequest q, ActionForward af) {
    Decorators.setBackgroundTarget(q, "environmentContent");
    return af;
  }

  /**
   * Lets any facade exception propagate; main maps ApplicationNotFoundException and
   * PrivilegeException to specific errors and everything else to a generic failure.
   */
  protected Map<String, Object> exportApplications(Set<Long> appIds, Long folderId, String packageName, ServiceContext sc, Locale currentLocale) throws Exception {

    ContentService cs = ServiceLocator.getContentService(sc);
    ExportFacade exportFacade = new ExportFacade();

    LocalIdMap appLocalIdMap = new LocalIdMap();
    // All selected IDs go under the application type; no other object types are added to the map
    // here.
    appLocalIdMap.get(Type.APPLICATION).addAll(appIds);

    ExportResult result = exportFacade.export(appLocalIdMap, cs, sc, folderId, packageName);

    Document exportDoc = result.getZipDocument();
    Document logDoc = result.getLogDocument();
    ExportDriver driver = result.getDriver();

    // The current user's identity becomes the only recipient, even though the notification is sent
    // through an administrator context.
    String ntfUser = sc.getIdentity().getIdentity();

    return sendExportReadyNotification(ntfUser, driver, exportDoc, logDoc, currentLocale);
  }

  /**
   * Send a simple notification with data that acts as a link to the exported document or it's log file
   */
  private Map<String, Object> sendExportReadyNotification(String exportUser,
      ExportDriver driver, Document exportDocument,Document logDoc, Locale currentLocale)
      throws InvalidNotificationTypeException, IllegalArgumentException
  {
    // The notification service is obtained with the administrator context, not the caller's.
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    PortalNotificationService pns = ServiceLocator.getPortalNotificationService(sc);
    Map<String, Object> notificationAttributes = new HashMap<String, Object>();

    notificationAttributes.put(DOC_ID, exportDocument.getId());
    notificationAttributes.put(DOC_NAME, exportDocument.getName());

    // Folder ID and name come from the export document's parent.
    notificationAttributes.put(FOLDER_ID, exportDocument.getParent());
    notificationAttributes.put(FOLDER_NAME, exportDocument.getParentName());

    notificationAttributes.put(LOG_DOC_ID, logDoc.getId());
    notificationAttributes.put(LOG_DOC_NAME, logDoc.getName());

    // Expected is transported plus failed; for example, 5 exported and 1 failed give 6 expected.
    int expectedCount = driver.getTransported().size() + driver.getFailed().size();

    int exportedCount = driver.getTransported().size();
    int failedCount = driver.getFailed().size();
    Diagnostics diagnostics = driver.getDiagnostics();
    // Only warnings are counted; error diagnostics are not read here, so the subject's error cases
    // depend on failed objects alone.
    int warningCount = diagnostics.count(Diagnostic.Level.WARN);

    notificationAttributes.put(EXPORTED_COUNT, exportedCount);
    notificationAttributes.put(EXPECTED_COUNT, expectedCount);
    notificationAttributes.put(FAILED_COUNT, failedCount);
    notificationAttributes.put(WARNING_COUNT, warningCount);

    String subject = getNotificationSubject(failedCount, warningCount, exportDocument.getName(), currentLocale);
    notificationAttributes.put(SUBJECT, subject);

    // Sent to the single exporting user with no group IDs; the returned map is the same instance
    // passed as the notification's attributes.
    pns.notify(new String[] { exportUser }, new Long[0], "Collaboration", "EXPORT_COMPLETED", notificationAttributes);
    return notificationAttributes;
  }

  private String getNotificationSubject(int failedCount, int warningCount, String docName, Locale currentLocale) {
    ResourceBundle rb = BundleUtils.getBundle(NOTIFICATION_TEXT_BUNDLE, currentLocale);
    String subject;
    // Four cases by failed and warning counts: 2 failed and 0 warnings select
    // ExportCompletedWithErrors with arguments 2 and the document name, while 0 and 0 select the
    // no-errors text with only the name.
    if (failedCount > 0 && warningCount == 0) {
      subject = BundleUtils.getText(rb, EXPORT_COMPLETED_WITH_ERRORS, new Object[] {failedCount, docName});
    } else if (failedCount == 0 && warningCount > 0) {
      subject = BundleUtils.getText(rb, EXPORT_COMPLETED_WITH_WARNINGS, new Object[] {warningCount, docName});
    } else if (failedCount > 0 && warningCount > 0) {
      subject = BundleUtils.getText(rb, EXPORT_COMPLETED_WITH_ERRORS_AND_WARNINGS, new Object[] {failedCount, warningCount, docName});
    } else {
      subject = BundleUtils.getText(rb, EXPORT_COMPLETED_NO_ERRORS, new Object[] {docName});
    }
    return subject;
  }
}
