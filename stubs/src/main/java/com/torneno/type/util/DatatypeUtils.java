// Stand-in for the platform's datatype helpers.
package com.torneno.type.util;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;

import javax.xml.namespace.QName;

public final class DatatypeUtils {
  /** A datatype is deactivated once another type has replaced it. */
  public static boolean isDeactivated(String qnameAsString) {
    Datatype datatype = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext())
        .getTypeByQualifiedName(QName.valueOf(qnameAsString));
    return datatype != null && datatype.getReplacedBy() != null;
  }
}
