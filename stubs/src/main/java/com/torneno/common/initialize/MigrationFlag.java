// Stand-in for the platform's migration flag: the last run done, kept in a content item whose uuid is the flag's name.
package com.torneno.common.initialize;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.CustomContent;

public class MigrationFlag {
  private static final String RUN = "run";
  private final ContentService contentService;
  private final String name;

  public MigrationFlag(ContentService contentService, String name) {
    this.contentService = contentService;
    this.name = name;
  }

  public boolean hasMigrationOccurred(int run) throws AppianException {
    if (contentService.getIdByUuid(name) == null) {
      return false;
    }
    Object done = contentService.getVersion(name, Content.VERSION_CURRENT).getAttributes().get(RUN);
    return done != null && (Integer) done >= run;
  }

  public void setMigrationOccurred(int run) throws AppianException {
    if (contentService.getIdByUuid(name) == null) {
      CustomContent flag = new CustomContent();
      flag.setUuid(name);
      contentService.create(flag, Content.UNIQUE_NONE);
    }
    Content flag = contentService.getVersion(name, Content.VERSION_CURRENT);
    flag.getAttributes().put(RUN, run);
    contentService.updateFields(flag, new Integer[] {Content.COLUMN_ATTRIBUTES}, Content.UNIQUE_NONE);
  }
}
