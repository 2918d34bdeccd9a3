// Stand-in for the platform's source of datatype definitions, as far as type mapping needs it.
package com.torneno.type;

import com.torneno.suiteapi.type.exceptions.InvalidTypeException;

public interface ExtendedDataTypeProvider {
  /** The id of the type that the given one extends, or null. */
  Long getBaseType(Long datatypeId) throws InvalidTypeException;
}
