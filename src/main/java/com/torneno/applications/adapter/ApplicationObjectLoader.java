package com.torneno.applications.adapter;

import com.appian.core.base.ToStringFunction;
import com.appian.core.collections.Maps2;
import com.torneno.ix.LocalIdMap;
import com.torneno.ix.Type;
import com.torneno.ix.TypeIxTypeResolver;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedDataTypeProvider;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads an application's associated objects one datatype at a time, with one adapter per type.
 */
public class ApplicationObjectLoader {
  private final ExtendedDataTypeProvider ts;
  private final ServiceContextProvider scp;
  
  private final Comparator nameComparator;
  
  public ApplicationObjectLoader(ExtendedDataTypeProvider ts, ServiceContextProvider scp) {
    // Null providers fail here rather than on the first load.
    this.ts = Preconditions.checkNotNull(ts);
    this.scp = Preconditions.checkNotNull(scp);
    this.nameComparator = new ApplicationAssociatedObject.NameComparator();
  }

  /**
   * Fetches the application associated objects based on the {@link LocalIdMap} that represents
   * all of the ids for a specific application and sorts them by the application object name.
   * 
   * @see ApplicationAssociatedObject.NameComparator
   * @param lim
   * @return list of ApplicationAssociatedObjects sorted by the application object name
   */
  public List<ApplicationAssociatedObject> getApplicationAssociatedObjects(LocalIdMap lim) {
    // The map keys are dropped; only the objects remain, sorted by name.
    Map<TypedValue, ApplicationAssociatedObject> m = getApplicationAssociatedObjectsAsMap(lim);
    List<ApplicationAssociatedObject> results = Lists.newArrayList(m.values());
    Collections.sort(results, nameComparator);
    return results;
  }
  
  /**
   * Fetches the application associated objects based on the {@link LocalIdMap} that represents
   * all of the ids for a specific application and adds them to a map based on the object id and id type.
   * 
   * @param lim
   * @return map of application associated objects keyed by the object id and id type
   */
  public Map<TypedValue, ApplicationAssociatedObject> getApplicationAssociatedObjectsAsMap(LocalIdMap lim) {
    Map<Long, Set<Object>> idsByType = groupObjectIdsByType(lim);
    return getApplicationAssociatedObjectsAsMap(idsByType);
  }
  
  /**
   * Fetches the application associated objects based on a set of {@link TypedValue} objects. The object
   * id is the value and id type is the instance type. The objects are sorted by the application object name.
   * 
   * @see ApplicationAssociatedObject.NameComparator
   * @param idTvs set of TypedValue objects each of which represents an object id and its type
   * @return list of ApplicationAssociatedObjects sorted by the application object name
   */
  public List<ApplicationAssociatedObject> getApplicationAssociatedObjects(Set<TypedValue> idTvs) {
    Map<TypedValue, ApplicationAssociatedObject> m = getApplicationAssociatedObjectsAsMap(idTvs);
    List<ApplicationAssociatedObject> results = Lists.newArrayList(m.values());
    Collections.sort(results, nameComparator);
    return results;
  }

  /**
   * Fetches the application associated objects based on a set of {@link TypedValue} objects. The object
   * id is the value and id type is the instance type. The objects are added to a map based on the object
   * id and id type.
   * 
   * @param idTvs set of TypedValue objects each of which represents an object id and its type
   * @return map of application associated objects keyed by the object id and id type
   */
  public Map<TypedValue, ApplicationAssociatedObject> getApplicationAssociatedObjectsAsMap(Set<TypedValue> idTvs) {
    Map<Long, Set<Object>> idsByType = groupObjectIdsByType(idTvs);
    return getApplicationAssociatedObjectsAsMap(idsByType);
  }
  
  /**
   * The result follows idsByType's type order. Within a type it follows the order of the adapter's
   * results.
   */
  private Map<TypedValue, ApplicationAssociatedObject> getApplicationAssociatedObjectsAsMap(Map<Long, Set<Object>> idsByType) {
    Map<TypedValue, ApplicationAssociatedObject> appObjects = Maps.newLinkedHashMap();

    for (Long typeId : idsByType.keySet()) {
      Set<Object> objectIds = idsByType.get(typeId);
      // Adapters return ids as strings; this map turns them back into the raw id objects used in
      // the keys.
      Map<String, Object> stringIdToRawId = getStringIdToRawId(objectIds);
      
      Class<? extends AppianObjectAdapter<?>> adapterClass = AppianObjectAdapterResolver.getAdapterClass(typeId, ts);
      // A new adapter is created for each type on each call. An unmapped type throws
      // IllegalArgumentException and aborts the whole load.
      AppianObjectAdapter<?> adapter = AppianObjectAdapterResolver.newInstance(adapterClass, scp.get());
      
      // fetch all of the items at once
      // startIndex = 0 && batchSize = -1 is a full scan
      ApplicationPagingConfig pagingConfig = new ApplicationPagingConfig(0, -1, null);
      ApplicationPagingResult<ApplicationAssociatedObject> adapterResult =
          adapter.getAssociatedObjects(objectIds, pagingConfig);
      Set<ApplicationAssociatedObject> results = adapterResult.getResults();
      
      // key each app object by its type and raw id
      for(ApplicationAssociatedObject r : results) {
        // An id the adapter returns that is not among the requested ids gives a key with a null
        // value. An identical key replaces the earlier entry.
        appObjects.put(new TypedValue(typeId, stringIdToRawId.get(r.getId())), r);
      }
    }
    
    return appObjects;
  }
  
  private static LinkedHashMap<String, Object> getStringIdToRawId(Set<Object> rawIds) {
    return Maps2.newLinkedHashMap(rawIds, (Function) ToStringFunction.objectToString());
  }
  
  private static LinkedHashMap<Long, Set<Object>> groupObjectIdsByType(LocalIdMap lim) {
    LinkedHashMap<Long, Set<Object>> m = Maps.newLinkedHashMap();
    
    // Several ix types can resolve to the same datatype id; their ids merge into one set, ordered
    // as in Type.ALL_TYPES.
    for (Type <?,?,?> type : Type.ALL_TYPES) {
      Set<?> idsToAdd = lim.get(type);
      // Null or empty id sets are skipped, so no adapter is created for them.
      if (idsToAdd != null && !idsToAdd.isEmpty()) {
        Long dtId = TypeIxTypeResolver.getTypeFromIxType(type);
        Set<Object> ids = m.get(dtId);
        if (ids == null) {
          ids = new LinkedHashSet<Object>();
          m.put(dtId, ids);
        }
        ids.addAll(idsToAdd);
      }
    }
    
    return m;
  }
  
  private static LinkedHashMap<Long, Set<Object>> groupObjectIdsByType(Set<TypedValue> idTvs) {
    LinkedHashMap<Long, Set<Object>> m = Maps.newLinkedHashMap();
    
    // Ids are grouped by instance type in order of first appearance; duplicate values collapse in
    // the set.
    for (TypedValue idTv : idTvs) {
      Set<Object> ids = m.get(idTv.getInstanceType());
      if (ids == null) {
        ids = new LinkedHashSet<Object>();
        m.put(idTv.getInstanceType(), ids);
      }

      ids.add(idTv.getValue());
    }
    
    return m;
  }
  
}
