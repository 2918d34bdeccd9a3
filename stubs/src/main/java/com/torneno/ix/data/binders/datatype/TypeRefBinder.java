// Stand-in for the platform's binder of datatype references.
package com.torneno.ix.data.binders.datatype;

import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;

import javax.xml.namespace.QName;

public final class TypeRefBinder {
  /** Follows the replacements of a deactivated type to the active one. */
  public static QName getNonDeactivatedQName(QName qualifiedName) {
    TypeService ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    Datatype datatype = ts.getTypeByQualifiedName(qualifiedName);
    while (datatype != null && datatype.getReplacedBy() != null) {
      qualifiedName = datatype.getReplacedBy();
      datatype = ts.getTypeByQualifiedName(qualifiedName);
    }
    return qualifiedName;
  }
}
