// Stand-in for the platform's result of an export: the package and log documents, and the driver's counts.
package com.torneno.ix;

import com.torneno.suiteapi.knowledge.Document;

public class ExportResult {
  private final Document zipDocument;
  private final Document logDocument;
  private final ExportDriver driver;

  ExportResult(Document zipDocument, Document logDocument, ExportDriver driver) {
    this.zipDocument = zipDocument;
    this.logDocument = logDocument;
    this.driver = driver;
  }

  public Document getZipDocument() {
    return zipDocument;
  }

  public Document getLogDocument() {
    return logDocument;
  }

  public ExportDriver getDriver() {
    return driver;
  }
}
