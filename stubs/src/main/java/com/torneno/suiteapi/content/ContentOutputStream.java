// Stand-in for the platform's stream that writes the contents of a document version.
package com.torneno.suiteapi.content;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ContentOutputStream extends FileOutputStream {
  private final Long contentId;

  ContentOutputStream(Long contentId, File file) throws FileNotFoundException {
    super(file);
    this.contentId = contentId;
  }

  public Long getContentId() {
    return contentId;
  }
}
