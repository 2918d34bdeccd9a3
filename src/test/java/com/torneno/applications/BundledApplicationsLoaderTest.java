package com.torneno.applications;

import com.torneno.common.config.FatalConfigurationException;
import com.torneno.ix.xml.ApplicationXml;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.content.Content;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.torneno.applications.ApplicationServiceTest.service;
import static com.torneno.applications.ExportApplicationsTest.ADMIN;
import static com.torneno.applications.ExportApplicationsTest.NEXT;
import static com.torneno.applications.ExportApplicationsTest.cs;
import static com.torneno.applications.ImportApplicationsTest.entries;
import static com.torneno.applications.ImportApplicationsTest.newApp;
import static com.torneno.applications.ImportApplicationsTest.write;
import static com.torneno.applications.ImportApplicationsTest.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The loader of the bundled packages at start, and of the hot deploy folder while running.
 */
public class BundledApplicationsLoaderTest {
  private static final File ROOT = new File("target/bundled-apps-test").getAbsoluteFile();

  static {
    // The hot deploy and internal folders are settings that the loader reads when its class loads:
    // this test takes them as they are set and empties them of earlier runs' packages.
    FileUtils.deleteQuietly(ROOT);
    for (File folder : new File[] {new SuiteConfiguration().getAppsPath(), new SuiteConfiguration().getInternalAppsPath()}) {
      folder.mkdirs();
      for (File file : folder.listFiles()) {
        FileUtils.deleteQuietly(file);
      }
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    ApplicationServiceTest.start();
  }

  @Test
  public void startImportsTheBundledPackagesSystemFirstThenTheNewerHotDeployFolderThenTheInternalOne() throws Exception {
    File bundled = folder("WEB-INF/bundled-apps");
    long old = System.currentTimeMillis() - 60_000;
    List<Application> others = new ArrayList<>();
    for (int i = 0; i < 3; i++) {
      others.add(newApp("Other"));
      write(new File(bundled, "other" + NEXT.incrementAndGet() + ".zip"), zip(entries(others.get(i)))).setLastModified(old);
    }
    others.add(newApp("Folder"));
    write(new File(bundled, "folder" + NEXT.incrementAndGet() + "/app.xml"), ApplicationXml.write(others.get(3))).setLastModified(old);
    Application system = newApp("System");
    byte[] systemZip = zip(entries(system));
    File systemFile = write(new File(bundled, "system.zip"), systemZip);
    systemFile.setLastModified(old);
    Application hot = newApp("Hot");
    write(new File(new SuiteConfiguration().getAppsPath(), "hot" + NEXT.incrementAndGet() + ".zip"), zip(entries(hot)));
    Application internal = newApp("Internal");
    write(new File(new SuiteConfiguration().getInternalAppsPath(), "internal" + NEXT.incrementAndGet() + ".zip"), zip(entries(internal)));
    ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ServletContext.class},
        (proxy, method, args) -> method.getName().equals("getRealPath") ? bundled.getParent() : null);

    new BundledApplicationsLoader().contextInitialized(new ServletContextEvent(context));

    for (Application other : others) {
      assertTrue(id(system) < id(other));
    }
    assertNotNull(id(hot));
    assertNotNull(id(internal));
    Map<String, Object> stored = cs(ADMIN).getVersion("SYSTEM_SYSRULES_INTERNAL_ROOT", Content.VERSION_CURRENT).getAttributes();
    assertEquals(String.valueOf(systemFile.lastModified()), stored.get("system_ts"));
    assertEquals(DigestUtils.md5Hex(systemZip), stored.get("system_md5"));
  }

  @Test
  public void anUnchangedPackageIsSkippedAndAChangedFolderBringsOnlyItsNewerFiles() throws Exception {
    File dir = folder("changes");
    Application zipped = newApp("Zipped");
    File zip = write(new File(dir, "zipped.zip"), zip(entries(zipped)));
    Application first = newApp("First");
    Application second = newApp("Second");
    for (Map.Entry<String, byte[]> entry : entries(first, second).entrySet()) {
      write(new File(dir, "unpacked/" + entry.getKey()), entry.getValue());
    }
    Map<String, Object> map = new HashMap<>();
    assertTrue(load(dir, map));
    assertEquals(Set.of("zipped_ts", "zipped_md5", "unpacked_ts", "unpacked_md5"), map.keySet());
    rename(zipped, "Renamed in store");
    rename(first, "Renamed in store");

    assertFalse(load(dir, map));
    zip.setLastModified(zip.lastModified() + 10_000);
    assertFalse(load(dir, map));
    second.setName("Second, changed");
    write(new File(dir, "unpacked/" + second.getUuid() + ".xml"), ApplicationXml.write(second))
        .setLastModified(System.currentTimeMillis() + 60_000);
    assertTrue(load(dir, map));

    assertEquals("Renamed in store", service(ADMIN).getApplication(id(zipped)).getName());
    assertEquals("Renamed in store", service(ADMIN).getApplication(id(first)).getName());
    assertEquals("Second, changed", service(ADMIN).getApplication(id(second)).getName());
  }

  @Test
  public void aPackageWithAFailedEntryStopsTheStartAndIsNotRecorded() throws Exception {
    File dir = folder("failing");
    Map<String, byte[]> entries = entries(newApp("Fine"));
    entries.put("broken.xml", "<application".getBytes(StandardCharsets.UTF_8));
    write(new File(dir, "failing.zip"), zip(entries));
    Map<String, Object> map = new HashMap<>();
    try {
      load(dir, map);
      fail();
    } catch (FatalConfigurationException expected) {
    }
    assertTrue(map.isEmpty());
  }

  @Test
  public void aPackageDroppedIntoTheHotDeployFolderIsImportedWhileRunning() throws Exception {
    new BundledApplicationsLoader().loadBundledApplicationsFrom(folder("WEB-INF"));
    Application dropped = newApp("Dropped");
    File zip = write(new File(folder("drop"), "dropped.zip"), zip(entries(dropped)));
    File target = new File(new SuiteConfiguration().getAppsPath(), "dropped" + NEXT.incrementAndGet() + ".zip");

    Files.move(zip.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE);

    for (int i = 1; i <= 100 && id(dropped) == null; i++) {
      Thread.sleep(200);
      if (i % 10 == 0) {
        // another event, should the watcher have started after the move
        target.setLastModified(System.currentTimeMillis());
      }
    }
    assertNotNull(id(dropped));
  }

  private static File folder(String name) {
    File folder = new File(ROOT, "run" + NEXT.incrementAndGet() + "/" + name);
    folder.mkdirs();
    return folder;
  }

  private static boolean load(File dir, Map<String, Object> map) {
    return BundledApplicationsLoader.importApplicationsFromDirectory(ADMIN, cs(ADMIN), map, dir);
  }

  private static Long id(Application app) {
    return cs(ADMIN).getIdByUuid(app.getUuid());
  }

  private static void rename(Application app, String name) throws Exception {
    Application stored = service(ADMIN).getApplication(id(app));
    stored.setName(name);
    service(ADMIN).save(stored);
  }
}
