// Stand-in for the platform's content engine: items, versions, locks and role maps in memory, document files on disk.
package com.torneno.suiteapi.content;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.exceptions.ContentExpiredException;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.HasChildrenException;
import com.torneno.suiteapi.content.exceptions.IllegalRecursionException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.content.exceptions.InvalidTypeMaskException;
import com.torneno.suiteapi.content.exceptions.NotLockOwnerException;
import com.torneno.suiteapi.content.exceptions.PendingApprovalException;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.personalization.GroupService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.SerializationUtils;
import org.apache.log4j.Logger;

public class ContentService implements ContentConstants {
  private static final Logger LOG = Logger.getLogger(ContentService.class);
  private static final Map<Long, Item> ITEMS = new ConcurrentSkipListMap<>();
  private static final AtomicLong NEXT_ID = new AtomicLong(1);
  /** Document files are kept here; the system property content.data.dir moves it. */
  private static final File DATA_DIR = new File(System.getProperty("content.data.dir", "target/content-data"));

  private final ServiceContext sc;

  /** One content item: its versions (the last is current), its role map and its lock owner. */
  private static class Item {
    final List<Content> versions = new ArrayList<>();
    ContentRoleMap roleMap = new ContentRoleMap();
    String lockOwner;

    Content current() {
      return versions.get(versions.size() - 1);
    }
  }

  public ContentService(ServiceContext sc) {
    this.sc = sc;
  }

  public Long getIdByUuid(String uuid) {
    for (Item item : ITEMS.values()) {
      if (uuid != null && uuid.equals(item.current().getUuid())) {
        return item.current().getId();
      }
    }
    return null;
  }

  /** The id of the child with this name, or null. */
  public Long getIdByPath(Long folderId, String name) throws InvalidContentException {
    item(folderId);
    for (Item child : children(folderId, null)) {
      if (name.equals(child.current().getName())) {
        return child.current().getId();
      }
    }
    return null;
  }

  public Long getAdministratorGroup() {
    return GroupService.ADMINISTRATOR_GROUP_ID;
  }

  /** A root has no parent. */
  public void setAsRoot(Long id) throws InvalidContentException {
    item(id).current().setParent(null);
    LOG.info("Content " + id + " is a root");
  }

  /** A new item starts with its parent's role map. */
  public Long create(Content content, int unique) throws InvalidContentException, StorageLimitException,
      InsufficientNameUniquenessException, DuplicateUuidException {
    synchronized (ITEMS) {
      Item parent = content.getParent() == null ? null : item(content.getParent());
      if (getIdByUuid(content.getUuid()) != null) {
        throw new DuplicateUuidException("The uuid " + content.getUuid() + " is taken");
      }
      checkUniqueName(content, unique);
      Content stored = copy(content);
      stored.setId(NEXT_ID.getAndIncrement());
      if (stored.getUuid() == null) {
        stored.setUuid(UUID.randomUUID().toString());
      }
      stored.columns.put(COLUMN_CREATOR, sc.getName());
      stored.columns.put(COLUMN_UPDATED_TIMESTAMP, new Timestamp(System.currentTimeMillis()));
      Item item = new Item();
      if (parent != null) {
        item.roleMap = copy(parent.roleMap);
      }
      item.versions.add(stored);
      ITEMS.put(stored.getId(), item);
      return stored.getId();
    }
  }

  /** Writes only the given columns onto the current version. */
  public void updateFields(Content content, Integer[] columns, int unique) throws PrivilegeException,
      InsufficientNameUniquenessException, DuplicateUuidException, IllegalRecursionException, InvalidContentException {
    synchronized (ITEMS) {
      Item item = item(content.getId());
      require(item, 2);
      Content values = copy(content);
      Long uuidHolder = getIdByUuid(values.getUuid());
      for (Integer column : columns) {
        if (column == COLUMN_UUID && uuidHolder != null && !uuidHolder.equals(content.getId())) {
          throw new DuplicateUuidException("The uuid " + values.getUuid() + " is taken");
        }
      }
      checkUniqueName(values, unique);
      for (Integer column : columns) {
        item.current().columns.put(column, values.columns.get(column));
      }
      item.current().columns.put(COLUMN_UPDATED_TIMESTAMP, new Timestamp(System.currentTimeMillis()));
    }
  }

  public Content getVersion(Long id, int version) throws InvalidContentException, InvalidVersionException, PrivilegeException {
    Item item = item(id);
    require(item, 1);
    if (version != VERSION_CURRENT && (version < 0 || version >= item.versions.size())) {
      throw new InvalidVersionException("Content " + id + " has no version " + version);
    }
    Content content = copy(version == VERSION_CURRENT ? item.current() : item.versions.get(version));
    if (content instanceof Document && content.getParent() != null) {
      ((Document) content).setParentName(item(content.getParent()).current().getName());
    }
    return content;
  }

