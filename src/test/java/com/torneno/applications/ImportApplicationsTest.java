package com.torneno.applications;

import com.torneno.ix.ExportFacade;
import com.torneno.ix.LocalIdMap;
import com.torneno.ix.Type;
import com.torneno.ix.diagnostics.PackageObjectDiagnostic;
import com.torneno.ix.diagnostics.TargetObjectDiagnostic;
import com.torneno.ix.xml.ApplicationXml;
import com.torneno.ix.xml.XmlZipImportDriver;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.knowledge.Document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.torneno.applications.ApplicationServiceTest.app;
import static com.torneno.applications.ApplicationServiceTest.service;
import static com.torneno.applications.ApplicationServiceTest.user;
import static com.torneno.applications.ExportApplicationsTest.ADMIN;
import static com.torneno.applications.ExportApplicationsTest.NEXT;
import static com.torneno.applications.ExportApplicationsTest.cs;
import static com.torneno.applications.ExportApplicationsTest.inbox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The import screen, through struts-config.xml as the container runs it, and the import details,
 * on the stand-in import.
 */
public class ImportApplicationsTest {
  @BeforeClass
  public static void start() throws Exception {
    ExportApplicationsTest.start();
  }

  @Test
  public void importCreatesNewApplicationsSavesOverExistingOnesAndNotifiesOnce() throws Exception {
    ServiceContext user = user("importer" + NEXT.incrementAndGet());
    Long kept = service(user).create(app("Kept"));
    Long gone = service(ADMIN).create(app("Gone"));
    String keptName = service(user).getApplication(kept).getName();
    String goneUuid = service(ADMIN).getApplication(gone).getUuid();
    byte[] exported = export(kept, gone);
    Application renamed = service(user).getApplication(kept);
    renamed.setName("Renamed");
    service(user).save(renamed);
    service(ADMIN).delete(gone);

    String page = upload(user, "round.zip", exported);

    assertEquals(keptName, service(user).getApplication(kept).getName());
    assertTrue(service(user).getApplicationWithRoleSet(cs(ADMIN).getIdByUuid(goneUuid)).getRoleSet().getCanAdministrate());
    assertEquals(1, inbox(user).size());
    Map<String, Object> sent = inbox(user).get(0);
    assertEquals(List.of("IMPORT_COMPLETED", "Import of round.zip completed", 2), List.of(sent.get("type"), sent.get("subject"), sent.get("importedCount")));
    assertTrue(page.contains("Import of round.zip completed") && page.contains("Imported 2 of 2; failed 0; warnings 0."));
    Document log = (Document) cs(ADMIN).getVersion((Long) sent.get("logDocId"), Content.VERSION_CURRENT);
    assertEquals(ix(), log.getParent());
    assertEquals("round.import-log", log.getName());
  }

  @Test
  public void dryRunShowsCountsErrorsWarningsAndSummaryAndWritesNothing() throws Exception {
    ServiceContext user = user("checker" + NEXT.incrementAndGet());
    Application mine = service(user).getApplication(service(user).create(app("Mine")));
    String mineName = mine.getName();
    mine.setName("Renamed in the package");
    Application fresh = newApp("Fresh");
    fresh.addObjectsByType(Type.PORTAL_PAGE, new String[] {"page-dry"});
    Map<String, byte[]> entries = entries(mine, service(ADMIN).getApplication(service(ADMIN).create(app("Theirs"))), fresh);
    entries.put("broken.xml", "<application".getBytes(StandardCharsets.UTF_8));
    int logs = cs(ADMIN).getChildren(ix(), null, 0).length;

    String page = upload(user, "dry.zip", zip(entries), "dryRun", "true");

    assertTrue(page.contains("Dry run: 4 objects, 2 would be imported, 2 would fail;\n    2 errors, 1 warnings."));
    assertTrue(page.contains("Failed: 2\r\n"));
    assertEquals(mineName, service(user).getApplication(mine.getId()).getName());
    assertNull(cs(ADMIN).getIdByUuid(fresh.getUuid()));
    assertEquals(logs, cs(ADMIN).getChildren(ix(), null, 0).length);
    assertEquals(0, inbox(user).size());
  }

