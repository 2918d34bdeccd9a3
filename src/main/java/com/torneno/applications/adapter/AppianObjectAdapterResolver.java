/*
 * Maps datatype ids to the adapter classes that turn objects of that type into application
 * associated objects, and creates adapter instances by reflection. The mapping table is built
 * once, when the singleton is created during class initialization, and it needs the type service
 * to resolve the record type and UI container ids by qualified name. Callers first obtain a class
 * with getAdapterClass and then pass it to a newInstance overload with a service context.
 */
package com.torneno.applications.adapter;

import com.torneno.record.domain.RecordType;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.TypeMappingResolver;
import com.torneno.uicontainer.UiContainer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppianObjectAdapterResolver extends TypeMappingResolver<Class<? extends AppianObjectAdapter<?>>> {
  /**
   * Created in static initialization; its constructor fills translatorMappings, so the type
   * service is looked up as soon as this class loads.
   */
  protected static AppianObjectAdapterResolver INSTANCE = new AppianObjectAdapterResolver();
  
  private final Map<Long, Class<? extends AppianObjectAdapter<?>>> translatorMappings = createTranslatorMappings();
  /**
   * Passed to adapters that have no single-argument constructor when the caller supplies no
   * datatype ids.
   */
  private static final int[] CONTENT_TYPES = new int[] {20,19,12,85,13,40,39,84,83,82,86,37};
  
  /**
   * Set lazily by getTypeService; it has no initializer, so the value stored while INSTANCE is
   * being built is kept.
   */
  private static TypeService ts;
  
  // Not public since this is a singleton
  protected AppianObjectAdapterResolver() {
  }
  
  /**
   * Returns the Class<? extends AppianObjectAdapter> mapped to the given datatype.
   * 
   * @param datatypeId
   * @param ts
   */
  @SuppressWarnings("unchecked")
  public static Class<? extends AppianObjectAdapter<?>> getAdapterClass(Long datatypeId,
                                                                        ExtendedDataTypeProvider ts) {
    Class<? extends AppianObjectAdapter<?>> tClass;
    try {
      // A checked InvalidTypeException is rethrown as IllegalStateException and a null mapping as
      // IllegalArgumentException, so callers never receive null.
      tClass = (Class<? extends AppianObjectAdapter<?>>) INSTANCE.getTypeMapping(datatypeId, ts);
    } catch (InvalidTypeException e) {
      throw new IllegalStateException(e);
    }
    if (tClass == null) {
      throw new IllegalArgumentException("No " + AppianObjectAdapter.class.getSimpleName() + " " +
                                         "class is mapped to the target datatype id [" + datatypeId + "]" +
                                         " or any of its base types");
    }
    return tClass;
  }
  
  public static AppianObjectAdapter<?> newInstance(Class<? extends AppianObjectAdapter<?>> tClass, ServiceContext sc,
      Long ... datatypeIds) {
    try {
      AppianObjectAdapter<?> t;
      try {
        // Adapters with a constructor taking just a ServiceContext are preferred; otherwise the
        // (ServiceContext, int[]) constructor gets the given ids narrowed to int, so 12L becomes
        // 12.
        t = tClass.getConstructor(ServiceContext.class).newInstance(sc);
      } catch (NoSuchMethodException e) {
        int [] typeIds = new int[datatypeIds.length];
        for (int i=0; i<typeIds.length; i++) {
          typeIds[i] = datatypeIds[i].intValue();
        }
        t = tClass.getConstructor(ServiceContext.class, int[].class).newInstance(sc, typeIds);
      }
      return t;
    } catch (Exception e) {
      // Any reflection or constructor failure is wrapped in an Error rather than a checked
      // exception.
      throw new Error("Could not instantiate " + tClass, e);
    }
  }
  
  public static AppianObjectAdapter<?> newInstance(Class<? extends AppianObjectAdapter<?>> tClass, ServiceContext sc) {
    try {
      AppianObjectAdapter<?> t;
      try {
        t = tClass.getConstructor(ServiceContext.class).newInstance(sc);
      } catch (NoSuchMethodException e) {
        // Uses the same constructor preference as the varargs overload, but the fallback receives
        // the fixed CONTENT_TYPES list.
        t = tClass.getConstructor(ServiceContext.class, int[].class).newInstance(sc, CONTENT_TYPES);
      }
      return t;
    } catch (Exception e) {
      throw new Error("Could not instantiate " + tClass, e);
    }
  }

  @Override
  protected Class<? extends AppianObjectAdapter<?>> getSystemTypeMapping(Long datatypeId,
                                                                        ExtendedDataTypeProvider dtProvider) throws InvalidTypeException {
    // Looks up only the exact id in the unmodifiable table and returns null when it is absent.
    return translatorMappings.get(datatypeId);
  }
  
  private static Map<Long, Class<? extends AppianObjectAdapter<?>>> createTranslatorMappings() {
    Map<Long, Class<? extends AppianObjectAdapter<?>>> m = new HashMap<Long, Class<? extends AppianObjectAdapter<?>>>();
    // Six content-related datatypes share ContentAdapter.
    Class<ContentAdapter> ct =  ContentAdapter.class;
    m.put(AppianTypeLong.CONTENT_ITEM, ct);
    m.put(AppianTypeLong.COMMUNITY, ct);
    m.put(AppianTypeLong.KNOWLEDGE_CENTER, ct);
    m.put(AppianTypeLong.FOLDER, ct);
    m.put(AppianTypeLong.DOCUMENT, ct);
    m.put(AppianTypeLong.APPLICATION, ct);
    
    m.put(AppianTypeLong.GROUP, GroupAdapter.class);
    m.put(AppianTypeLong.GROUP_TYPE, GroupTypeAdapter.class);
    
    m.put(AppianTypeLong.FORUM, ForumAdapter.class);
    m.put(AppianTypeLong.PAGE, PageAdapter.class);
    m.put(AppianTypeLong.PROCESS_MODEL, ProcessModelAdapter.class);
    m.put(AppianTypeLong.PROCESS_MODEL_FOLDER, ProcessModelFolderAdapter.class);
    m.put(AppianTypeLong.DATATYPE, DatatypeAdapter.class);
    m.put(AppianTypeLong.TEMPO_FEED, TempoFeedAdapter.class);
    
    // The record type id is resolved by qualified name at run time; a fixed RECORD_TYPE_ID key is
    // also mapped to the same adapter.
    Datatype recordType = getTypeService().getTypeByQualifiedName(RecordType.QNAME);
    m.put(recordType.getId(), RecordTypeAdapter.class);
    m.put(AppianTypeLong.RECORD_TYPE_ID, RecordTypeAdapter.class);


    Datatype uiContainer = getTypeService().getTypeByQualifiedName(UiContainer.QNAME);
    m.put(uiContainer.getId(), UiContainerAdapter.class);

    /**
     * Report/Embedded Report
     */
    m.put(AppianTypeLong.TASK_REPORT, TaskReportAdapter.class);
    //NOTE: Embedded Report should work as a basic tempo report
    m.put(AppianTypeLong.TEMPO_REPORT, UiContainerAdapter.class);
    
    m.put(AppianTypeLong.USERNAME,UserAdapter.class);

    // Wrapped as unmodifiable so the shared singleton's table cannot change after construction.
    return Collections.unmodifiableMap(m);
  }

  
  private static TypeService getTypeService(){
    if(ts == null){
      ts =  ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    }
    return ts;
  }
}
