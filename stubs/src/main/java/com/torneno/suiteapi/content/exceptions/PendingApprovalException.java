// Stand-in for the platform's error for content waiting for approval.
package com.torneno.suiteapi.content.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianException;

public class PendingApprovalException extends AppianException {
  public PendingApprovalException(String message) {
    super(message);
  }
}
