// Stand-in for the platform's error for an application action that does not exist.
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class ActionNotFoundException extends AppianException {
  public ActionNotFoundException(String message) {
    super(message);
  }
}
