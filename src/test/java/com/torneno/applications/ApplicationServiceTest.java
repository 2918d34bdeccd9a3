/*
 * Exercises the application service obtained through ServiceLocator: creation and its checks,
 * partial saves, locking, rights, associated objects, actions, lookups, paging, deletion, role
 * maps, the default application and URL identifiers. A class-level setup prepares the platform
 * once, and each test then builds its own applications with app, whose shared counter keeps names
 * and URL identifiers unique, so tests do not collide on stored state. The static helpers user,
 * service and app are reused by the web tests. Expected failures go through assertCode and
 * assertPrivilege, which run a lambda and demand one exception type.
 */
package com.torneno.applications;

import com.torneno.applications.security.ApplicationSecurityHelper;
import com.torneno.common.PlatformStartupListener;
import com.torneno.ix.Type;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.ActionNotFoundException;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationAction;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationRoleMap;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.applications.InvalidActionException;
import com.torneno.suiteapi.applications.InvalidApplicationException;
import com.torneno.suiteapi.applications.InvalidNavigationItemException;
import com.torneno.suiteapi.applications.UnavailableApplicationException;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.namespace.QName;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The application service as ServiceLocator hands it out, on the stand-in content engine.
 */
public class ApplicationServiceTest {
  /**
   * Shared by every test here and in the web tests through app; incrementAndGet yields 1, 2, 3 and
   * so on, so a name such as Sales1 never repeats within one JVM run.
   */
  private static final AtomicInteger NEXT = new AtomicInteger();
  /**
   * The administrator context, used for setup and for calls that must succeed whatever rights the
   * test users hold.
   */
  private static final ServiceContext ADMIN = ServiceLocator.getAdministratorServiceContext();

  @BeforeClass
  public static void start() throws Exception {
    // Runs once before any test; the platform is seeded before the applications config is
    // finished, and the service calls below rely on that state.
    PlatformStartupListener.seed();
    new ApplicationsConfig().finish();
  }

  static ServiceContext user(String name) {
    // Builds a context for any username with the US locale; no user record is created here, so the
    // rights depend only on what the service grants that name.
    return new ServiceContext(name, Locale.US);
  }

  static ApplicationService service(ServiceContext sc) {
    // The service is looked up on each call, so every call runs under the context it is given.
    return ServiceLocator.getApplicationService(sc);
  }

  /** A new application with a unique name and URL identifier. */
  static Application app(String name) {
    Application app = new Application();
    // With the counter at 4, app("Sales") is named "Sales5" and gets the URL identifier
    // "app-sales5"; spaces in the name become hyphens.
    app.setName(name + NEXT.incrementAndGet());
    app.setUrlIdentifier("app-" + app.getName().toLowerCase(Locale.US).replace(' ', '-'));
    return app;
  }

  static ApplicationAction action(String label, String processModelUuid) {
    ApplicationAction action = new ApplicationAction();
    action.setDisplayLabel(label);
    action.setProcessModelUuid(processModelUuid);
    return action;
  }

  @Test
  public void createStoresUnderTheRootWithTheCreatorAsOnlyAdministrator() throws Exception {
    ServiceContext bob = user("bob");
    Application app = app("Sales");
    // The process model is associated with the application first, so that the action below may
    // point to it.
    app.addObjectsByType(Type.PROCESS_MODEL, new String[] {"pm-1"});
    app.addAction("Start", "pm-1", "starts");
    Long id = service(bob).create(app);

    Application stored = service(bob).getApplicationWithRoleSet(id);
    assertEquals(ServiceLocator.getContentService(ADMIN).getIdByUuid("SYSTEM_APPLICATIONS_ROOT"), stored.getParent());
    assertEquals("bob", stored.getLastModifiedBy());
    assertTrue(stored.getRoleSet().getCanAdministrate());
    // 36 is the length of a canonical hyphenated UUID string, so the create call gave the action a
    // generated uuid.
    assertEquals(36, stored.getActions()[0].getActionUuid().length());
    // Carol's list, with drafts included, must not show bob's application, because bob is its only
    // administrator.
    assertFalse(ids(service(user("carol")).getApplicationsWithRoleSetsPaging(0, -1, null, null, true)).contains(id));
  }

