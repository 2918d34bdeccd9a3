// Stand-in for the platform's import of a zip package from a file.
package com.torneno.ix.xml;

import com.torneno.ix.ImportDriver;
import com.torneno.services.ServiceContext;

import java.io.FileInputStream;
import java.io.IOException;

public class XmlZipImportDriver extends ImportDriver {
  /** Reads the package at once: a missing or unreadable file is an IOException. */
  public XmlZipImportDriver(ServiceContext sc, String zipAbsolutePath) throws InvalidPackageException, IOException {
    super(sc, readPackage(new FileInputStream(zipAbsolutePath)), false);
  }
}
