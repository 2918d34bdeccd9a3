// Stand-in for the platform's import of an uploaded package, as the caller; the import log is written by the system (the administrator).
package com.torneno.ix;

import com.torneno.applications.DryRunResults;
import com.torneno.applications.ImportDetails;
import com.torneno.applications.ImportResultHelper;
import com.torneno.services.ServiceContext;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

public class ImportFacade {
  /** Checks the package and writes nothing; the parameters are not used. */
  public DryRunResults doImportDryRun(InputStream in, Map<String, String> params, ServiceContext sc, Locale locale) throws Exception {
    ImportDriver driver = new ImportDriver(sc, ImportDriver.readPackage(in), true);
    driver.runTransport();
    return new DryRunResults(driver, locale);
  }

  /** Imports the package; its log goes into SYSTEM_FOLDER_IX, named after fileName. */
  public ImportDetails doImport(InputStream in, String fileName, ServiceContext sc, Locale locale) throws Exception {
    ImportDriver driver = new ImportDriver(sc, ImportDriver.readPackage(in), false);
    driver.runTransport();
    return new ImportResultHelper().getImportDetails(driver, fileName, new ServiceContext(ServiceContext.ADMINISTRATOR, locale));
  }
}
