/*
 * Prepares the application builder view. A metric is recorded when the request comes through the
 * launchApplicationBuilder servlet path, and then the "action" parameter decides what happens.
 * "create" sets role 3 and forwards to "success". "view" parses appId, loads the application with
 * its role set, maps the highest permission to a role number, sets the "appId" and "role"
 * attributes and forwards to "success". Any other or missing action, and any failure during
 * "view", forwards to "error", the failure case after adding an error.
 */
package com.torneno.applications;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentRoleSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LaunchApplicationBuilder extends BaseViewAction {

  private static final Logger LOG = Logger.getLogger(LaunchApplicationBuilder.class);

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    String action = request.getParameter("action");
    String appIdString = request.getParameter("appId");

    // The path check uses contains, so any servlet path that includes this segment records the
    // metric.
    if (request.getServletPath() != null && request.getServletPath().contains("/applications/launchApplicationBuilder")) {
      ProductMetricsAggregatedDataCollector.recordData("designer.env.navItems");
    }

    if ("create".equals(action)) {
      // A new application gets role 3, the administer level.
      request.setAttribute("role", 3);
      return mapping.findForward("success");
    } else if ("view".equals(action)) {
      ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
      ApplicationService appService = ServiceLocator.getApplicationService(serviceContext);
      Long appId = null;
      try {
        // A missing or non-numeric appId throws NumberFormatException. The generic catch handles
        // it and reports the raw string, because appId is still null at that point.
        appId = Long.parseLong(appIdString);
        Application app = appService.getApplicationWithRoleSet(appId);
        ContentRoleSet roleSet = app.getRoleSet();
        // role levels: 3 administer, 2 edit, 1 view, 0 none
        int appBuilderRole = 0;
        // The checks run from the highest level down, and the first true one wins. An application
        // with none of the three permissions keeps role 0.
        if (roleSet.getCanAdministrate()) {
          appBuilderRole = 3;
        } else if (roleSet.getCanEdit()){
          appBuilderRole = 2;
        } else if (roleSet.getCanView()){
          appBuilderRole = 1;
        }
        request.setAttribute("appId", appIdString);
        request.setAttribute("role", appBuilderRole);
        return mapping.findForward("success");
      } catch (PrivilegeException e) {
        // appId is already parsed by the time a PrivilegeException can occur, so the message shows
        // the numeric id.
        LOG.error(ErrorCode.APPLICATION_INSUFFICIENT_PRIVILEGES
                + ": " + "Not enough privileges to obtain application with ID (" + appId + ")", e);
        addError(request, ErrorCode.APPLICATION_INSUFFICIENT_PRIVILEGES);
      } catch (ApplicationNotFoundException e) {
        LOG.error(e.getMessage());
        addError(request, ErrorCode.APPLICATION_NOT_FOUND_BY_ID, appId);
      } catch (Exception e) {
        LOG.error("Could not retrieve application with ID (" + appIdString + ")", e);
        addError(request, ErrorCode.APPLICATION_NOT_FOUND_BY_ID, appIdString);
      }
    }
    // Reached for any action other than "create" or "view", including a null one, and after any of
    // the catches in "view".
    return mapping.findForward("error");
  }
}
