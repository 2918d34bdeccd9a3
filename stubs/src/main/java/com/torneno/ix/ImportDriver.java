// Stand-in for the platform's import driver: brings the applications of a zip package in, as the caller.
package com.torneno.ix;

import com.torneno.applications.ApplicationUtils;
import com.torneno.ix.diagnostics.Diagnostic;
import com.torneno.ix.diagnostics.PackageObjectDiagnostic;
import com.torneno.ix.xml.ApplicationXml;
import com.torneno.ix.xml.InvalidPackageException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.applications.InvalidApplicationException;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ImportDriver extends Transport {
  private final ServiceContext sc;
  private final Map<String, byte[]> entries;
  private final boolean dryRun;

  protected ImportDriver(ServiceContext sc, Map<String, byte[]> entries, boolean dryRun) {
    super(dryRun ? "Checked" : "Imported");
    this.sc = sc;
    this.entries = entries;
    this.dryRun = dryRun;
  }

  /** The application entries (names ending in ".xml") of a zip package; a package without any is invalid. */
  protected static Map<String, byte[]> readPackage(InputStream in) throws IOException, InvalidPackageException {
    Map<String, byte[]> entries = new LinkedHashMap<>();
    try (ZipInputStream zip = new ZipInputStream(in)) {
      for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
        if (!entry.isDirectory() && entry.getName().endsWith(".xml")) {
          entries.put(entry.getName(), zip.readAllBytes());
        }
      }
    }
    if (entries.isEmpty()) {
      throw new InvalidPackageException("The package holds no application entries.");
    }
    return entries;
  }

  /**
   * Creates the applications whose uuid is new and saves over those that exist, through the
   * caller's application service; a dry run checks what create and save check first (name, URL
   * identifier, the right to change) and writes nothing.
   */
  public void runTransport() {
    ContentService cs = ServiceLocator.getContentService(sc);
    ApplicationService as = ServiceLocator.getApplicationService(sc);
    Map<String, Application> apps = new LinkedHashMap<>();
    for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
      try {
        Application app = ApplicationXml.read(entry.getValue());
        apps.put(app.getUuid(), app);
      } catch (InvalidPackageException e) {
        failed(new Diagnostic(Diagnostic.Level.ERROR, entry.getKey() + ": " + e.getMessage()));
      }
    }
    Set<String> failedUuids = new HashSet<>();
    List<Application> done = new ArrayList<>();
    for (Application app : apps.values()) {
      try {
        app.setId(cs.getIdByUuid(app.getUuid()));
        Long id = dryRun ? check(cs, app) : app.getId() == null ? as.create(app) : saveOver(as, app);
        transported(app.getName(), id);
        done.add(app);
      } catch (Exception e) {
        failedUuids.add(app.getUuid());
        failed(new PackageObjectDiagnostic(app.getUuid(), false, app.getName() + " (" + app.getUuid() + "): " + e.getMessage()));
      }
    }
    for (Application app : done) {
      diagnostics.checkReferences(app, apps.keySet(), failedUuids);
    }
  }

  private static Long saveOver(ApplicationService as, Application app) throws Exception {
    as.save(app);
    return app.getId();
  }

  private static Long check(ContentService cs, Application app) throws Exception {
    if (!ApplicationUtils.validateName(app.getName()) || !ApplicationUtils.validateUrlIdentifier(app.getUrlIdentifier())
        || ApplicationUtils.isUrlIdentifierInUseByOther(app.getUrlIdentifier(), app)) {
      throw new InvalidApplicationException(ErrorCode.APPLICATION_INVALID);
    }
    if (app.getId() != null && cs.getAccessLevel(app.getId(), 2) < 2) {
      throw new PrivilegeException("The application " + app.getId() + " may not be changed.");
    }
    return app.getId();
  }
}
