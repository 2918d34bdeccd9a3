// Stand-in for the platform's document helpers over the content service.
package com.torneno.content.util;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentOutputStream;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.ContentExpiredException;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.content.exceptions.NotLockOwnerException;
import com.torneno.suiteapi.content.exceptions.PendingApprovalException;
import com.torneno.suiteapi.knowledge.Document;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public final class ContentUtils {
  public static Document createDocument(Long folderId, String name, String extension, int unique, ContentService cs)
      throws InsufficientNameUniquenessException, DuplicateUuidException, PrivilegeException, InvalidContentException,
      StorageLimitException {
    try {
      return (Document) cs.getVersion(cs.create(new Document(folderId, name, extension), unique), ContentConstants.VERSION_CURRENT);
    } catch (InvalidVersionException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Adds a version to the document with the stream's bytes. */
  public static void createDocumentVersion(Long documentId, InputStream in, int unique, ContentService cs)
      throws InvalidVersionException, NotLockOwnerException, PendingApprovalException, ContentExpiredException,
      PrivilegeException, InvalidContentException, StorageLimitException, IOException {
    Document document = (Document) cs.getVersion(documentId, ContentConstants.VERSION_CURRENT);
    ContentOutputStream out;
    try {
      out = cs.upload(document, unique);
    } catch (AppianException e) {
      throw new InvalidContentException(e.getMessage());
    }
    try (out) {
      IOUtils.copy(in, out);
    }
  }
}
