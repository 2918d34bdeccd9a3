// Stand-in for the platform's error for an application whose lock another user holds.
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class UnavailableApplicationException extends AppianException {
  public UnavailableApplicationException(Long id) {
    super("The application " + id + " is locked by another user.");
  }
}
