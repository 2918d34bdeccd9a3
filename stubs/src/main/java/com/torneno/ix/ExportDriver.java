// Stand-in for the platform's export driver: writes the caller's applications into the entries of a zip package.
package com.torneno.ix;

import com.torneno.ix.diagnostics.PackageObjectDiagnostic;
import com.torneno.ix.xml.ApplicationXml;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ExportDriver extends Transport {
  ExportDriver() {
    super("Exported");
  }

  /**
   * One entry, "uuid.xml", per application; one that cannot be written fails (a primary error). An id that no content has
   * throws ApplicationNotFoundException, one the caller may not read PrivilegeException.
   */
  byte[] export(ContentService cs, Set<Long> ids) throws IOException, ApplicationNotFoundException, PrivilegeException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    Map<String, Application> exported = new LinkedHashMap<>();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      for (Long id : ids) {
        try {
          Content content = cs.getVersion(id, ContentConstants.VERSION_CURRENT);
          if (!(content instanceof Application)) {
            throw new IllegalArgumentException("Content " + id + " is not an application");
          }
          byte[] entry = ApplicationXml.write((Application) content);
          zip.putNextEntry(new ZipEntry(content.getUuid() + ".xml"));
          zip.write(entry);
          zip.closeEntry();
          exported.put(content.getUuid(), (Application) content);
          transported(content.getName(), id);
        } catch (InvalidContentException e) {
          throw new ApplicationNotFoundException(id);
        } catch (PrivilegeException e) {
          throw e;
        } catch (Exception e) {
          failed(new PackageObjectDiagnostic(String.valueOf(id), false, "Application " + id + ": " + e.getMessage()));
        }
      }
    }
    for (Application app : exported.values()) {
      diagnostics.checkReferences(app, exported.keySet(), Set.of());
    }
    return bytes.toByteArray();
  }
}
