// Stand-in for the platform's error for an application that fails validation.
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class InvalidApplicationException extends AppianException {
  public InvalidApplicationException(ErrorCode errorCode) {
    super(errorCode);
  }

  public InvalidApplicationException(ErrorCode errorCode, String[] args) {
    super(errorCode, (Object[]) args);
  }
}