  @Test
  public void createChecksNameUrlIdentifierAndActions() throws Exception {
    Application blank = app("x");
    blank.setName(" ");
    // A name made only of a space counts as invalid.
    assertCode(ErrorCode.APPLICATION_INVALID_NAME, () -> service(ADMIN).create(blank));
    Application badUrl = app("Bad");
    badUrl.setUrlIdentifier("a b");
    assertCode(ErrorCode.APPLICATION_INVALID_URL_IDENTIFIER, () -> service(ADMIN).create(badUrl));
    Application first = app("First");
    service(ADMIN).create(first);
    Application second = app("Second");
    // The second application reuses the first one's URL identifier, which create must refuse.
    second.setUrlIdentifier(first.getUrlIdentifier());
    assertCode(ErrorCode.APPLICATION_DUPLICATE_URL_IDENTIFIER, () -> service(ADMIN).create(second));
    Application broken = app("Broken");
    // The action points to a process model that the application does not hold.
    broken.addAction("Start", "pm-not-held", null);
    assertCode(ErrorCode.INVALID_ACTION_REFERENCE, () -> service(ADMIN).create(broken));
  }

  @Test
  public void createReplacesDeactivatedDatatypes() throws Exception {
    QName old = new QName("urn:test", "Person" + NEXT.incrementAndGet());
    QName current = new QName("urn:test", old.getLocalPart() + "v2");
    // The id is offset by the shared counter so that each run registers a distinct datatype, whose
    // replacement is set before it is added.
    Datatype deactivated = new Datatype(9000L + NEXT.incrementAndGet(), old, null, "administrator", null);
    deactivated.setReplacedBy(current);
    TypeService.add(deactivated);
    Application app = app("Types");
    app.addObjectsByType(Type.DATATYPE, new QName[] {old, new QName("urn:test", "Kept")});

    Long id = service(ADMIN).create(app);

    // Create stored the replacing QName instead of the deactivated one, while "Kept", which has no
    // registered datatype, stays as it was given.
    assertEquals(Set.of(current, new QName("urn:test", "Kept")), service(ADMIN).getApplication(id).getObjectsByType(Type.DATATYPE));
  }

  @Test
  public void saveCopiesOnlyTheRequestedSections() throws Exception {
    Application app = app("Sections");
    app.setCompanyName("Old Co");
    Long id = service(ADMIN).create(app);
    Application changes = service(ADMIN).getApplication(id);
    changes.setCompanyName("New Co");
    changes.setPublic(true);
    changes.addObjectsByType(Type.PORTAL_PAGE, new String[] {"page-1"});

    // Only the SECURITY section is copied, so the public flag is saved while the company name and
    // the added portal page are not.
    service(ADMIN).save(changes, EnumSet.of(Application.Section.SECURITY));

    Application stored = service(ADMIN).getApplication(id);
    assertTrue(stored.getPublic());
    assertEquals("Old Co", stored.getCompanyName());
    assertTrue(stored.getObjectsByType(Type.PORTAL_PAGE).isEmpty());
    // Without a section set, every change is saved, including the company name.
    service(ADMIN).save(changes);
    assertEquals("New Co", service(ADMIN).getApplication(id).getCompanyName());
  }

  @Test
  public void saveRefusesReferencesTheApplicationDoesNotHoldAndWritesNothing() throws Exception {
    Application app = app("Refs");
    Long id = service(ADMIN).create(app);
    Application withNav = service(ADMIN).getApplication(id);
    withNav.setName("Renamed");
    // The navigation item points to a page that the application does not hold.
    withNav.addNavigationItem("Nav", "page-missing", "nav");
    try {
      service(ADMIN).save(withNav);
      fail();
    } catch (InvalidNavigationItemException e) {
      assertEquals(ErrorCode.INVALID_NAV_ITEM_REFERENCE, e.getErrorCode());
    }
    Application withAction = service(ADMIN).getApplication(id);
    withAction.setName("Renamed");
    withAction.addAction("Go", "pm-missing", null);
    try {
      service(ADMIN).save(withAction);
      fail();
    } catch (InvalidActionException e) {
      assertEquals(ErrorCode.INVALID_ACTION_REFERENCE, e.getErrorCode());
    }
    // The name is still the original one, so neither failed save wrote the rename.
    assertEquals(app.getName(), service(ADMIN).getApplication(id).getName());
  }

