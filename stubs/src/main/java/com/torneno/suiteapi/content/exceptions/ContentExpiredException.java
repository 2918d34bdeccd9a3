// Stand-in for the platform's error for expired content.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class ContentExpiredException extends AppianException {
  public ContentExpiredException(String message) {
    super(message);
  }
}