  public Content getVersion(String uuid, int version) throws InvalidContentException, InvalidVersionException, PrivilegeException {
    Long id = getIdByUuid(uuid);
    if (id == null) {
      throw new InvalidContentException("No content has the uuid " + uuid);
    }
    return getVersion(id, version);
  }

  /** Items that are missing, unreadable or outside the type mask are null. */
  public ResultList getVersionsList(Long[] ids, int version, int typeMask) {
    Content[] contents = new Content[ids.length];
    for (int i = 0; i < ids.length; i++) {
      try {
        Content content = getVersion(ids[i], version);
        contents[i] = (content.getType() & typeMask) != 0 ? content : null;
      } catch (AppianException e) {
        LOG.debug("Content " + ids[i] + " is left out: " + e.getMessage());
      }
    }
    return new ResultList(contents);
  }

  /**
   * The depth argument is ignored in this stub, so only the parent's direct children come back.
   * The platform's service goes down as many levels as the depth asks for.
   */
  public Long[] getAllChildrenIds(Long parentId, ContentFilter filter, int depth) throws InvalidContentException, InvalidTypeMaskException {
    List<Long> ids = new ArrayList<>();
    for (Item child : readableChildren(parentId, filter)) {
      ids.add(child.current().getId());
    }
    return ids.toArray(new Long[0]);
  }

  /** The readable children that the filter accepts, by id. */
  public Content[] getChildren(Long parentId, ContentFilter filter, int depth) throws InvalidContentException {
    // As in getAllChildrenIds, depth is ignored here, so grandchildren never appear, even when a
    // deeper search is asked for.
    List<Content> contents = new ArrayList<>();
    for (Item child : readableChildren(parentId, filter)) {
      contents.add(copy(child.current()));
    }
    return contents.toArray(new Content[0]);
  }

  private List<Item> readableChildren(Long parentId, ContentFilter filter) throws InvalidContentException {
    item(parentId);
    List<Item> readable = new ArrayList<>();
    for (Item child : children(parentId, filter)) {
      if (level(child) >= 1) {
        readable.add(child);
      }
    }
    return readable;
  }

  /**
   * One page of the readable children, sorted by a column (order 0 ascending, 1 descending); a
   * batch size of -1 takes the rest from the start index.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public ResultPage getChildrenPaging(Long parentId, ContentFilter filter, Integer depth, int startIndex, int batchSize,
      Integer sortProperty, Integer sortOrder) throws InvalidContentException {
    List<Content> contents = new ArrayList<>(List.of(getChildren(parentId, filter, depth)));
    if (sortProperty != null) {
      Comparator<Content> byColumn = Comparator.comparing(c -> (Comparable) c.columns.get(sortProperty),
          Comparator.nullsFirst(Comparator.naturalOrder()));
      contents.sort(Integer.valueOf(1).equals(sortOrder) ? byColumn.reversed() : byColumn);
    }
    int from = Math.min(startIndex, contents.size());
    int to = batchSize < 0 ? contents.size() : Math.min(contents.size(), from + batchSize);
    ResultPage page = new ResultPage();
    page.setResults(contents.subList(from, to).toArray(new Content[0]));
    page.setAvailableItems(contents.size());
    return page;
  }

  public void populateRoleSets(Content[] contents) throws InvalidContentException {
    for (Content content : contents) {
      content.setRoleSet(new ContentRoleSet(level(item(content.getId()))));
    }
  }

  /**
   * The permanently flag is ignored in this stub, so an item is always removed from memory at
   * once. On the platform, false moves the item to the recycle bin instead.
   */
  public void delete(Long id, Boolean permanently) throws InvalidContentException, HasChildrenException, PrivilegeException {
    delete(new Long[] {id}, permanently);
  }

  /** Checks every item before any is deleted. */
  public void delete(Long[] ids, Boolean permanently) throws InvalidContentException, HasChildrenException, PrivilegeException {
    synchronized (ITEMS) {
      for (Long id : ids) {
        require(item(id), 2);
        if (!children(id, null).isEmpty()) {
          throw new HasChildrenException("Content " + id + " has children");
        }
      }
      for (Long id : ids) {
        ITEMS.remove(id);
      }
    }
  }

  /**
   * The inherited flag is ignored in this stub: the item's own copied role map is returned either
   * way.
   */
  public ContentRoleMap getRoleMap(Long id, boolean inherited) throws InvalidContentException, PrivilegeException {
    Item item = item(id);
    require(item, 1);
    return copy(item.roleMap);
  }

