// Stand-in for the platform's error of a web component.
package com.torneno.asi.components.common;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class WebComponentException extends AppianException {
  public WebComponentException(String message) {
    super(message);
  }
}
