// Stand-in for the platform's type service over an in-memory store of datatypes.
package com.torneno.suiteapi.type;

import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.ExtendedDataTypeProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.xml.namespace.QName;

public class TypeService implements ExtendedDataTypeProvider {
  private static final Map<Long, Datatype> TYPES = new ConcurrentSkipListMap<>();

  public static void add(Datatype datatype) {
    TYPES.put(datatype.getId(), datatype);
  }

  public Datatype[] getTypes(Long[] ids) throws InvalidTypeException {
    Datatype[] datatypes = new Datatype[ids.length];
    for (int i = 0; i < ids.length; i++) {
      datatypes[i] = TYPES.get(ids[i]);
      if (datatypes[i] == null) {
        throw new InvalidTypeException("No datatype has the id " + ids[i]);
      }
    }
    return datatypes;
  }

  /** Null when no datatype has the name. */
  public Datatype getTypeByQualifiedName(QName qualifiedName) {
    for (Datatype datatype : TYPES.values()) {
      if (datatype.getQualifiedName().equals(qualifiedName)) {
        return datatype;
      }
    }
    return null;
  }

  @Override
  public Long getBaseType(Long datatypeId) throws InvalidTypeException {
    return getTypes(new Long[] {datatypeId})[0].getBase();
  }
}
