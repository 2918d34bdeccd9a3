// Stand-in for the platform's error for an application that does not exist.
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.Arrays;

public class ApplicationNotFoundException extends AppianException {
  public ApplicationNotFoundException(Long id) {
    super(ErrorCode.APPLICATION_NOT_FOUND_BY_ID, id);
  }

  public ApplicationNotFoundException(String urlIdentifier) {
    super(ErrorCode.APPLICATION_NOT_FOUND_BY_ID, urlIdentifier);
  }

  public ApplicationNotFoundException(Long[] ids) {
    super(ErrorCode.APPLICATION_NOT_FOUND_BY_ID, Arrays.toString(ids));
  }

  public static ApplicationNotFoundException getApplicationNotFoundExceptionByUuid(String uuid) {
    return new ApplicationNotFoundException(uuid);
  }
}
