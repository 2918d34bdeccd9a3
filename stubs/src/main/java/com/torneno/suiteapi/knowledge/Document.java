// Stand-in for the platform's document: a content item whose versions hold files.
package com.torneno.suiteapi.knowledge;

import com.torneno.suiteapi.content.Content;

public class Document extends Content {
  private final String extension;
  private String parentName;

  public Document(Long parentFolderId, String name, String extension) {
    super(TYPE_DOCUMENT);
    setParent(parentFolderId);
    setName(name);
    this.extension = extension;
  }

  public String getExtension() {
    return extension;
  }

  /** Filled by the content service when the document is read. */
  public String getParentName() {
    return parentName;
  }

  public void setParentName(String parentName) {
    this.parentName = parentName;
  }
}