  @Test
  public void missingOrNonZipFilesAreRefusedAndABrokenPackageEndsOnTheErrorForward() throws Exception {
    ServiceContext user = user("refused" + NEXT.incrementAndGet());
    String[][] cases = {
        {"", "Choose a package to import."},
        {"notes.txt", "The package must be a .zip file."},
        {"broken.zip", "The package holds no application entries."}};
    for (String[] c : cases) {
      assertTrue(upload(user, c[0], "not a zip".getBytes(StandardCharsets.UTF_8)).contains(c[1]));
    }
    assertEquals(0, inbox(user).size());
  }

  @Test
  public void detailsGroupTheErrorsAndMapTheImportedIds() throws Exception {
    Application failing = newApp("Failing");
    failing.setName(" ");
    Application referring = newApp("Referring");
    referring.addObjectsByType(Type.PORTAL_PAGE, new String[] {"page-x"});
    referring.setAssociatedApplications(new ArrayList<>(List.of(failing.getUuid())));
    Map<String, byte[]> entries = entries(referring, failing);
    entries.put("unreadable.xml", "<map/>".getBytes(StandardCharsets.UTF_8));
    File file = write(new File("target/ix-test/grouped" + NEXT.incrementAndGet() + ".zip"), zip(entries));
    XmlZipImportDriver driver = new XmlZipImportDriver(ADMIN, file.getAbsolutePath());
    driver.runTransport();

    ImportDetailsWithErrorsAndIdMap details = new ImportResultHelper().getImportDetailsWithErrorsAndIdMap(driver, "grouped.zip", ADMIN);

    assertEquals(List.of(failing.getUuid()), details.getPrimaryErrors().stream().map(PackageObjectDiagnostic::getUuid).collect(Collectors.toList()));
    assertEquals(List.of(referring.getUuid()), details.getSecondaryErrors().stream().map(PackageObjectDiagnostic::getUuid).collect(Collectors.toList()));
    assertEquals(List.of("page-x"), details.getTargetErrors().stream().map(TargetObjectDiagnostic::getUuid).collect(Collectors.toList()));
    assertEquals(1, details.getNoObjectAssociatedErrors().size());
    assertEquals(Set.of(cs(ADMIN).getIdByUuid(referring.getUuid())), details.getLocalIdMap().get(Type.APPLICATION));
    assertEquals("Import of grouped.zip completed with 2 errors and 1 warnings", details.getSubject());
  }

  /** The package that the export facade writes, as the administrator. */
  private static byte[] export(Long... ids) throws Exception {
    LocalIdMap localIds = new LocalIdMap();
    localIds.get(Type.APPLICATION).addAll(List.of(ids));
    Document zip = new ExportFacade().export(localIds, cs(ADMIN), ADMIN, ix(), "package").getZipDocument();
    return Files.readAllBytes(cs(ADMIN).getFile(zip.getId(), Content.VERSION_CURRENT).toPath());
  }

  private static Long ix() {
    return cs(ADMIN).getIdByUuid("SYSTEM_FOLDER_IX");
  }

  /** Posts the import form as the user, with the package and the other fields as name, value pairs. */
  private static String upload(ServiceContext user, String fileName, byte[] contents, String... fields) throws Exception {
    return WebServer.upload("/applications/import.do?user=" + user.getName(), fileName, contents, fields).body();
  }

  /** An application that is not stored, with a uuid of its own. */
  static Application newApp(String name) {
    Application app = app(name);
    app.setUuid(UUID.randomUUID().toString());
    return app;
  }

  /** The package entries of the applications, by entry name. */
  static Map<String, byte[]> entries(Application... apps) throws Exception {
    Map<String, byte[]> entries = new LinkedHashMap<>();
    for (Application app : apps) {
      entries.put(app.getUuid() + ".xml", ApplicationXml.write(app));
    }
    return entries;
  }

  static byte[] zip(Map<String, byte[]> entries) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
        zip.putNextEntry(new ZipEntry(entry.getKey()));
        zip.write(entry.getValue());
      }
    }
    return bytes.toByteArray();
  }

  static File write(File file, byte[] contents) throws Exception {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), contents);
    return file;
  }
}
