package com.torneno.applications;

import com.torneno.ix.Type;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.knowledge.KnowledgeFolder;
import com.torneno.suiteapi.portal.PortalNotificationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.torneno.applications.ApplicationServiceTest.app;
import static com.torneno.applications.ApplicationServiceTest.service;
import static com.torneno.applications.ApplicationServiceTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The export screen, through struts-config.xml as the container runs it, on the stand-in export.
 */
public class ExportApplicationsTest {
  static final AtomicInteger NEXT = new AtomicInteger();
  static final ServiceContext ADMIN = ServiceLocator.getAdministratorServiceContext();

  @BeforeClass
  public static void start() throws Exception {
    ApplicationServiceTest.start();
    WebServer.start();
  }

  @Test
  public void exportWritesThePackageAndItsLogAndNotifiesOnceWithTheBundleSubject() throws Exception {
    ServiceContext user = user("exporter" + NEXT.incrementAndGet());
    Long folder = folder(user, "editors");
    Long plain = service(user).create(app("Plain"));
    Application paged = app("Paged");
    paged.addObjectsByType(Type.PORTAL_PAGE, new String[] {"page-export"});
    Long withPage = service(user).create(paged);
    Object[][] cases = {
        {new Long[] {plain, plain}, plain, "Export of %s completed"},
        {new Long[] {plain, folder}, plain, "Export of %s completed with 1 errors"},
        {new Long[] {withPage}, withPage, "Export of %s completed with 1 warnings"},
        {new Long[] {withPage, folder}, withPage, "Export of %s completed with 1 errors and 1 warnings"}};
    for (Object[] c : cases) {
      String name = "package" + NEXT.incrementAndGet();
      int sent = inbox(user).size();

      String page = export(user, (Long[]) c[0], "exportFolderId", folder.toString(), "exportPackageName", name);

      assertEquals(sent + 1, inbox(user).size());
      Map<String, Object> results = new HashMap<>(inbox(user).get(sent));
      assertEquals("EXPORT_COMPLETED", results.get("type"));
      assertEquals(String.format((String) c[2], name), results.get("subject"));
      assertTrue(page.contains((String) results.get("subject")));
      assertTrue(page.contains("Exported 1 of " + results.get("expectedCount") + "; failed " + results.get("failedCount")
          + ";\n    warnings " + results.get("warningCount")));
      Document zip = (Document) cs(user).getVersion((Long) results.get("docId"), Content.VERSION_CURRENT);
      assertEquals(folder, zip.getParent());
      assertEquals(name + ".export-log", cs(user).getVersion((Long) results.get("logDocId"), Content.VERSION_CURRENT).getName());
      try (ZipFile file = new ZipFile(cs(user).getFile(zip.getId(), Content.VERSION_CURRENT))) {
        assertEquals(List.of(service(user).getApplication((Long) c[1]).getUuid() + ".xml"),
            file.stream().map(ZipEntry::getName).collect(Collectors.toList()));
      }
    }
  }

  @Test
  public void aMissingOrUnreadableApplicationEndsTheExportWithItsErrorAndStoresNothing() throws Exception {
    ServiceContext user = user("refused" + NEXT.incrementAndGet());
    Long folder = folder(user, "editors");
    Long unreadable = service(ADMIN).create(app("Hidden"));

    String page = export(user, new Long[] {987654L}, "exportFolderId", folder.toString(), "exportPackageName", "missing");
    assertTrue(page.contains("The application was not found."));
    assertEquals(0, cs(ADMIN).getChildren(folder, null, 1).length);
    assertEquals(0, inbox(user).size());
    assertTrue(export(user, new Long[] {unreadable}, "exportFolderId", folder.toString(), "exportPackageName", "hidden")
        .contains("You do not have sufficient privileges for this application."));
  }

  @Test
  public void prepareNamesThePackageAfterTheOnlyApplicationOrReportsNoSelection() throws Exception {
    ServiceContext user = user("preparer");
    Application app = app("Prepared");
    app.setName("Q1: <Sales>/Plan?");
    Long id = service(user).create(app);

    assertTrue(export(user, new Long[] {id}, "step", "prepare").contains("name=\"exportPackageName\" value=\"Q1 SalesPlan\""));
    assertTrue(export(user, new Long[0], "step", "prepare").contains("No application was selected for export."));
  }

  @Test
  public void validationReportsEveryProblemAtOnceAndExportsNothing() throws Exception {
    ServiceContext user = user("validator" + NEXT.incrementAndGet());
    Long[] ids = {service(user).create(app("Valid"))};
    Object[][] cases = {
        {" ", "", List.of("Enter a package name.", "Choose a folder that exists.")},
        {"a/b", folder(user, "viewers").toString(), List.of("The package name may not hold", "You may not add documents to that folder.")}};
    for (Object[] c : cases) {
      String page = export(user, ids, "exportPackageName", (String) c[0], "exportFolderId", (String) c[1]);
      for (Object message : (List<?>) c[2]) {
        assertTrue(page.contains((String) message));
      }
      assertFalse(page.contains("Exported"));
    }
    assertEquals(0, inbox(user).size());
  }

  /** Posts the export form of the applications as the user, with the other fields as name, value pairs. */
  private static String export(ServiceContext user, Long[] ids, String... fields) throws Exception {
    List<String> pairs = new ArrayList<>(List.of(fields));
    for (Long id : ids) {
      pairs.addAll(List.of("appIds", id.toString()));
    }
    return WebServer.post("/applications/export.do?user=" + user.getName(), pairs.toArray(new String[0])).body();
  }

  static ContentService cs(ServiceContext sc) {
    return ServiceLocator.getContentService(sc);
  }

  static List<Map<String, Object>> inbox(ServiceContext user) {
    return PortalNotificationService.getInbox(user.getName());
  }

  /** A new folder in which the user holds the role. */
  private static Long folder(ServiceContext user, String role) throws Exception {
    KnowledgeFolder folder = new KnowledgeFolder();
    folder.setName("Exports" + NEXT.incrementAndGet());
    folder.setParent(cs(ADMIN).getIdByUuid("SYSTEM_KC_SYSTEM_KNOWLEDGE_CENTER"));
    Long id = cs(ADMIN).create(folder, Content.UNIQUE_NONE);
    ContentRoleMap roleMap = new ContentRoleMap();
    roleMap.setActorsInRole(role, "users", new String[] {user.getName()});
    cs(ADMIN).setRoleMap(id, roleMap, true);
    return id;
  }
}
