// Stand-in for the platform's Tempo URI templates and the keys of the values they match.
package com.torneno.tempo.common;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TempoUris {
  public enum Key {
    OPAQUE_ACTION_ID("opaqueActionId");

    private final String key;

    Key(String key) {
      this.key = key;
    }

    public String getKey() {
      return key;
    }
  }

  /** Templates whose {key} parts each match one path segment. */
  public enum Templates {
    ACTION("/tempo/actions/action/{opaqueActionId}");

    private final Pattern pattern;

    Templates(String template) {
      pattern = Pattern.compile(template.replaceAll("\\{(\\w+)\\}", "(?<$1>[^/?#]+)") + "/?([?#].*)?");
    }

    /** The values of the template's keys; a URI that does not match is refused. */
    public Map<String, Object> match(String uri) {
      Matcher matcher = pattern.matcher(uri);
      if (!matcher.matches()) {
        throw new IllegalArgumentException(uri + " does not match " + this);
      }
      Map<String, Object> values = new HashMap<>();
      for (Key key : Key.values()) {
        if (pattern.pattern().contains("(?<" + key.getKey() + ">")) {
          values.put(key.getKey(), matcher.group(key.getKey()));
        }
      }
      return values;
    }
  }
}
