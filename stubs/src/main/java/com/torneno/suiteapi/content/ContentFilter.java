// Stand-in for the platform's content search filter: type mask, subtype and attribute values.
package com.torneno.suiteapi.content;

public class ContentFilter {
  public static final ContentFilter FOLDERS = new ContentFilter(ContentConstants.TYPE_COMMUNITY | ContentConstants.TYPE_KNOWLEDGE_CENTER | ContentConstants.TYPE_FOLDER);

  private final int typeMask;
  private Integer subtype;
  private KeyValue[] attributes = {};

  public ContentFilter(int typeMask) {
    this.typeMask = typeMask;
  }

  public void setSubtype(int subtype) {
    this.subtype = subtype;
  }

  public void setAttribute(KeyValue[] attributes) {
    this.attributes = attributes;
  }

  boolean accepts(Content content) {
    if ((content.getType() & typeMask) == 0 || (subtype != null && !subtype.equals(content.getSubtype()))) {
      return false;
    }
    for (KeyValue attribute : attributes) {
      if (!attribute.value.equals(String.valueOf(content.getAttributes().get(attribute.key)))) {
        return false;
      }
    }
    return true;
  }

  public static class KeyValue {
    private final String key;
    private final String value;

    public KeyValue(String key, String value) {
      this.key = key;
      this.value = value;
    }
  }
}
