// Stand-in for the platform's content folder.
package com.torneno.suiteapi.content;

import java.sql.Timestamp;

public class Folder extends Content {
  public Folder() {
    this(TYPE_FOLDER);
  }

  /** For the other container types: communities and knowledge centers. */
  public Folder(int type) {
    super(type);
  }

  public void setExpirationTimestamp(Timestamp expiration) {
    columns.put(COLUMN_EXPIRATION_TIMESTAMP, expiration);
  }

  public void setChangesRequireApproval(boolean changesRequireApproval) {
    columns.put(COLUMN_CHANGES_REQUIRE_APPROVAL, changesRequireApproval);
  }

  public void setSize(int size) {
    columns.put(COLUMN_SIZE, size);
  }

  public void setVisibility(int visibility) {
    columns.put(COLUMN_VISIBILITY, visibility);
  }
}
