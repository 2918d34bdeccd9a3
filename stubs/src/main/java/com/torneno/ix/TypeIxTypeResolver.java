// Stand-in for the platform's table of the datatype id of each ix type.
package com.torneno.ix;

import com.torneno.type.AppianTypeLong;

import java.util.Map;

public class TypeIxTypeResolver {
  private static final Map<Type<?, ?, ?>, Long> DATATYPE_IDS = Map.ofEntries(
      Map.entry(Type.APPLICATION, AppianTypeLong.APPLICATION),
      Map.entry(Type.CONTENT, AppianTypeLong.CONTENT_ITEM),
      Map.entry(Type.GROUP, AppianTypeLong.GROUP),
      Map.entry(Type.GROUP_TYPE, AppianTypeLong.GROUP_TYPE),
      Map.entry(Type.FORUM, AppianTypeLong.FORUM),
      Map.entry(Type.PORTAL_PAGE, AppianTypeLong.PAGE),
      Map.entry(Type.PROCESS_MODEL, AppianTypeLong.PROCESS_MODEL),
      Map.entry(Type.PROCESS_MODEL_FOLDER, AppianTypeLong.PROCESS_MODEL_FOLDER),
      Map.entry(Type.DATATYPE, AppianTypeLong.DATATYPE),
      Map.entry(Type.TEMPO_FEED, AppianTypeLong.TEMPO_FEED),
      Map.entry(Type.RECORD_TYPE, AppianTypeLong.RECORD_TYPE_ID),
      Map.entry(Type.TEMPO_REPORT, AppianTypeLong.TEMPO_REPORT),
      Map.entry(Type.TASK_REPORT, AppianTypeLong.TASK_REPORT),
      Map.entry(Type.USER, AppianTypeLong.USERNAME));

  public static Long getTypeFromIxType(Type<?, ?, ?> type) {
    return DATATYPE_IDS.get(type);
  }
}
