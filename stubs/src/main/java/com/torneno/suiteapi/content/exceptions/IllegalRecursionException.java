// Stand-in for the platform's error for content placed under itself.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class IllegalRecursionException extends AppianException {
  public IllegalRecursionException(String message) {
    super(message);
  }
}