  @Test
  public void saveWhileAnotherUserHoldsTheLockRetriesAndGivesUp() throws Exception {
    ServiceContext bob = user("bob");
    Long id = service(bob).create(app("Locked"));
    // The administrator takes the content lock, so bob's save cannot get it.
    ServiceLocator.getContentService(ADMIN).lock(id);
    long start = System.currentTimeMillis();
    try {
      service(bob).save(service(bob).getApplication(id));
      fail();
    } catch (UnavailableApplicationException e) {
      // The test requires at least 5 × 50 = 250 ms to pass before the failure, so the save waited
      // and retried instead of failing at once.
      assertTrue(System.currentTimeMillis() - start >= 5 * 50);
    } finally {
      // Unlocking in finally keeps the lock from outliving a failed assertion and blocking the
      // save below.
      ServiceLocator.getContentService(ADMIN).unlock(id);
    }
    service(bob).save(service(bob).getApplication(id));
  }

  @Test
  public void ordinaryUsersNeedRightsOnTheApplication() throws Exception {
    Long id = service(ADMIN).create(app("Private"));
    ServiceContext carol = user("carol");
    // Carol holds no role on the application, so each of these calls must raise
    // PrivilegeException.
    assertPrivilege(() -> service(carol).getApplication(id));
    assertPrivilege(() -> service(carol).getRoleMap(id));
    assertPrivilege(() -> service(carol).save(service(ADMIN).getApplication(id)));
    assertPrivilege(() -> service(carol).delete(id));
    assertPrivilege(() -> service(carol).setDefaultApplication(id));
  }

  @Test
  public void associatedObjectsAreAddedAndRemovedByType() throws Exception {
    Long id = service(ADMIN).create(app("Objects"));
    QName person = new QName("urn:test", "Address");
    // Datatypes are given as QNames, other types as string ids; the arrays list the objects to add
    // and then the objects to remove.
    service(ADMIN).updateAssociatedObjectsByType(id, Type.DATATYPE, new QName[] {person}, new QName[0]);
    // p1 is both added and removed in one call, and the stored result below holds only p2.
    service(ADMIN).updateAssociatedObjects(id, Type.PORTAL_PAGE, new String[] {"p1", "p2"}, new String[] {"p1"});

    Application stored = service(ADMIN).getApplication(id);
    assertEquals(Set.of(person), stored.getObjectsByType(Type.DATATYPE));
    assertEquals(Set.of("p2"), stored.getObjectsByType(Type.PORTAL_PAGE));
    service(ADMIN).updateAssociatedObjectsByType(id, Type.DATATYPE, new QName[0], new QName[] {person});
    assertTrue(service(ADMIN).getApplication(id).getObjectsByType(Type.DATATYPE).isEmpty());
  }

  @Test
  public void actionsAreAddedAndUpdated() throws Exception {
    Application app = app("Actions");
    app.addObjectsByType(Type.PROCESS_MODEL, new String[] {"pm-a", "pm-b"});
    Long id = service(ADMIN).create(app);
    service(ADMIN).addAction(id, action("Open", "pm-a"));
    try {
      // pm-z is not associated, so the action is refused, and the single action found later shows
      // that nothing was added.
      service(ADMIN).addAction(id, action("Lost", "pm-z"));
      fail();
    } catch (InvalidActionException expected) {
    }
    ApplicationAction stored = service(ADMIN).getApplication(id).getActions()[0];
    stored.setDisplayLabel("Open case");
    stored.setProcessModelUuid("pm-b");
    // The update finds the action by the uuid it got from the stored copy.
    service(ADMIN).updateAction(id, stored);

    ApplicationAction[] actions = service(ADMIN).getApplication(id).getActions();
    // There is still one action, so the update replaced it instead of adding a second one.
    assertEquals(1, actions.length);
    assertEquals("Open case", actions[0].getDisplayLabel());
    assertEquals("pm-b", actions[0].getProcessModelUuid());
    ApplicationAction unknown = action("X", "pm-a");
    unknown.setActionUuid("no-such-action");
    try {
      service(ADMIN).updateAction(id, unknown);
      fail();
    } catch (ActionNotFoundException expected) {
    }
  }

