// Stand-in for the platform's export: a zip package document and a text export log document in a folder.
package com.torneno.ix;

import com.torneno.common.io.PrintStreamWithNewlineConfig;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentOutputStream;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ExportFacade {
  /** Exports the applications of ids as the caller of cs; the package is named packageName, its log packageName.export-log. */
  public ExportResult export(LocalIdMap ids, ContentService cs, ServiceContext sc, Long folderId, String packageName)
      throws AppianException, IOException {
    ExportDriver driver = new ExportDriver();
    byte[] zip = driver.export(cs, ids.get(Type.APPLICATION));
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    try (PrintStream out = PrintStreamWithNewlineConfig.wrapUsingUtf8(log, "\r\n")) {
      driver.outputTransportSummary(sc.getLocale(), out);
      driver.outputTransportTrace(sc.getLocale(), true, out);
    }
    Document zipDocument = store(cs, new Document(folderId, packageName, "zip"), zip);
    Document logDocument = store(cs, new Document(folderId, packageName + ".export-log", "txt"), log.toByteArray());
    return new ExportResult(zipDocument, logDocument, driver);
  }

  /** Writes a new document; it takes its folder's role map, so the exporter can read it. */
  private static Document store(ContentService cs, Document document, byte[] contents) throws AppianException, IOException {
    Long id;
    try (ContentOutputStream out = cs.upload(document, ContentConstants.UNIQUE_NONE)) {
      out.write(contents);
      id = out.getContentId();
    }
    return (Document) cs.getVersion(id, ContentConstants.VERSION_CURRENT);
  }
}
