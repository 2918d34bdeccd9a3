// Stand-in for the platform's generator of random strings that a predicate accepts.
package com.torneno.common;

import com.google.common.base.Function;

import java.security.SecureRandom;

public final class UniqueStringGenerator {
  private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789";
  private static final SecureRandom RANDOM = new SecureRandom();

  /** Draws 8 lower-case letters and digits until isUnique accepts them. */
  public static String generateUniqueString(Function<String, Boolean> isUnique) {
    while (true) {
      StringBuilder candidate = new StringBuilder();
      for (int i = 0; i < 8; i++) {
        candidate.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
      }
      if (Boolean.TRUE.equals(isUnique.apply(candidate.toString()))) {
        return candidate.toString();
      }
    }
  }
}
