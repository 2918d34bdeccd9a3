// Stand-in for the platform's error for content that does not exist.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class InvalidContentException extends AppianException {
  public InvalidContentException(String message) {
    super(message);
  }
}
