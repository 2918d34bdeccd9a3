// Stand-in for the platform's table of content types: the type mask and subtype behind each content datatype id.
package com.torneno.content;

import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.type.AppianTypeLong;

import java.util.ArrayList;
import java.util.List;

public final class ContentType {
  private static final List<ContentType> TYPES = List.of(
      new ContentType(AppianTypeLong.DOCUMENT, ContentConstants.TYPE_DOCUMENT),
      new ContentType(AppianTypeLong.COMMUNITY, ContentConstants.TYPE_COMMUNITY),
      new ContentType(AppianTypeLong.KNOWLEDGE_CENTER, ContentConstants.TYPE_KNOWLEDGE_CENTER),
      new ContentType(AppianTypeLong.FOLDER, ContentConstants.TYPE_FOLDER),
      new ContentType(AppianTypeLong.RULE, ContentConstants.TYPE_RULE),
      new ContentType(AppianTypeLong.APPLICATION, ContentConstants.TYPE_APPLICATION));

  private final Long datatypeId;
  private final int typeMask;

  private ContentType(Long datatypeId, int typeMask) {
    this.datatypeId = datatypeId;
    this.typeMask = typeMask;
  }

  /** The types of one datatype id; the generic content item id has them all. */
  public static ContentType[] getContentTypes(int datatypeId) {
    List<ContentType> types = new ArrayList<>();
    for (ContentType type : TYPES) {
      if (type.datatypeId == datatypeId || AppianTypeLong.CONTENT_ITEM == datatypeId) {
        types.add(type);
      }
    }
    return types.toArray(new ContentType[0]);
  }

  /** The datatype id of a content item's type, or the generic content item id. */
  public static Long getDatatypeId(Content content) {
    for (ContentType type : TYPES) {
      if (type.typeMask == content.getType()) {
        return type.datatypeId;
      }
    }
    return AppianTypeLong.CONTENT_ITEM;
  }

  public int getTypeMask() {
    return typeMask;
  }

  /** Every type here accepts any subtype under its mask. */
  public Integer getSubtype() {
    return null;
  }
}
