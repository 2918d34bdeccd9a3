/*
 * Deletes one application per call of action for a POST request, using the service inherited from
 * the base update action.
 */
package com.torneno.applications;

import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import javax.servlet.http.HttpServletRequest;

/**
 * Executes the delete of one or more applications.
 */
@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class DeleteApplications extends ApplicationUpdateAction {

    @Override
    protected void action(HttpServletRequest req, Long id, Object... arguments) throws PrivilegeException, ApplicationNotFoundException {
        service.delete(id);
        // Checked after the delete; if the deleted ID was the default, the default is cleared
        // through an administrator service context rather than the caller's service.
        if (id.equals(service.getDefaultApplication())) {
            ServiceContext adminSc         = ServiceLocator.getAdministratorServiceContext();
            ApplicationService adminAppService = ServiceLocator.getApplicationService(adminSc);
            adminAppService.setDefaultApplication(null);
        }
    }

    @Override
    protected String getOnPrivilegeExceptionMessage(PrivilegeException e, Long id) {
        // Message for a PrivilegeException on this ID, naming the refused ID.
        return "not enough privileges to delete the application with the given id: " + id;
    }

}
