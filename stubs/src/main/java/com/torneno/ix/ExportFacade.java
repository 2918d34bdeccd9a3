// Stand-in for the platform's export: placeholder until issue 4.
package com.torneno.ix;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.content.ContentService;

public class ExportFacade {
  public ExportResult export(LocalIdMap ids, ContentService cs, ServiceContext sc, Long folderId, String packageName) {
    throw new UnsupportedOperationException("export and import: issue 4");
  }
}
