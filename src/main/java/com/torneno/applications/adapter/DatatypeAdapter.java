/*
 * Exposes datatypes to the shared object adapter. getObjects fetches every requested id from the
 * type service in one call, and the accessors read fields from each Datatype. The qualified name
 * serves as the UUID, and the creator and creation time serve as the last-modified data.
 */
package com.torneno.applications.adapter;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.AppianTypeLong;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

class DatatypeAdapter extends AppianObjectAdapter<Datatype> {
  private static final Logger LOG = Logger.getLogger(DatatypeAdapter.class);

  public DatatypeAdapter(ServiceContext serviceContext) {
    super(serviceContext, AppianTypeLong.DATATYPE.intValue());
  }

  @Override
  protected String getDescription(Datatype dt) {
    return dt.getDescription();
  }

  @Override
  protected Map<ApplicationAssociatedObject.ExtraProperties, String> getExtraProperties(Datatype dt) {
    // A new empty map on each call rather than null, so callers always get a map for datatypes.
    return new HashMap<>();
  }

  @Override
  protected String getId(Datatype dt) {
    return String.valueOf(dt.getId());
  }

  @Override
  protected String getUuid(Datatype dt) {
    // The qualified name, converted to a string, is what this adapter reports as the UUID.
    return String.valueOf(dt.getQualifiedName());
  }

  @Override
  protected String getLastModifiedBy(Datatype dt) {
    // The creator is reported as the last modifier because the code uses creation data in place of
    // update data.
    return dt.getCreator();
  }

  @Override
  protected Timestamp getLastModifiedTs(Datatype dt) {
    // The creation time stands in for the last-modified timestamp.
    return dt.getCreationTime();
  }

  @Override
  protected String getName(Datatype dt) {
    return dt.getName();
  }

  @Override
  protected ResultPage getObjects(Set<?> localIds, ApplicationPagingConfig pagingConfig) {
    TypeService ts = ServiceLocator.getTypeService(serviceContext);
    Datatype[] dts;
    try {
      // The ids are copied into a Long array sized to the set; an InvalidTypeException is rethrown
      // as IllegalArgumentException listing the ids.
      dts = ts.getTypes(localIds.toArray(new Long[localIds.size()]));
    }
    catch (InvalidTypeException e) {
      throw new IllegalArgumentException("Error retrieving objects. ids=" + localIds, e);
    }

    ResultPage resultPage = new ResultPage();
    resultPage.setResults(dts);
    // The available count is the length of the returned array.
    resultPage.setAvailableItems(dts.length);
    return resultPage;
  }
}
