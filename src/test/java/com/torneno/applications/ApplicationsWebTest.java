/*
 * Drives the applications web layer in a running web app: the startup objects, the list page, and
 * the delete, publish and application builder actions, reached over HTTP through WebServer. One
 * test calls the delete action directly on two threads at once. The web app starts once for the
 * class, and some tests stop and restart it to check that startup work is not done twice.
 * Applications come from the service test's helpers, so names stay unique across both classes, and
 * the returned pages are read with plain string searches.
 */
package com.torneno.applications;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationRoleMap;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.rules.Rule;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.torneno.applications.ApplicationServiceTest.app;
import static com.torneno.applications.ApplicationServiceTest.service;
import static com.torneno.applications.ApplicationServiceTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The startup objects and the applications screens, through web.xml and struts-config.xml.
 */
public class ApplicationsWebTest {
  private static final ServiceContext ADMIN = ServiceLocator.getAdministratorServiceContext();
  private static final ContentService CS = ServiceLocator.getContentService(ADMIN);
  private static WebAppContext webapp;

  @BeforeClass
  public static void start() throws Exception {
    // Started once; the restart tests stop and start this same context.
    webapp = WebServer.start();
  }

  @Test
  public void startCreatesTheRootAndThePublishedHomeApplicationOnce() throws Exception {
    Long homeId = CS.getIdByUuid("SYSTEM_APPLICATIONS_HOME");
    List<String> pages = homePages();
    // The Home id and pages are recorded before the restart so they can be compared afterwards.
    webapp.stop();
    webapp.start();

    Application home = service(ADMIN).getApplication("home");
    assertEquals(homeId, home.getId());
    assertEquals(CS.getIdByUuid("SYSTEM_APPLICATIONS_ROOT"), home.getParent());
    assertTrue(home.isPublished() && home.getPublic() && home.isSystem());
    List<String> navigation = new ArrayList<>();
    // The third element of each navigation item is compared, in order.
    for (List<String> item : home.getApplicationNavigation()) {
      navigation.add(item.get(2));
    }
    assertEquals(List.of("welcome", "myprofile", "mybookmarks", "mypages"), navigation);
    assertEquals(List.of("SYSTEM_PAGE_APPLICATION_HOME_HOMEPAGE_NAME", "SYSTEM_PAGE_APPLICATION_HOME_MY_PROFILE",
        "SYSTEM_PAGE_APPLICATION_HOME_MY_BOOKMARKS", "SYSTEM_PAGE_APPLICATION_HOME_MY_PAGES"), pages);
    // The same pages come back after the restart, so startup did not add or drop any of them.
    assertEquals(pages, homePages());
  }

  @Test
  public void migrationsDeleteEachListedSystemRuleOnce() throws Exception {
    for (String uuid : BundledApplicationsMigrations.SYSRULE_UUIDS_TO_MIGRATE.keySet()) {
      Long flag = CS.getIdByUuid("BundledAppsMigration" + uuid + BundledApplicationsMigrations.FLAG_SUFFIX);
      // A flag left by an earlier run is removed, so the migration treats every listed rule as not
      // yet handled.
      if (flag != null) {
        CS.delete(flag, false);
      }
      createRule(uuid);
    }
    new BundledApplicationsMigrations().migrate();
    assertTrue(BundledApplicationsMigrations.reloadBundledAppsAfterSystemRuleMigration);
    // The flag is static, so it is reset here to keep the value from carrying over.
    BundledApplicationsMigrations.reloadBundledAppsAfterSystemRuleMigration = false;
    for (String uuid : BundledApplicationsMigrations.SYSRULE_UUIDS_TO_MIGRATE.keySet()) {
      assertNull(CS.getIdByUuid(uuid));
      // The deleted rules are created again to see whether the restart deletes them a second time.
      createRule(uuid);
    }

    webapp.stop();
    webapp.start();

    for (String uuid : BundledApplicationsMigrations.SYSRULE_UUIDS_TO_MIGRATE.keySet()) {
      // Every rule survives the restart, so each listed rule was deleted once only.
      assertTrue(CS.getIdByUuid(uuid) != null);
    }
  }

