package com.torneno.applications.adapter;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * An exception that wraps around an exception caught by an AppianObjectAdapter
 * from a service.
 */
public class AppianObjectAdapterException extends AppianException {
  /**
   * Every instance carries this single error code, whatever the wrapped cause.
   */
  private static final ErrorCode ERROR_CODE = ErrorCode.OBJECT_TRANSLATOR_CAUGHT_EXCEPTION_FROM_SERVICE;
  
  public AppianObjectAdapterException(Throwable cause) {
    super(ERROR_CODE, cause);
  }
  
  @Override
  public ErrorCode getErrorCode() {
    return ERROR_CODE;
  }
}
