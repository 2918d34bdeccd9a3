// Stand-in for the platform's error for a package that cannot be read.
package com.torneno.ix.xml;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class InvalidPackageException extends AppianException {
  public InvalidPackageException(String message) {
    super(message);
  }
}
