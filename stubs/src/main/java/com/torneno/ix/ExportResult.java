// Stand-in for the platform's result of an export: placeholder until issue 4.
package com.torneno.ix;

import com.torneno.suiteapi.knowledge.Document;

public class ExportResult {
  public Document getZipDocument() {
    throw new UnsupportedOperationException("export and import: issue 4");
  }

  public Document getLogDocument() {
    throw new UnsupportedOperationException("export and import: issue 4");
  }

  public ExportDriver getDriver() {
    throw new UnsupportedOperationException("export and import: issue 4");
  }
}
