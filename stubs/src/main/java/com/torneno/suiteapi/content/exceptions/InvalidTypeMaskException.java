// Stand-in for the platform's error for a content type mask that matches no type.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class InvalidTypeMaskException extends AppianException {
  public InvalidTypeMaskException(String message) {
    super(message);
  }
}
