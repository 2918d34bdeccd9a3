// Stand-in for the platform's error for an unknown datatype.
package com.torneno.suiteapi.type.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class InvalidTypeException extends AppianException {
  public InvalidTypeException(String message) {
    super(message);
  }
}
