// Stand-in for the platform's error for a navigation item that refers to a page the application does not hold.
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidNavigationItemException extends AppianException {
  public InvalidNavigationItemException(ErrorCode errorCode, String[] args) {
    super(errorCode, (Object[]) args);
  }
}
