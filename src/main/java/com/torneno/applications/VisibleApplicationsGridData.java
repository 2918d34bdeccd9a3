/*
 * Builds one grid page of the applications visible to the current user, sorted by the requested
 * column and direction. It flags the default application within that page, falling back to the
 * home application when no default is set.
 */
package com.torneno.applications;

import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public class VisibleApplicationsGridData extends GridPageData {
  private static final String LOG_NAME = VisibleApplicationsGridData.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  
  public ResultPage getPage(ServiceContext sc, ActionForm f,
      ColumnSortAttribute sortAttribute, boolean isAscending, int startIndex, int batchSize) throws WebComponentException {
    ApplicationService as = ServiceLocator.getApplicationService(sc);
    
    Integer columnIndex = ApplicationsPagingPropertyMapper.mapSortAttributeToColumnIndex(sortAttribute);
    // 0 = ascending, 1 = descending
    Integer sortOrder = isAscending ? 0 : 1;
    
    // Get a paged result containing a page of applications that are visible to the current user
    ResultPage page = as.getApplicationsWithRoleSetsPaging(startIndex, batchSize, columnIndex, sortOrder, true);

    // mark home application as default if preference has not been set
    Long defaultAppId = as.getDefaultApplication();
    // If the home application cannot be found, the error is logged and defaultAppId stays null, so
    // no row is flagged.
    if(defaultAppId == null){
      try{
        defaultAppId = ApplicationUtils.getHomeApplication(sc).getId();
      }catch(Exception e){
        LOG.error("Could not get the home application", e);
      }
    }
    
    Application[] apps = (Application[])page.getResults();
    // Only rows on this page are checked, and the first match is flagged; for example, ids 5, 7, 9
    // with default 7 flags the second row, while a default on another page flags none.
    for(int i=0; i<apps.length; i++){
      if(apps[i].getId().equals(defaultAppId)){
        apps[i].setDefault(true);
        break;
      }
    }
    
    return page;
  }
}
