// Stand-in for the platform's datatype ids of the system object types.
package com.torneno.type;

public final class AppianTypeLong {
  public static final Long USERNAME = 4L;
  public static final Long GROUP = 5L;
  public static final Long FOLDER = 12L;
  public static final Long DOCUMENT = 13L;
  public static final Long PAGE = 15L;
  public static final Long FORUM = 16L;
  public static final Long COMMUNITY = 19L;
  public static final Long KNOWLEDGE_CENTER = 20L;
  public static final Long PROCESS_MODEL = 23L;
  public static final Long CONTENT_ITEM = 37L;
  public static final Long RULE = 39L;
  public static final Long GROUP_TYPE = 41L;
  public static final Long DATATYPE = 80L;
  public static final Long APPLICATION = 85L;
  public static final Long TEMPO_FEED = 87L;
  public static final Long PROCESS_MODEL_FOLDER = 200L;
  public static final Long TASK_REPORT = 201L;
  public static final Long TEMPO_REPORT = 202L;
  public static final Long RECORD_TYPE_ID = 231L;
}