  @Test
  public void listShowsOnePageOfTheVisibleApplicationsSortedWithTheDefaultFlagged() throws Exception {
    ServiceContext lister = user("lister" + System.nanoTime());
    Long zeta = service(lister).create(app("Zeta"));
    Long alpha = service(lister).create(app("Alpha"));
    Long home = CS.getIdByUuid("SYSTEM_APPLICATIONS_HOME");
    // With no default set, the page is expected to mark Home as the default.
    service(ADMIN).setDefaultApplication(null);

    String page = WebServer.get("/applications/list.jsp?user=" + lister.getName() + "&sort=name").body();
    assertTrue(page.indexOf(row(alpha)) < page.indexOf(row(zeta)));
    assertTrue(row(page, home).contains("<td>default</td>") && row(page, home).contains(">Home</a>"));
    String descending = WebServer.get("/applications/list.jsp?user=" + lister.getName() + "&sort=name&order=desc").body();
    assertTrue(descending.indexOf(row(zeta)) < descending.indexOf(row(alpha)));
    String paged = WebServer.get("/applications/list.jsp?user=" + lister.getName() + "&size=1").body();
    // Each row has one checkbox named appIds, so a size of 1 gives one match.
    assertEquals(1, count(paged, "name=\"appIds\""));
    // Takes the href of the Next page link from the HTML and undoes the &amp; escaping before it
    // is requested.
    String next = paged.replaceAll("(?s).*<a href=\"([^\"]*)\">Next page.*", "$1").replace("&amp;", "&");
    assertTrue(WebServer.get("/applications/list.jsp" + next + "&user=" + lister.getName()).body().contains(row(alpha)));
    // Carol cannot see the lister's applications.
    assertFalse(WebServer.get("/applications/list.jsp?user=carol").body().contains(row(alpha)));

    service(ADMIN).setDefaultApplication(alpha);
    page = WebServer.get("/applications/list.jsp?user=" + lister.getName()).body();
    assertTrue(row(page, alpha).contains("<td>default</td>"));
    // Setting alpha as the default moves the flag away from Home.
    assertFalse(row(page, home).contains("<td>default</td>"));
    // The default is cleared again so that later tests start without one.
    service(ADMIN).setDefaultApplication(null);
  }

  @Test
  public void deleteRemovesTheSelectedApplicationsAndClearsTheDefault() throws Exception {
    Long first = service(ADMIN).create(app("Old"));
    Long second = service(ADMIN).create(app("Older"));
    service(ADMIN).setDefaultApplication(first);
    // A GET gets status 405, so deleting needs a POST.
    assertEquals(405, WebServer.get("/applications/delete.do?appIds=" + first).statusCode());

    // Two appIds parameters delete both applications in one request.
    WebServer.post("/applications/delete.do", "appIds", first.toString(), "appIds", second.toString());

    for (Long id : new Long[] {first, second}) {
      try {
        service(ADMIN).getApplication(id);
        fail();
      } catch (ApplicationNotFoundException expected) {
      }
    }
    // Deleting the default application also cleared the default.
    assertNull(service(ADMIN).getDefaultApplication());
  }

  @Test
  public void publishAndHideSaveEachApplicationAndHidingTheDefaultClearsIt() throws Exception {
    Application app = app("Shown");
    Long id = service(ADMIN).create(app);
    assertTrue(WebServer.post("/applications/publish.do", "appIds", id.toString(), "publish", "true").body()
        .contains("The application " + app.getName() + " is published."));
    assertTrue(service(ADMIN).getApplication(id).isPublished());
    service(ADMIN).setDefaultApplication(id);

    assertTrue(WebServer.post("/applications/publish.do", "appIds", id.toString(), "publish", "false").body()
        .contains("The application " + app.getName() + " is hidden."));
    assertFalse(service(ADMIN).getApplication(id).isPublished());
    // Hiding the default application also cleared the default.
    assertNull(service(ADMIN).getDefaultApplication());
  }

  @Test
  public void deleteAndPublishEndOnTheErrorForwardWithItsMessage() throws Exception {
    Long id = service(ADMIN).create(app("Guarded"));
    for (String action : new String[] {"/applications/delete.do", "/applications/publish.do"}) {
      // The same three failures, no selection, an unknown id and a user without rights, are
      // checked for both actions.
      assertTrue(WebServer.post(action, "publish", "true").body().contains("Select at least one application."));
      assertTrue(WebServer.post(action, "appIds", "987654", "publish", "true").body().contains("The application was not found."));
      assertTrue(WebServer.post(action, "appIds", id.toString(), "publish", "true", "user", "carol").body()
          .contains("You do not have sufficient privileges for this application."));
    }
    // None of the failed publish requests published the application.
    assertFalse(service(ADMIN).getApplication(id).isPublished());
  }

  @Test
  public void updatesSentAtOnceEachRunAsTheirOwnUserAndReportToTheirOwnRequest() throws Exception {
    Long guarded = service(ADMIN).create(app("Guarded"));
    Long own = service(ADMIN).create(app("Own"));
    CountDownLatch inside = new CountDownLatch(1);
    CountDownLatch second = new CountDownLatch(1);
    DeleteApplications delete = new DeleteApplications();
    ActionMapping mapping = new ActionMapping();
    // Both forwards share one path; only their names are compared below.
    mapping.addForwardConfig(new ActionForward("success", "/list.jsp", false));
    mapping.addForwardConfig(new ActionForward("error", "/list.jsp", false));
    HttpServletRequest carol = request("carol");
    CompletableFuture<ActionForward> first = CompletableFuture.supplyAsync(() -> delete.main(mapping, form(() -> {
      inside.countDown();
      // The timeout keeps the first thread from waiting forever if the second call never reaches
      // getAppIds.
      second.await(1, TimeUnit.SECONDS);
      return guarded;
    }), carol, null));
    // The second call starts only once carol's call is inside the action, so the two calls
    // overlap.
    inside.await();

    ActionForward forward = delete.main(mapping, form(() -> {
      second.countDown();
      return own;
    }), request(ADMIN.getName()), null);

    // Carol's call fails while the administrator's succeeds, and carol's request holds exactly one
    // error message.
    assertEquals(List.of("error", "success"), List.of(first.get().getName(), forward.getName()));
    assertEquals(1, ((ActionMessages) carol.getAttribute(Globals.ERROR_KEY)).size());
    // Carol's failed call left the guarded application in place.
    assertEquals(guarded, service(ADMIN).getApplication(guarded).getId());
  }

