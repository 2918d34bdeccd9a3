/*
 * Stores application objects as content items under the applications root and handles their
 * creation, lookup, paging, deletion, role maps and a shared default-application setting. Every
 * edit follows the same path: lock the content item, reload its current version, change that copy,
 * write back only chosen columns, and unlock in a finally block. Before anything is stored, names,
 * URL identifiers, action references and datatype references are validated or repaired. The
 * default application lives in one preferences content item that is cached in a static cache and
 * guarded by the class monitor.
 */
package com.torneno.applications;

import com.torneno.cache.Cache;
import com.torneno.cache.CacheFactory;
import com.torneno.cache.CacheManager;
import com.torneno.content.IdByUuidCache;
import com.torneno.core.expr.server.fn.object.AppianObjectRuntimeException;
import com.torneno.ix.Haul;
import com.torneno.ix.Type;
import com.torneno.ix.data.binders.datatype.TypeRefBinder;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.applications.ActionNotFoundException;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationAction;
import com.torneno.suiteapi.applications.ApplicationNavigationItem;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationRoleMap;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.applications.InvalidActionException;
import com.torneno.suiteapi.applications.InvalidApplicationException;
import com.torneno.suiteapi.applications.InvalidNavigationItemException;
import com.torneno.suiteapi.applications.UnavailableApplicationException;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentFilter;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.CustomContent;
import com.torneno.suiteapi.content.exceptions.ContentExpiredException;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.HasChildrenException;
import com.torneno.suiteapi.content.exceptions.IllegalRecursionException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.content.exceptions.InvalidTypeMaskException;
import com.torneno.suiteapi.content.exceptions.NotLockOwnerException;
import com.torneno.suiteapi.content.exceptions.PendingApprovalException;
import com.torneno.type.util.DatatypeUtils;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;

/**
 * Implementation class for application objects
 */
public class ApplicationServiceJavaImpl implements ApplicationService {
  /**
   * Logs under the interface's category rather than this class, so entries from every
   * implementation share one logger name.
   */
  private static final Logger LOG = Logger.getLogger(ApplicationService.class);

  /**
   * Acts as the caller; this and sc are null after the no-argument constructor, so
   * setServiceContext must run before any instance method that reads them.
   */
  private ContentService contentService;
  /**
   * Supplies the caller's identity, recorded as creator or last modifier, and the locale used to
   * format error arguments and warnings.
   */
  private ServiceContext sc;

  private final static String PREFERENCES_OBJECT_UUID = "SYSTEM_APPLICATIONS_PREFERENCES";
  private final static String PREFERENCES_DEFAULT_APPLICATION = "DEFAULT_APPLICATION";

  private static final String APP_CACHE_CONFIG_KEY = "applications";
  /**
   * Static, so every instance shares the one cached preferences object built from the
   * "applications" cache settings.
   */
  private final static Cache applicationsCache;
  static {
    // Built at class load, so a cache manager must already be available when this class is first
    // used.
    CacheFactory factory = CacheManager.getInstance().getCacheFactory();
    applicationsCache = factory.createCache(APP_CACHE_CONFIG_KEY);
  }
  /**
   * Supplies the number of lock attempts and the delay between them used by lockApplication.
   */
  private final ApplicationsConfiguration config;

