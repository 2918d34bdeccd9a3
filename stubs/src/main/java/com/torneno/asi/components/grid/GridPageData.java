// Stand-in for the platform's source of grid pages.
package com.torneno.asi.components.grid;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;

import org.apache.struts.action.ActionForm;

public abstract class GridPageData {
  public abstract ResultPage getPage(ServiceContext sc, ActionForm form, ColumnSortAttribute sortAttribute, boolean isAscending,
      int startIndex, int batchSize) throws WebComponentException;
}
