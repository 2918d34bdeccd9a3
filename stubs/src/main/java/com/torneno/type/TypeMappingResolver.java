// Stand-in for the platform's mapping of datatypes to values, falling back along the base types.
package com.torneno.type;

import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

public abstract class TypeMappingResolver<T> {
  /** The mapping of the type, else of its nearest base type that has one, else null. */
  public T getTypeMapping(Long datatypeId, ExtendedDataTypeProvider provider) throws InvalidTypeException {
    for (Long id = datatypeId; id != null; id = provider.getBaseType(id)) {
      T mapping = getSystemTypeMapping(id, provider);
      if (mapping != null) {
        return mapping;
      }
    }
    return null;
  }

  protected abstract T getSystemTypeMapping(Long datatypeId, ExtendedDataTypeProvider provider) throws InvalidTypeException;
}
