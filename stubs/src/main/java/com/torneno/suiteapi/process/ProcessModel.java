// Stand-in for the platform's process model, of which the applications read the descriptor.
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.LocaleString;

import java.sql.Timestamp;

public class ProcessModel {
  public static class Descriptor {
    private final Long id;
    private final String uuid;
    private final LocaleString name;
    private final LocaleString description;
    private final Timestamp timeStampUpdated;
    private final String lastModifiedUsername;

    public Descriptor(Long id, String uuid, LocaleString name, LocaleString description, Timestamp timeStampUpdated,
        String lastModifiedUsername) {
      this.id = id;
      this.uuid = uuid;
      this.name = name;
      this.description = description;
      this.timeStampUpdated = timeStampUpdated;
      this.lastModifiedUsername = lastModifiedUsername;
    }

    public Long getId() {
      return id;
    }

    public String getUuid() {
      return uuid;
    }

    public LocaleString getName() {
      return name;
    }

    public LocaleString getDescription() {
      return description;
    }

    public Timestamp getTimeStampUpdated() {
      return timeStampUpdated;
    }

    public String getLastModifiedUsername() {
      return lastModifiedUsername;
    }
  }
}