  @Test
  public void applicationBuilderOpensWithTheUsersRole() throws Exception {
    // The counter is read first, so that only the launches made by this test are measured.
    long launches = ProductMetricsAggregatedDataCollector.getData("designer.env.navItems");
    Application app = app("Built");
    app.setPublic(true);
    Long id = service(ADMIN).create(app);
    ApplicationRoleMap roleMap = service(ADMIN).getRoleMap(id);
    roleMap.getContentRoleMap().setActorsInRole("editors", "users", new String[] {"dave"});
    service(ADMIN).setRoleMap(id, roleMap);
    Long hidden = service(ADMIN).create(app("Hidden"));

    // Expected roles: 3 for erin creating a new application and 3 for the administrator viewing; 2
    // for dave in the editors role and 1 for erin on the public application.
    assertEquals("3", role("/applications/launchApplicationBuilder.do?action=create&user=erin"));
    assertEquals("3", role("/applications/launchApplicationBuilder.do?action=view&appId=" + id));
    assertEquals("2", role("/applications/launchApplicationBuilder.do?action=view&user=dave&appId=" + id));
    assertEquals("1", role("/applications/launchApplicationBuilder.do?action=view&user=erin&appId=" + id));
    for (String appId : new String[] {null, "abc", "987654"}) {
      // A missing, non-numeric or unknown appId gives the not found message, with the raw value,
      // or "null", in the text.
      assertTrue(WebServer.get("/applications/launchApplicationBuilder.do?action=view" + (appId == null ? "" : "&appId=" + appId))
          .body().contains("The application " + appId + " was not found."));
    }
    assertTrue(WebServer.get("/applications/launchApplicationBuilder.do?action=view&user=erin&appId=" + hidden).body()
        .contains("You do not have sufficient privileges for this application."));
    // Four role pages, three not found pages and one refused page make 8 launches, so each request
    // to the builder is counted, failed ones too.
    assertEquals(launches + 8, ProductMetricsAggregatedDataCollector.getData("designer.env.navItems"));
  }

  private static void createRule(String uuid) throws Exception {
    Rule rule = new Rule();
    rule.setUuid(uuid);
    rule.setName(uuid);
    CS.create(rule, Content.UNIQUE_NONE);
  }

  /** The uuids of the published Home pages, in page id order. */
  private static List<String> homePages() {
    List<String> uuids = new ArrayList<>();
    // Asks for page ids 1 to 500 in one call; entries that come back null are skipped.
    Long[] ids = new Long[500];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = i + 1L;
    }
    for (Object page : ServiceLocator.getPageService(ADMIN).getPagesList(ids).getResults()) {
      if (page != null && ((Page) page).getUuid().startsWith("SYSTEM_PAGE_APPLICATION_HOME") && ((Page) page).isPublished()) {
        uuids.add(((Page) page).getUuid());
      }
    }
    return uuids;
  }

  /** A request of the given user that keeps its attributes. */
  private static HttpServletRequest request(String user) {
    Map<String, Object> attributes = new HashMap<>();
    HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
        new Class<?>[] {HttpSession.class}, (proxy, method, args) -> null);
    return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
        new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> switch (method.getName()) {
          case "getSession" -> session;
          case "getRemoteUser" -> user;
          case "getLocale" -> Locale.US;
          case "getAttribute" -> attributes.get(args[0]);
          case "setAttribute" -> attributes.put((String) args[0], args[1]);
          default -> null;
        });
  }

  /** A form whose one id comes from the call, which may hold the request inside the action. */
  private static ApplicationsForm form(Callable<Long> id) {
    return new ApplicationsForm() {
      @Override
      public Long[] getAppIds() {
        try {
          // The callable runs every time the action reads the ids, so the latch steps happen
          // inside the action.
          return new Long[] {id.call()};
        } catch (Exception e) {
          throw new IllegalStateException(e);
        }
      }
    };
  }

  private static String role(String path) throws Exception {
    String page = WebServer.get(path).body();
    // Takes the single digit inside the role span; if the span is missing, the whole page is
    // returned and the comparison fails.
    return page.replaceAll("(?s).*<span id=\"role\">(\\d)</span>.*", "$1");
  }

  private static String row(Long id) {
    return "value=\"" + id + "\"";
  }

  private static String row(String page, Long id) {
    int start = page.indexOf(row(id));
    // Cuts the page from the row's checkbox value up to the next </tr>; the id must be on the
    // page, or substring throws.
    return page.substring(start, page.indexOf("</tr>", start));
  }

  private static int count(String text, String part) {
    // A limit of -1 keeps trailing empty pieces, so the count is pieces minus one: "a,b,c" split
    // on "," gives 3 pieces and a count of 2; part is read as a regex.
    return text.split(part, -1).length - 1;
  }
}
