/*
 * Loads content items by id for the shared object adapter, limited to the content types that the
 * datatype IDs given at construction expand to. The constructor groups those ContentType entries
 * by type mask and also keeps them in one flat set. getObjects ORs every registered mask into one
 * query for current versions and localizes the returned items. It then keeps an item only if it
 * has no subtype, or if some type registered under its own type allows that subtype. The remaining
 * accessors read names, ids, timestamps and extra properties from one Content item.
 */
package com.torneno.applications.adapter;

import com.torneno.content.ContentType;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.rules.Rule;
import com.torneno.type.AppianTypeLong;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

class ContentAdapter extends AppianObjectAdapter<Content>{
  private static final Logger LOG = Logger.getLogger(ContentAdapter.class.getName());
  /**
   * Flat set of every ContentType gathered in the constructor; getObjects ORs their masks into the
   * single query mask.
   */
  private final Set<ContentType> contentTypes = new HashSet<>();
  /**
   * Content types grouped by their type mask, in insertion order, so getObjects compares an item's
   * subtype only against types that share its type.
   */
  private final Map<Integer, Set<ContentType>> contentTypesMap = new LinkedHashMap<>();

  /**
   * All content types that match any the provided datatype IDs.
   *
   * @param serviceContext
   * @param datatypesToInclude
   */
  public ContentAdapter(ServiceContext serviceContext, int[] datatypesToInclude) {
    super(serviceContext, AppianTypeLong.CONTENT_ITEM.intValue());

    // Duplicate datatype IDs, or types that several IDs share, collapse in the hash sets; an empty
    // array leaves both collections empty and the query mask at 0.
    for (int i = 0; i < datatypesToInclude.length; i++) {
      for( ContentType ct : getContentTypes(datatypesToInclude[i])){
        Set<ContentType> contentTypesSet = contentTypesMap.get(ct.getTypeMask());
        if (contentTypesSet == null){
          contentTypesSet =  new HashSet<>();
          contentTypesMap.put(ct.getTypeMask(), contentTypesSet);
        }
        contentTypesSet.add(ct);
        contentTypes.add(ct);
      }
    }

  }

  @Override
  protected ResultPage getObjects(Set<?> localIds, ApplicationPagingConfig pagingConfig) {
    ContentService svc = ServiceLocator.getContentService(serviceContext);
    // Example: registered types with masks 1 and 4 give 1 | 4 = 5, so one service call covers
    // both.
    int typeMask = 0;
    for (ContentType contentType : contentTypes) {
      typeMask = typeMask | contentType.getTypeMask();
    }

    ResultList results;
    try
    {
      // Asks for the current version of every id at once; any exception is rethrown as
      // IllegalStateException carrying the ids and the mask.
      results = svc.getVersionsList(localIds.toArray(new Long[] {}), Content.VERSION_CURRENT, typeMask);
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Error retrieving objects. ids=" + localIds + ", typeMask=" + typeMask, e);
    }

    // The cast assumes the service returns a Content array.
    Content[] contents = (Content[]) results.getResults();

    // Localize content before its description and name are referenced
    svc.localize(contents, serviceContext.getLocale());

    List<Content> filteredResults = new ArrayList<>();

    // Null slots are skipped; an item with a subtype is kept when a registered type under its type
    // has no subtype (matches any) or the same subtype, and the break stops it from being added
    // twice.
    for (int i = 0; i < contents.length; i++)
    {
      Content content = contents[i];
      if (content != null) {
        Integer subtype = content.getSubtype();
        if (subtype == null) {
          filteredResults.add(content);
        }
        else {
          // The item's type is the key here, matched against the type-mask keys filled in the
          // constructor.
          Set<ContentType> contentTypesPerTypeMask = contentTypesMap.get(content.getType());
          for (ContentType contentType : contentTypesPerTypeMask) {
            Integer targetSubtype = contentType.getSubtype();
            if (targetSubtype == null || targetSubtype.equals(subtype)) {
              filteredResults.add(content);
              break;
            }
          }
        }
      }
    }

    // Return filtered list of objects along with the number of filtered items
    ResultPage resultPage = new ResultPage();
    // The available-item count is the filtered count, not the number of items the service
    // returned.
    resultPage.setResults(filteredResults.toArray());
    resultPage.setAvailableItems(filteredResults.size());
    return resultPage;
  }

  @Override
  protected int getType(Content o){
    // Reports the datatype ID derived from the item itself, not the content-item type passed to
    // the superclass.
    return ContentType.getDatatypeId(o).intValue();
  }

  /**
   * Returns the content types that match the datatypeId.
   * @param datatypeId
   * @return
   */
  ContentType[] getContentTypes(int datatypeId) {
    return ContentType.getContentTypes(datatypeId);
  }

  @Override
  protected String getDescription(Content obj) {
    return obj.getDescription();
  }

  @Override
  protected String getId(Content obj) {
    return obj.getId().toString();
  }

  @Override
  protected String getUuid(Content obj) {
    return obj.getUuid();
  }

  @Override
  protected Timestamp getLastModifiedTs(Content obj) {
    return obj.getUpdatedTimestamp();
  }

  @Override
  protected String getLastModifiedBy(Content obj) {
    // The creator is reported as the last modifier only when the item's type shares no bits with
    // the mask 0x1e; otherwise null.
    if ((obj.getType() & 0x1e) == 0) {
      return obj.getCreator();
    }
    return null;
  }

  @Override
  protected String getName(Content obj) {
    return obj.getName();
  }

  /**
   * Returns the document extension or the rule icon as an extra property
   */
  @Override
  protected Map<ApplicationAssociatedObject.ExtraProperties, String> getExtraProperties(Content obj) {
    Map<ApplicationAssociatedObject.ExtraProperties, String> properties = new HashMap<>();

    // Any type other than a document or a rule yields an empty map, never null.
    if(obj.getType() == Content.TYPE_DOCUMENT){
      // The cast relies on items of TYPE_DOCUMENT being Document instances; the rule branch makes
      // the same assumption for Rule.
      Document doc = (Document) obj;
      properties.put(ApplicationAssociatedObject.ExtraProperties.DOCUMENT_EXTENSION, doc.getExtension());
    }else if(obj.getType() == Content.TYPE_RULE){
      Rule rule = (Rule) obj;
      properties.put(ApplicationAssociatedObject.ExtraProperties.CUSTOM_ICON, rule.getIcon());
    }
    return properties;
  }

}
