// Stand-in for the platform's import: placeholder until issue 4.
package com.torneno.ix;

import com.torneno.applications.DryRunResults;
import com.torneno.applications.ImportDetails;
import com.torneno.services.ServiceContext;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

public class ImportFacade {
  public DryRunResults doImportDryRun(InputStream in, Map<String, String> params, ServiceContext sc, Locale locale) {
    throw new UnsupportedOperationException("export and import: issue 4");
  }

  public ImportDetails doImport(InputStream in, String fileName, ServiceContext sc, Locale locale) {
    throw new UnsupportedOperationException("export and import: issue 4");
  }
}
