// Stand-in for the platform's error for a user's full storage.
package com.torneno.suiteapi.common.exceptions;

public class StorageLimitException extends AppianException {
  public StorageLimitException(String message) {
    super(message);
  }
}
