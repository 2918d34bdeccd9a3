// Stand-in for the platform's error for an action that refers to a process model the application does not hold.
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.Locale;

public class InvalidActionException extends AppianException {
  public InvalidActionException(ErrorCode errorCode, String[] args) {
    super(errorCode, (Object[]) args);
  }

  public String[] getErrorCodeArgumentsAsStringArray(Locale locale) {
    String[] strings = new String[args.length];
    for (int i = 0; i < args.length; i++) {
      strings[i] = String.valueOf(args[i]);
    }
    return strings;
  }
}
