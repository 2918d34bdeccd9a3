// Stand-in for the platform's error for content locked by another user.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class NotLockOwnerException extends AppianException {
  public NotLockOwnerException(String message) {
    super(message);
  }
}