  @Test
  public void applicationsAreFoundByIdUuidAndUrlIdentifierWhateverTheirState() throws Exception {
    ServiceContext bob = user("bob");
    Application app = app("Find");
    Long id = service(bob).create(app);
    String uuid = service(bob).getApplication(id).getUuid();
    // getApplicationByUuid is called on the implementation class, so the service from the locator
    // is cast to it.
    ApplicationServiceJavaImpl impl = (ApplicationServiceJavaImpl) ServiceLocator.getService(bob, ExtendedApplicationService.SERVICE_NAME);

    assertEquals(id, impl.getApplicationByUuid(uuid).getId());
    assertEquals(id, service(bob).getApplication(app.getUrlIdentifier()).getId());
    // The URL lookup also finds the unpublished application, while carol is still refused below.
    assertFalse(service(bob).getApplication(app.getUrlIdentifier()).isPublished());
    assertPrivilege(() -> service(user("carol")).getApplication(app.getUrlIdentifier()));
    try {
      service(bob).getApplication("no-such-url");
      fail();
    } catch (ApplicationNotFoundException expected) {
    }
    try {
      impl.getApplicationByUuid("no-such-uuid");
      fail();
    } catch (ApplicationNotFoundException expected) {
    }
  }

  @Test
  public void applicationsArePagedSortedAndFiltered() throws Exception {
    // A new user name per run keeps applications created by the fixed users of other tests out of
    // this user's lists.
    ServiceContext pager = user("pager" + NEXT.incrementAndGet());
    Application b = app("B");
    b.setPublished(true);
    Long bId = service(pager).create(b);
    Application a = app("A");
    Long aId = service(pager).create(a);

    // The arguments are start 0, size -1 for all rows, the sort column, order 0, and true to
    // include drafts; here A is expected before B.
    List<Long> drafts = ids(service(pager).getApplicationsWithRoleSetsPaging(0, -1, Content.COLUMN_NAME, 0, true));
    assertTrue(drafts.indexOf(aId) < drafts.indexOf(bId));
    // Order 1 is checked as descending: each timestamp must be no earlier than the one after it.
    Object[] descending = service(pager).getApplicationsWithRoleSetsPaging(0, -1, Content.COLUMN_UPDATED_TIMESTAMP, 1, true).getResults();
    for (int i = 1; i < descending.length; i++) {
      assertTrue(((Application) descending[i - 1]).getUpdatedTimestamp().compareTo(((Application) descending[i]).getUpdatedTimestamp()) >= 0);
    }
    // false leaves out unpublished applications, so the published B appears and the draft A does
    // not.
    List<Long> published = ids(service(pager).getApplicationsWithRoleSetsPaging(0, -1, Content.COLUMN_CREATOR, 0, false));
    assertTrue(published.contains(bId));
    assertFalse(published.contains(aId));
    // Start 1 and size 1 return one row, while the available count still covers the whole list.
    ResultPage page = service(pager).getApplicationsWithRoleSetsPaging(1, 1, Content.COLUMN_NAME, 0, true);
    assertEquals(1, page.getResults().length);
    assertEquals(drafts.size(), page.getAvailableItems());
    assertTrue(((Application) page.getResults()[0]).getRoleSet().getCanView());
  }

  @Test
  public void applicationsAreDeletedOneOrSeveralAtOnce() throws Exception {
    Long one = service(ADMIN).create(app("One"));
    Long two = service(ADMIN).create(app("Two"));
    Long three = service(ADMIN).create(app("Three"));
    service(ADMIN).delete(one);
    service(ADMIN).delete(new Long[] {two, three});
    for (Long id : new Long[] {one, two, three}) {
      try {
        service(ADMIN).getApplication(id);
        fail();
      } catch (ApplicationNotFoundException expected) {
      }
    }
    try {
      // Deleting an id that is already gone fails with not found.
      service(ADMIN).delete(new Long[] {one});
      fail();
    } catch (ApplicationNotFoundException expected) {
    }
  }

