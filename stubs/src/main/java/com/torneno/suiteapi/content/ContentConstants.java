// Stand-in for the platform's content constants: columns, versions, uniqueness rules and type masks.
package com.torneno.suiteapi.content;

public interface ContentConstants {
  int COLUMN_NAME = 1;
  int COLUMN_DESCRIPTION = 2;
  int COLUMN_SECURITY = 3;
  int COLUMN_ATTRIBUTES = 4;
  int COLUMN_UUID = 5;
  int COLUMN_SUBTYPE = 6;
  int COLUMN_CREATOR = 7;
  int COLUMN_UPDATED_TIMESTAMP = 8;
  int COLUMN_EXPIRATION_TIMESTAMP = 9;
  int COLUMN_EXPIRATION_DAYS = 10;
  int COLUMN_CHANGES_REQUIRE_APPROVAL = 11;
  int COLUMN_SIZE = 12;
  int COLUMN_VISIBILITY = 13;

  int VERSION_ORIGINAL = 0;
  int VERSION_CURRENT = -1;

  int UNIQUE_NONE = 0;
  int UNIQUE_FOR_PARENT = 1;

  int TYPE_DOCUMENT = 1;
  int TYPE_COMMUNITY = 2;
  int TYPE_KNOWLEDGE_CENTER = 4;
  int TYPE_FOLDER = 8;
  int TYPE_RULE = 32;
  int TYPE_APPLICATION = 64;
  int TYPE_CUSTOM = 128;

  /** The security bit that gives every user the viewer level. */
  int SECURITY_PUBLIC = 1;
}