  /**
   * Built at class load from the administrator context; used where the caller's own rights must
   * not limit the lookup, such as URL searches and the preferences object.
   */
  private final static ContentService adminContentService = ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext());

  /**
   * Reads the applications configuration but leaves the context and content service null until
   * setServiceContext is called.
   */
  public ApplicationServiceJavaImpl(){
    this((ApplicationsConfiguration) ConfigurationFactory.getConfiguration(ApplicationsConfiguration.class), null, null);
  }

  /**
   * The content service and the context are stored as given; nothing checks that they belong to
   * the same user.
   */
  public ApplicationServiceJavaImpl(ApplicationsConfiguration config, ContentService contentService, ServiceContext serviceContext) {
    this.contentService = contentService;
    this.config = config;
    sc = serviceContext;
  }

  /**
   * Replaces both the context and the content service, so later calls act with sc's identity and
   * rights.
   */
  public void setServiceContext(ServiceContext sc) {
    this.sc = sc;
    contentService = ServiceLocator.getContentService(sc);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Long create(Application application) throws InvalidApplicationException, PrivilegeException {
    // A null application is rejected with the same error code that save uses.
    if (application == null) {
      throw new InvalidApplicationException(ErrorCode.APPLICATION_INVALID);
    }

    // Name and URL identifier checks run before anything is stored, so an invalid application
    // leaves no content behind.
    validateRequiredFields(application);
    try {
      // On a new application, the action references are checked against its own process models,
      // and missing action UUIDs are filled in on the same object before it is stored.
      validateActions(application, application);
    } catch (InvalidActionException e) {
      // The action error is rethrown as an application error, with its arguments formatted in the
      // caller's locale.
      throw new InvalidApplicationException(e.getErrorCode(), e.getErrorCodeArgumentsAsStringArray(sc.getLocale()));
    }

    try {
      // The creator is recorded as last modifier and is read again later by
      // addCreatorAsAdministrator.
      String creatorUsername = sc.getIdentity().getIdentity();
      application.setLastModifiedBy(creatorUsername);

      //If content has no parent set, by default set it to SYSTEM_APPLICATIONS_ROOT
      if (null == application.getParent()) {
        application.setParent(IdByUuidCache.getIdByUuidFromCache(contentService, "SYSTEM_APPLICATIONS_ROOT"));
      }
      // Deactivated datatype references are swapped out before the first store, so the new item
      // never holds them.
      updateDeactivatedDatatypes(application);
      Long id = contentService.create(application, ContentConstants.UNIQUE_NONE);
      // Runs only after create has returned an id; if the grant fails, the item already exists and
      // an IllegalStateException is thrown.
      addCreatorAsAdministrator(id);
      return id;
    } catch (DuplicateUuidException e) {
      // Both uniqueness failures use the duplicate-identifier code; the UUID or the name is passed
      // as the argument, depending on which check failed.
      throw new InvalidApplicationException(ErrorCode.APPLICATION_DUPLICATE_IDENTIFIER, new String[] {application.getUuid()});
    } catch(InsufficientNameUniquenessException e) {
      throw new InvalidApplicationException(ErrorCode.APPLICATION_DUPLICATE_IDENTIFIER, new String[] {application.getName()});
    } catch (InvalidContentException e) {
      LOG.error("Could not create Application because an invalid Content object was referenced, most likely the parent content id was wrong", e);
      throw new IllegalStateException("Application content object could not be created because of an invalid content reference.", e);
    } catch (StorageLimitException e) {
      LOG.error("Could not create Application because the user's storage limit was reached", e);
      throw new IllegalStateException("The Application's Content object could not be created because the storage limit for user " + sc.getIdentity().getIdentity() + " was reached.", e);
    }
  }

  /**
   * Overwrites the administrators list with just the creator, through the administrator's
   * application service, and turns every failure into an IllegalStateException.
   */
  private void addCreatorAsAdministrator(Long appId) {
    //Specifically get the admin account to ensure we can grant permission on the object.
    ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
    ApplicationService adminApplicationService = ServiceLocator.getApplicationService(adminSc);
    try {
      // The role map is read and written back whole, so only the administrators entry changes.
      ApplicationRoleMap roleMap = adminApplicationService.getRoleMap(appId);
      String creatorUsername = sc.getIdentity().getIdentity();
      roleMap.setAdministrators(new String[]{creatorUsername});
      adminApplicationService.setRoleMap(appId, roleMap);
    } catch (InvalidUserException e) {
      LOG.error("Could not use access the System Administrator user account to set administrator permission on the Application");
      throw new IllegalStateException("System Administrator user account does not exist.", e);
    } catch (PrivilegeException e) {
      LOG.error("Trying to set the Application role map with admin access failed");
      throw new IllegalStateException("Could not give the Application creator administrator privileges using the System Administrator acount.", e);
    } catch (ApplicationNotFoundException e) {
      LOG.error("Could not access the Application that was just created to set the Admin privileges");
      throw new IllegalStateException("Could not give the Application creator administrator privileges because the Application object no longer exists.", e);
    }
  }

  /**
   * {@inheritDoc}
   * Equivalent to save(application, EnumSet.allOf(Application.Section.class)).
   *
   * @see com.torneno.suiteapi.applications.ApplicationService#save(Application)
   */
  @Override
  public void save(Application application) throws InvalidApplicationException,
      ApplicationNotFoundException, PrivilegeException, UnavailableApplicationException, InvalidNavigationItemException, InvalidActionException {
    save(application, EnumSet.allOf(Application.Section.class));
  }

  /**
   * {@inheritDoc}
   */
  public Application save(Application application, Set<Application.Section> section) throws InvalidApplicationException, PrivilegeException, ApplicationNotFoundException, UnavailableApplicationException, InvalidNavigationItemException, InvalidActionException {
    // Copies only the requested sections from application onto a freshly loaded copy, so a field
    // outside those sections keeps its stored value even if the caller's copy is stale.
    if (application == null) {
      throw new InvalidApplicationException(ErrorCode.APPLICATION_INVALID);
    }

    // Only these columns are written by updateFields, whatever else changed on the loaded copy.
    Integer[] updateableFields = { Content.COLUMN_NAME,
                                   Content.COLUMN_DESCRIPTION,
                                   Content.COLUMN_SECURITY,
                                   Content.COLUMN_ATTRIBUTES,
                                   Content.COLUMN_UUID,
                                   Content.COLUMN_SUBTYPE };

    try {
      String lastModUsername = sc.getIdentity().getIdentity();
      // Taking the lock before loading keeps another client from changing the item between this
      // read and the write.
      lockApplication(application.getId());
      // Throws ApplicationNotFoundException if the item has vanished; the finally block still
      // calls unlock.
      Application latest = getApplication(application.getId());

      if (section.contains(Application.Section.METADATA)) {
        validateRequiredFields(application);
        latest.setName(application.getName());
        latest.setDescription(application.getDescription());
        // A system application keeps its stored published flag whatever the caller sends.
        if (!latest.isSystem()) {
          latest.setPublished(application.isPublished());
        }
        latest.setCompanyName(application.getCompanyName());
        latest.setCompanyUrl(application.getCompanyUrl());
        latest.setUrlIdentifier(application.getUrlIdentifier());
        // This value is overwritten by the caller's identity just before the write, so it never
        // reaches storage.
        latest.setLastModifiedBy(application.getLastModifiedBy());
        latest.setIconRelativePath(application.getIconRelativePath());
      }
      // This block runs before the navigation check, so when both sections are saved, navigation
      // is checked against the new associated objects.
      if (section.contains(Application.Section.ASSOCIATED_OBJECTS)) {
        updateDeactivatedDatatypes(application);
        latest.setAssociatedObjects(application.getAssociatedObjects());
      }
      // Each navigation item must point at a portal page already associated with the application;
      // the first item that does not aborts the save before anything is written.
      if (section.contains(Application.Section.NAVIGATION)) {
        // Validate the navigation items so we don't store any invalid references
        Set<String> pagesUuids = latest.getObjectsByType(Type.PORTAL_PAGE);
        ApplicationNavigationItem[] navItems = application.getNavigationItems();
        for (ApplicationNavigationItem navItem : navItems) {
          if (!pagesUuids.contains(navItem.getPageUuid())) {
            throw new InvalidNavigationItemException(ErrorCode.INVALID_NAV_ITEM_REFERENCE, new String[] { navItem.getPageUuid() });
          }
        }
        latest.setApplicationNavigation(application.getApplicationNavigation());
      }
      if (section.contains(Application.Section.ACTIONS)) {
        // Actions are checked against the process models on the loaded copy and stored on it; a
        // broken reference throws InvalidActionException, so the whole save fails.
        validateActions(application, latest);
      }
      if (section.contains(Application.Section.SECURITY)) {
        latest.setPublic(application.getPublic());
      }

      // Associated applications are copied whatever sections were requested.
      latest.setAssociatedApplications(application.getAssociatedApplications());

      latest.setLastModifiedBy(lastModUsername);
      contentService.updateFields(latest, updateableFields, ContentConstants.UNIQUE_NONE);
      return latest;
    } catch (InvalidContentException e) {
      // At this point InvalidContentException means the item is gone, so it is reported as not
      // found.
      throw new ApplicationNotFoundException(application.getId());
    } catch (DuplicateUuidException e) {
      throw new InvalidApplicationException(ErrorCode.APPLICATION_DUPLICATE_IDENTIFIER);
    } catch (InsufficientNameUniquenessException e) {
      throw new InvalidApplicationException(ErrorCode.APPLICATION_DUPLICATE_IDENTIFIER);
    } catch (IllegalRecursionException e) {
      LOG.error("Application Content object could not be saved", e);
      throw new IllegalStateException("Could not save the Application object into Content.", e);
    } finally {
      unlockApplication(application.getId());
    }
  }

  /**
   * Replaces references to deactivated datatypes among the application's associated objects.
   *
   * If a deactivated reference is detected, that reference will be replaced
   * with the non-deactivated one and a warning will be logged.
   *
   * @param application The application to be updated.
   */
  private void updateDeactivatedDatatypes(Application application) {
    // Datatype entries are QNames; only those that DatatypeUtils reports as deactivated are
    // replaced.
    Set<QName> dataTypes = application.getObjectsByType(Type.DATATYPE);

    if (!dataTypes.isEmpty()) {
      // The deactivated types are removed first and the replacements added afterwards,
      // so that a replacement equal to an entry still in the Set isn't ignored on insert.
      Set<QName> updatedQNames = new HashSet<QName>();
      Set<QName> deactivatedDatatypeQNames = new HashSet<QName>();

      for (QName datatypeQName : dataTypes) {
        String qnameAsString = datatypeQName.toString();

        // Example: for {A, B} where only A is deactivated, A is removed and its non-deactivated
        // QName is added, while B is left as is.
        if (DatatypeUtils.isDeactivated(qnameAsString)) {
          deactivatedDatatypeQNames.add(datatypeQName);
          updatedQNames.add(TypeRefBinder.getNonDeactivatedQName(datatypeQName));
        }
      }

      if (!deactivatedDatatypeQNames.isEmpty()) {
        try {
          // Failures while removing or adding entries become unchecked exceptions that carry the
          // application name, so create and save do not declare them.
          application.removeObjectsByType(Type.DATATYPE, deactivatedDatatypeQNames.toArray(new QName[deactivatedDatatypeQNames.size()]));
        } catch (InvalidOperationException e) {
          throw new AppianObjectRuntimeException(
              "There was an error removing an object from application " + application.getName(), e);
        } catch (InvalidApplicationException e) {
          throw new AppianObjectRuntimeException(
              "There was an error removing an object from application " + application.getName(), e);
        }

        try {
          application.addObjectsByType(Type.DATATYPE, updatedQNames.toArray(new QName[updatedQNames.size()]));
        } catch (InvalidApplicationException e) {
          throw new AppianObjectRuntimeException(
              "There was an error adding an object to an application " + application.getName(), e);
        }

        // One warning lists the application name and every replaced QName; it is not logged when
        // nothing was replaced.
        LOG.warn(ErrorCode.TYPE_DEACTIVATED_UPDATED_FOR_APP.getMessage(new LocaleFormatter(sc.getLocale()), new Object[]{application.getName(), deactivatedDatatypeQNames.toString()}));
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public <H extends Haul<I, U>, I, U> Application updateAssociatedObjectsByType(
      Long appId, Type<H, I, U> type, U[] add, U[] remove)
      throws InvalidApplicationException, PrivilegeException, ApplicationNotFoundException, InvalidOperationException, UnavailableApplicationException {

    // A null id fails fast, before any lock is taken.
    if (appId == null) {
      throw new IllegalArgumentException("appId can't be null");
    }
    // Only the attributes column is written, which is where the associated objects are stored.
    Integer[] updateableFields = { Content.COLUMN_ATTRIBUTES };
    try {
      String lastModUsername = sc.getIdentity().getIdentity();
      lockApplication(appId);
      Application latest = getApplication(appId);
      latest.setLastModifiedBy(lastModUsername);

      // The add runs before the remove, so a value given in both arrays goes through the remove
      // last.
      latest.addObjectsByType(type, add);
      latest.removeObjectsByType(type, remove);
      contentService.updateFields(latest, updateableFields, ContentConstants.UNIQUE_NONE);
      return latest;
    } catch (InvalidContentException e) {
      throw new ApplicationNotFoundException(appId);
    } catch (DuplicateUuidException e) {
      throw new InvalidApplicationException(ErrorCode.APPLICATION_DUPLICATE_IDENTIFIER);
    } catch (InsufficientNameUniquenessException e) {
      throw new InvalidApplicationException(ErrorCode.APPLICATION_DUPLICATE_IDENTIFIER);
    } catch (IllegalRecursionException e) {
      LOG.error("Application Content object could not be saved", e);
      throw new IllegalStateException("Could not save the Application object into Content.", e);
    } finally {
      unlockApplication(appId);
    }

  }

  /**
     * Deprecated, use {@link #updateAssociatedObjectsByType(Long, Type, Object[],
     *      Object[])}.
     *
     * @see ApplicationService#updateAssociatedObjects(Long, Type, String[], String[])
     */
  @Deprecated
  public Application updateAssociatedObjects(Long appId, Type<?, ?, String> type, String[] add, String[] remove)
      throws InvalidApplicationException, PrivilegeException, ApplicationNotFoundException,
      InvalidOperationException, UnavailableApplicationException {
    // Delegates to the typed form, with String as the reference type.
    return updateAssociatedObjectsByType(appId, type, add, remove);
  }

  /**
   * {@inheritDoc}
   */
  public void addAction(Long appId, ApplicationAction action) throws InvalidApplicationException, PrivilegeException, ApplicationNotFoundException, UnavailableApplicationException, InvalidActionException {
    if (appId == null) {
      throw new IllegalArgumentException("appId can't be null");
    }
    // Like updateAction, this writes only the attributes column, under the lock.
    Integer[] updateableFields = { Content.COLUMN_ATTRIBUTES };
    try {
      lockApplication(appId);
      Application latest = getApplication(appId);
      // Only the label, process model UUID and description are copied from the given action; the
      // new entry's action UUID is assigned by validateActions.
      latest.addAction(action.getDisplayLabel(), action.getProcessModelUuid(), action.getDescription());
      // If the new action's process model is not associated, this throws before updateFields, so
      // nothing is stored, and the finally block still unlocks.
      validateActions(latest, latest);
      contentService.updateFields(latest, updateableFields, ContentConstants.UNIQUE_NONE);
    } catch (InvalidContentException e) {
      throw new ApplicationNotFoundException(appId);
    } catch (DuplicateUuidException|InsufficientNameUniquenessException e) {
      throw new InvalidApplicationException(ErrorCode.APPLICATION_DUPLICATE_IDENTIFIER);
    } catch (IllegalRecursionException e) {
      LOG.error("Application Content object could not be saved", e);
      throw new IllegalStateException("Could not save the Application object into Content.", e);
    } finally {
      unlockApplication(appId);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void updateAction(Long appId, ApplicationAction updatedAction) throws InvalidApplicationException, PrivilegeException, ApplicationNotFoundException, UnavailableApplicationException, InvalidActionException, ActionNotFoundException {
    if(appId == null) {
      throw new IllegalArgumentException("appId can't be null");
    }

    Integer[] updateableFields = { Content.COLUMN_ATTRIBUTES };
    try {
      lockApplication(appId);
      Application latest = getApplication(appId);
      // How the matching action is found is left to ApplicationActions.updateAction, which throws
      // ActionNotFoundException when none matches.
      latest.getApplicationActions().updateAction(updatedAction);
      // Any broken reference, including those in untouched actions, stops the update before it is
      // written.
      validateActions(latest, latest);
      contentService.updateFields(latest, updateableFields, ContentConstants.UNIQUE_NONE);
    } catch (InvalidContentException e) {
      throw new ApplicationNotFoundException(appId);
    } catch (DuplicateUuidException|InsufficientNameUniquenessException e) {
      throw new InvalidApplicationException(ErrorCode.APPLICATION_DUPLICATE_IDENTIFIER);
    } catch(IllegalRecursionException e) {
      LOG.error("Application Content object could not be saved", e);
      throw new IllegalStateException("Could not save the Application object into Content.", e);
    } finally {
      unlockApplication(appId);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Application getApplication(Long id) throws ApplicationNotFoundException, PrivilegeException {
    try {
      // Always reads the current version through the caller's content service, so the caller's
      // rights apply.
      return (Application)contentService.getVersion(id, ContentConstants.VERSION_CURRENT);
    } catch (InvalidContentException e) {
      throw new ApplicationNotFoundException(id);
    } catch (InvalidVersionException e) {
      throw new ApplicationNotFoundException(id);
    }
  }

  /**
   * Same as getApplication(Long), but keyed by UUID; both lookup failures become a not-found built
   * from the UUID.
   */
  public Application getApplicationByUuid(String uuid) throws ApplicationNotFoundException, PrivilegeException {
    try {
      return (Application)contentService.getVersion(uuid, ContentConstants.VERSION_CURRENT);
    } catch (InvalidContentException e) {
      throw ApplicationNotFoundException.getApplicationNotFoundExceptionByUuid(uuid);
    } catch (InvalidVersionException e) {
      throw ApplicationNotFoundException.getApplicationNotFoundExceptionByUuid(uuid);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Application getApplication(String urlIdentifier) throws ApplicationNotFoundException,
      PrivilegeException {

    // Searches applications whose URL identifier attribute equals the given value.
    ContentFilter.KeyValue[] searchAttributes = { new ContentFilter.KeyValue(Application.Metadata.URL_IDENTIFIER.toString(), urlIdentifier) };
    ContentFilter search = new ContentFilter(ContentConstants.TYPE_APPLICATION);
    search.setAttribute(searchAttributes);
    Long appsRootId = IdByUuidCache.getIdByUuidFromCache(contentService, "SYSTEM_APPLICATIONS_ROOT");

    Long[] ids = null;

    try {
      //We query all the objects, regardless of published status.
      ids = adminContentService.getAllChildrenIds(appsRootId, search, 0);
    } catch (InvalidContentException e) {
      throw new ApplicationNotFoundException(urlIdentifier);
    } catch (InvalidTypeMaskException e) {
      throw new ApplicationNotFoundException(urlIdentifier);
    }

    // No match is reported as not found, the same as a failed search.
    if(ids.length < 1) {
      throw new ApplicationNotFoundException(urlIdentifier);
    }
    // The search ran as administrator, but the item is loaded with the caller's service, so a
    // PrivilegeException can still arise; only the first match is used.
    return getApplication(ids[0]);
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public Application getApplicationWithRoleSet(Long id) throws PrivilegeException, ApplicationNotFoundException {
    Application app = getApplication(id);
    try {
      // Any failure to populate the role set becomes an IllegalStateException.
      contentService.populateRoleSets(new Application[] { app });
    } catch (Exception e) {
      LOG.error("An unexpected error occurred while populating the RoleSet through Content", e);
      throw new IllegalStateException("Failed to populate the Application's ContentRoleSet through the Content Service.");
    }
    return app;
  }

  public ResultPage getApplicationsPaging(final int startIndex, final int batchSize, final Integer sortProperty, final Integer sortOrder, final boolean includeDrafts) {
    // Used as the subtype filter value only when includeDrafts is false.
    final int subtypePublished = 1;
    try {
      final ContentFilter typeFilter = new ContentFilter(ContentConstants.TYPE_APPLICATION);
      //Restrict to published applications unless drafts are requested
      if(!includeDrafts) {
        typeFilter.setSubtype(subtypePublished);
      }

        // Children are read through the caller's content service, so the page holds only what the
        // caller may see.
        ResultPage rp = this.contentService.getChildrenPaging(IdByUuidCache.getIdByUuidFromCache(contentService, "SYSTEM_APPLICATIONS_ROOT"),
            typeFilter,
            0,
            startIndex,
            batchSize,
            sortProperty,
            sortOrder
            );

      Content[] content = (Content[])rp.getResults();
      // Copies the Content elements into an Application[] so callers can cast the results; an
      // element that is not an Application causes an ArrayStoreException, which the catch below
      // wraps.
      Application[] apps = Arrays.asList(content).toArray(new Application[content.length]);
      rp.setResults(apps);

      return rp;
    } catch (Exception e) {
      LOG.error("An unexpected error occurred while getting the Application objects from Content.", e);
      throw new IllegalStateException("Failed to retrieve the Application objects from the Content Service.", e);
    }
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public ResultPage getApplicationsWithRoleSetsPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder, boolean includeDrafts) {
    // The Application[] page from getApplicationsPaging can be cast back to Content[], because
    // Java arrays are covariant.
    ResultPage apps = getApplicationsPaging(startIndex, batchSize, sortProperty, sortOrder, includeDrafts);

    try {
      contentService.populateRoleSets((Content[])apps.getResults());
    } catch (Exception e) {
      LOG.error("An unexpected error occurred while populating the RoleSet through Content", e);
      throw new IllegalStateException("Failed to populate the Application's ContentRoleSet through the Content Service.");
    }

    return apps;
  }

  /* (non-Javadoc)
   * @see com.torneno.suiteapi.applications.ApplicationService#delete(java.lang.Long)
   */
  @Override
  public void delete(Long id) throws ApplicationNotFoundException, PrivilegeException {
    try {
      // An item that still has children cannot be deleted; that case is turned into an
      // IllegalStateException.
      contentService.delete(id, Boolean.TRUE);
    } catch (InvalidContentException e) {
      throw new ApplicationNotFoundException(id);
    } catch (HasChildrenException e) {
      throw new IllegalStateException("Could not delete the Application object from the Content Database because its has children.", e);
    }

  }

  /* (non-Javadoc)
   * @see com.torneno.suiteapi.applications.ApplicationService#delete(java.lang.Long[])
   */
  public void delete(Long[] ids) throws ApplicationNotFoundException, PrivilegeException {
    try {
      // One not-found error is thrown for the whole array of ids.
      contentService.delete(ids, Boolean.TRUE);
    } catch (InvalidContentException e) {
      throw new ApplicationNotFoundException(ids);
    } catch (HasChildrenException e) {
      throw new IllegalStateException("Could not delete the Application object from the Content Database because its has children.", e);
    }
  }

  @Override
  public ApplicationRoleMap getRoleMap(Long id) throws ApplicationNotFoundException, PrivilegeException {
    try {
      // Wraps the content role map, so callers deal only in application role names.
      return new ApplicationRoleMap(contentService.getRoleMap(id, false));
    } catch (InvalidContentException e) {
      throw new ApplicationNotFoundException(id);
    }
  }

  @Override
  public void setRoleMap(Long id, ApplicationRoleMap rolemap) throws ApplicationNotFoundException, InvalidUserException, PrivilegeException {
    try {
      // Writes the whole role map, as converted back by rolemap.
      contentService.setRoleMap(id, rolemap.getContentRoleMap(), true);
    } catch (InvalidContentException e) {
      throw new ApplicationNotFoundException(id);
    }
  }

  private void lockApplication(Long id) throws InvalidContentException, UnavailableApplicationException, PrivilegeException {
    // Example: with 3 attempts and a success on the third, retries reaches 0 after the loop, but
    // gotLock is true, so nothing is thrown.
    int retries = config.getLockRetryAttempts();
    boolean gotLock = false;
    // If the configured count is 0 or less, the loop never runs and
    // UnavailableApplicationException is thrown at once.
    for (; !gotLock && retries > 0; retries--) {
      try {
        contentService.lock(id);
        gotLock = true;
      } catch (PendingApprovalException e) {
        throw new IllegalStateException("Can't get the lock for the application id=" + id + " since is marked pending for approval. An application can't be marked " +
          "pending for approval.");
      } catch (ContentExpiredException e) {
        throw new IllegalStateException("Can't get the lock for the application id=" + id + " since is marked as expired. An application can't expire.");
      } catch (NotLockOwnerException e) {
        //this means the application is locked by other client. wait for the lock to be released by other client
        try {
          // A lock held by another client is retried after the configured delay, using one
          // attempt.
          Thread.sleep(config.getLockRetryDelayMs());
        } catch (InterruptedException e1) {
          // Restoring the interrupt flag makes later sleeps in this loop return at once, so the
          // remaining attempts run without delay.
          Thread.currentThread().interrupt();
        }
      } catch (InvalidContentException e) {
        //this means the application not found. throw exception to the client
        throw new InvalidContentException("Could not find application id=" + id + " to lock.");
      } catch (PrivilegeException e) {
        //this means current user in context doesn't have access to the application. throw exception to the client
        throw new PrivilegeException("Insufficient permission to lock application id=" + id);
      } catch (Exception e) {
        //probably this is a transient error retry again after some ms
        try {
          // Any other failure uses up one attempt and is retried after the same delay.
          Thread.sleep(config.getLockRetryDelayMs());
        } catch (InterruptedException e1) {
          Thread.currentThread().interrupt();
        }
      }
    }

    // Only running out of attempts without getting the lock is reported as unavailable.
    if (!gotLock && retries == 0) {
      throw new UnavailableApplicationException(id);
    }
  }

  /**
   * Called from finally blocks; a missing item is only logged, so it does not hide the exception
   * already being thrown.
   */
  private void unlockApplication(Long id) {
    try {
      contentService.unlock(id);
    } catch (InvalidContentException e) {
      LOG.warn("The application " + id + " couldn't be unlocked because " + "the object doesn't exist.");
    }
  }

  /**
   * Validates the application's name and URL identifier, and checks that the
   * URL identifier isn't used by another application.
   *
   * @param application
   *          an Application
   * @throws InvalidApplicationException
   *           if the name or URL identifier is invalid, or the URL identifier
   *           is already in use.
   */
  private void validateRequiredFields(Application application) throws InvalidApplicationException, PrivilegeException {
    if (!ApplicationUtils.validateName(application.getName())) {
      throw new InvalidApplicationException(ErrorCode.APPLICATION_INVALID_NAME);
    }

    // We check if the URL identifier is invalid
    String urlIdentifier = application.getUrlIdentifier();

    // The format is checked before the in-use lookup, so a malformed identifier is reported as
    // invalid, not as a duplicate.
    if(!ApplicationUtils.validateUrlIdentifier(urlIdentifier)) {
      throw new InvalidApplicationException(ErrorCode.APPLICATION_INVALID_URL_IDENTIFIER, new String[] { urlIdentifier });
    }

    // The application itself is passed so the in-use check can compare against it.
    if(ApplicationUtils.isUrlIdentifierInUseByOther(urlIdentifier, application)) {
      throw new InvalidApplicationException(ErrorCode.APPLICATION_DUPLICATE_URL_IDENTIFIER, new String[] { urlIdentifier });
    }
  }

  /**
   * Checks the actions of appToValidate against the process models associated with
   * appToReceiveValidatedActions, and stores the actions on the latter.
   */
  private void validateActions(Application appToValidate, Application appToReceiveValidatedActions) throws InvalidActionException {
    Set<String> pmUuids = appToReceiveValidatedActions.getObjectsByType(Type.PROCESS_MODEL);

    // The list is backed by the actions array, so UUIDs assigned below are set on those same
    // action objects.
    List<ApplicationAction> actions = Arrays.asList(appToValidate.getActions());

    List<ApplicationAction> validActions = new ArrayList<ApplicationAction>();
    List<ApplicationAction> brokenActions = new ArrayList<ApplicationAction>();

    //Collect the actions whose process model isn't associated with the application
    for (ApplicationAction action : actions) {
      String actionProcessModelId = action.getProcessModelUuid();
      if (!pmUuids.contains(actionProcessModelId)) {
        brokenActions.add(action);
        continue;
      } else {
        validActions.add(action);
      }
    }

    // UUIDs are assigned before the error is built, so each broken action is reported by a
    // non-empty UUID.
    for (ApplicationAction action : actions) {
      //Give actions without a UUID a new one
      if (Strings.isNullOrEmpty(action.getActionUuid())) {
        action.setActionUuid(UUID.randomUUID().toString());
      }
    }

    // All actions, broken ones included, are set on the receiving application before the check
    // below can throw.
    appToReceiveValidatedActions.setApplicationActions(Application.ApplicationActions.toApplicationActions(actions.toArray(new ApplicationAction[0])));

    // Example: if 2 of 5 actions point at process models that are not associated, the exception
    // carries those 2 action UUIDs.
    if (!brokenActions.isEmpty()) {
      String[] asString = new String[brokenActions.size()];
      for (int i = 0; i < brokenActions.size(); i++) {
        asString[i] = brokenActions.get(i).getActionUuid();
      }
      throw new InvalidActionException(ErrorCode.INVALID_ACTION_REFERENCE, asString);
    }
  }
  /**
   * Helper function that get the object which holds the preferences which apply
   * to all application contents.  If it doesn't exist, it creates it.
   *
   * @return the applications preferences object
   */
  private static synchronized Content getAppsPreferencesObject() {
    // Runs under the class monitor, so two threads cannot both create the object; the cached
    // instance is shared and modified in place by setDefaultApplication.
    String preferencesObjectKey = "preferencesObject";
    Content preferencesObject = (Content) applicationsCache.get(preferencesObjectKey);
    if (preferencesObject != null) {
      return preferencesObject;
    }

    //retrieve the preferences object id
    Long id = adminContentService.getIdByUuid(PREFERENCES_OBJECT_UUID);
  
    //if it exists, load it; otherwise create it.
    if (id != null) {
      try {
        // The loaded version is cached before it is returned, so later calls skip the content
        // lookup.
        preferencesObject = adminContentService.getVersion(id, Content.VERSION_CURRENT);
        applicationsCache.put(preferencesObjectKey, preferencesObject);
        return preferencesObject;
      } catch (Exception e) {
        throw new IllegalStateException("Couldn't get the applications preferences object", e);
      }
    } else {
      // Created with only its UUID set, so it has no default application until one is stored.
      preferencesObject = new CustomContent();
  
      preferencesObject.setUuid(PREFERENCES_OBJECT_UUID);
      try {
        id = adminContentService.create(preferencesObject, Content.UNIQUE_NONE);
      } catch (Exception e) {
        throw new IllegalStateException("Couldn't create the applications preferences object", e);
      }    
    }

    // The id returned by create is set on the local object so later updateFields calls can address
    // it.
    preferencesObject.setId(id);
    applicationsCache.put(preferencesObjectKey, preferencesObject);
  
    return preferencesObject;
  }


  /**
   * Writes the new id into the cached preferences object through the caller's content service, and
   * puts the old value back if the write fails.
   */
  @Override
  public void setDefaultApplication(Long id) throws PrivilegeException {
    // The lock shared with getDefaultApplication keeps readers from seeing a value that is not yet
    // stored.
    synchronized (ApplicationServiceJavaImpl.class) {
      //Optimistically set the id into the attribute and roll it back if save fails
      Long original = getDefaultApplication();
      // getDefaultApplication and this call take the same class monitor again; Java monitors are
      // reentrant, so neither call blocks.
      Content preferences = getAppsPreferencesObject();
      // The change is made on the shared cached instance, so a failed write must undo it, or
      // readers would see an unsaved id.
      preferences.getAttributes().put(PREFERENCES_DEFAULT_APPLICATION, id);
      try {
        // Runs with the caller's rights, so a user without privilege on the preferences object
        // gets a PrivilegeException.
        contentService.updateFields(preferences, new Integer[] {Content.COLUMN_ATTRIBUTES}, Content.UNIQUE_NONE);
      } catch (PrivilegeException e) {
        // Example: with 5 stored and 9 requested, a failed write puts 5 back before rethrowing.
        preferences.getAttributes().put(PREFERENCES_DEFAULT_APPLICATION, original);
        //It's a user error if there's insufficient privilege, so throw
        throw e;
      } catch (AppianException e) {
        // Other content failures are rolled back the same way and then wrapped as an
        // IllegalStateException.
        preferences.getAttributes().put(PREFERENCES_DEFAULT_APPLICATION, original);
        throw new IllegalStateException("Couldn't set the default application in the applications preferences object.", e);
      }
    }
  }

  /**
   * Reads the attribute under the class monitor, so it cannot see a value that
   * setDefaultApplication has not yet stored.
   */
  @Override
  public Long getDefaultApplication() {
    synchronized (ApplicationServiceJavaImpl.class) {
      return (Long) getAppsPreferencesObject().getAttributes().get(PREFERENCES_DEFAULT_APPLICATION);
    }
  }
}