  @Test
  public void roleMapGivesAnotherUserRights() throws Exception {
    Long id = service(ADMIN).create(app("Shared"));
    ApplicationRoleMap roleMap = service(ADMIN).getRoleMap(id);
    roleMap.setAdministrators(new String[] {"dave"});
    service(ADMIN).setRoleMap(id, roleMap);
    assertTrue(service(user("dave")).getApplicationWithRoleSet(id).getRoleSet().getCanAdministrate());
    // Erin holds no role on the application, so she cannot change its role map.
    assertPrivilege(() -> service(user("erin")).setRoleMap(id, roleMap));
  }

  @Test
  public void defaultApplicationIsSetReadAndCleared() throws Exception {
    Long id = service(ADMIN).create(app("Default"));
    service(ADMIN).setDefaultApplication(id);
    // The default set by the administrator is read back unchanged by another user.
    assertEquals(id, service(user("bob")).getDefaultApplication());
    service(ADMIN).setDefaultApplication(null);
    assertNull(service(ADMIN).getDefaultApplication());
  }

  @Test
  public void urlIdentifiersAreGenerated() throws Exception {
    ExtendedApplicationService service = (ExtendedApplicationService) ServiceLocator.getService(ADMIN, ExtendedApplicationService.SERVICE_NAME);
    // The generated identifier must pass validation and must not belong to any application yet.
    String url = service.getUniqueApplicationUrl();
    assertTrue(ApplicationUtils.validateUrlIdentifier(url));
    try {
      service.getApplication(url);
      fail();
    } catch (ApplicationNotFoundException expected) {
    }
    // " Sales-Team 2! " becomes "sales-team_2": the outer spaces and the "!" are dropped, the
    // inner space becomes an underscore, and the letters are lower-cased.
    assertEquals("sales-team_2", ApplicationUtils.generateUrlIdentifier(" Sales-Team 2! "));
    // The expected value stops after the fourth word, at 28 characters.
    assertEquals("a_very_long_application_name", ApplicationUtils.generateUrlIdentifier("A very long application name that goes on"));
    assertEquals("", ApplicationUtils.generateUrlIdentifier("!!!"));
  }

  @Test
  public void anApplicationIsItsOwnSecurityParent() {
    ApplicationSecurityHelper helper = new ApplicationSecurityHelper();
    // For id 7 the parent id is 7 itself, and no parent name is returned.
    assertEquals(Long.valueOf(7), helper.getParentId(7L, null));
    assertNull(helper.getParentName(7L, null));
  }

  @Test
  public void opaqueActionIdComesFromTheClickThroughHref() {
    ApplicationActionPresentationBean bean = new ApplicationActionPresentationBean();
    assertNull(bean.getOpaqueId());
    bean.setClickThroughHref("/tempo/actions/action/iQB8GmxIr5iZT");
    // Only the final path segment of an actions href is taken as the id; a records href gives
    // null.
    assertEquals("iQB8GmxIr5iZT", bean.getOpaqueId());
    bean.setClickThroughHref("/tempo/records/item/iQB8GmxIr5iZT");
    assertNull(bean.getOpaqueId());
  }

  /**
   * The ids keep the result order, so the indexOf calls in the tests compare positions.
   */
  private static List<Long> ids(ResultPage page) {
    List<Long> ids = new ArrayList<>();
    for (Object app : page.getResults()) {
      ids.add(((Application) app).getId());
    }
    return ids;
  }

  /**
   * Unlike Runnable, this interface lets the lambdas throw checked exceptions.
   */
  interface Call {
    void run() throws Exception;
  }

  private static void assertCode(ErrorCode code, Call call) throws Exception {
    try {
      call.run();
      // fail throws AssertionError, which the catch below does not take, so a call that succeeds
      // fails the test; any other exception type propagates as well.
      fail();
    } catch (InvalidApplicationException e) {
      assertEquals(code, e.getErrorCode());
    }
  }

  private static void assertPrivilege(Call call) throws Exception {
    try {
      call.run();
      // Any exception other than PrivilegeException propagates and fails the test, as does a call
      // that succeeds.
      fail();
    } catch (PrivilegeException expected) {
    }
  }
}