  /**
   * The replace flag is ignored in this stub, so the given map always replaces the whole role map.
   * On the platform, false adds the given actors to the roles they already hold.
   */
  public void setRoleMap(Long id, ContentRoleMap roleMap, boolean replace) throws InvalidContentException, InvalidUserException,
      PrivilegeException {
    Item item = item(id);
    require(item, 3);
    item.roleMap = copy(roleMap);
  }

  public void lock(Long id) throws PendingApprovalException, ContentExpiredException, NotLockOwnerException,
      InvalidContentException, PrivilegeException {
    Item item = item(id);
    require(item, 2);
    synchronized (item) {
      if (item.lockOwner != null && !item.lockOwner.equals(sc.getName())) {
        throw new NotLockOwnerException("Content " + id + " is locked by " + item.lockOwner);
      }
      item.lockOwner = sc.getName();
    }
  }

  /** Releases the lock only when the caller holds it. */
  public void unlock(Long id) throws InvalidContentException {
    Item item = item(id);
    synchronized (item) {
      if (sc.getName().equals(item.lockOwner)) {
        item.lockOwner = null;
      }
    }
  }

  /** The caller's level: 3 administer, 2 edit, 1 view, 0 none. */
  public Integer getAccessLevel(Long id, Integer level) throws InvalidContentException, InvalidTypeMaskException {
    return level(item(id));
  }

  /**
   * A document without an id is created; otherwise a new version of it is added. The stream
   * writes that version's file.
   */
  public ContentOutputStream upload(Document document, int unique) throws AppianException {
    Long id = document.getId();
    synchronized (ITEMS) {
      if (id == null) {
        id = create(document, unique);
      } else {
        Item item = item(id);
        require(item, 2);
        item.versions.add(copy(item.current()));
      }
    }
    DATA_DIR.mkdirs();
    try {
      return new ContentOutputStream(id, getFile(id, VERSION_CURRENT));
    } catch (FileNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The file that holds a document version. */
  public File getFile(Long documentId, int version) throws InvalidContentException {
    Item item = item(documentId);
    int index = version == VERSION_CURRENT ? item.versions.size() - 1 : version;
    return new File(DATA_DIR, documentId + "_" + index + "." + ((Document) item.current()).getExtension());
  }

  /** Names and descriptions that are "###" keys take their text from the content-names bundle. */
  public void localize(Content[] contents, Locale locale) {
    ResourceBundle names = ResourceBundle.getBundle("content-names", locale);
    for (Content content : contents) {
      if (content != null) {
        content.setName(localize(names, content.getName()));
        content.setDescription(localize(names, content.getDescription()));
      }
    }
  }

  private static String localize(ResourceBundle names, String text) {
    try {
      return text != null && text.startsWith("###") ? names.getString(text.substring(3)) : text;
    } catch (MissingResourceException e) {
      return text;
    }
  }

  private Item item(Long id) throws InvalidContentException {
    Item item = id == null ? null : ITEMS.get(id);
    if (item == null) {
      throw new InvalidContentException("No content has the id " + id);
    }
    return item;
  }

  private static List<Item> children(Long parentId, ContentFilter filter) {
    List<Item> children = new ArrayList<>();
    for (Item item : ITEMS.values()) {
      if (parentId.equals(item.current().getParent()) && (filter == null || filter.accepts(item.current()))) {
        children.add(item);
      }
    }
    return children;
  }

  private void checkUniqueName(Content content, int unique) throws InsufficientNameUniquenessException {
    if (unique == UNIQUE_FOR_PARENT && content.getParent() != null) {
      for (Item sibling : children(content.getParent(), null)) {
        if (!sibling.current().getId().equals(content.getId()) && sibling.current().getName().equals(content.getName())) {
          throw new InsufficientNameUniquenessException("The name " + content.getName() + " is taken in " + content.getParent());
        }
      }
    }
  }

  private int level(Item item) {
    if (ServiceContext.ADMINISTRATOR.equals(sc.getName())) {
      return 3;
    }
    int publicLevel = (item.current().getSecurity() & SECURITY_PUBLIC) != 0 ? 1 : 0;
    return Math.max(publicLevel, item.roleMap.getLevel(sc.getName()));
  }

  private void require(Item item, int level) throws PrivilegeException {
    if (level(item) < level) {
      throw new PrivilegeException(sc.getName() + " lacks the rights on content " + item.current().getId());
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Serializable> T copy(T object) {
    return (T) SerializationUtils.clone(object);
  }
}
