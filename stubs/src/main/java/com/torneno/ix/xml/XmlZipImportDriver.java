// Stand-in for the platform's import of a zip package from a file: placeholder until issue 4.
package com.torneno.ix.xml;

import com.torneno.ix.ImportDriver;
import com.torneno.services.ServiceContext;

import java.io.IOException;

public class XmlZipImportDriver extends ImportDriver {
  public XmlZipImportDriver(ServiceContext sc, String zipAbsolutePath) throws InvalidPackageException, IOException {
    throw new UnsupportedOperationException("export and import: issue 4");
  }

  public void runTransport() {
    throw new UnsupportedOperationException("export and import: issue 4");
  }
}
