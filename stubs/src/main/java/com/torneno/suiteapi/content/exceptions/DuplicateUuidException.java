// Stand-in for the platform's error for a uuid that another content item holds.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class DuplicateUuidException extends AppianException {
  public DuplicateUuidException(String message) {
    super(message);
  }
}
