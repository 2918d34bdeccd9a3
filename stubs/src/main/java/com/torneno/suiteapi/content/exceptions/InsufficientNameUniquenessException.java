// Stand-in for the platform's error for a name that a sibling already holds.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class InsufficientNameUniquenessException extends AppianException {
  public InsufficientNameUniquenessException(String message) {
    super(message);
  }
}
