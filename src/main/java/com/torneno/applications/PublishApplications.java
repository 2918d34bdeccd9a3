/*
 * Handles a POST that shows or hides one application: it reads a Boolean flag from the arguments,
 * stores it on the application, saves it and queues a confirmation message naming the application.
 * When an application is hidden and it is the current default, the default is then cleared through
 * an administrator service context.
 */
package com.torneno.applications;

import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.applications.InvalidActionException;
import com.torneno.suiteapi.applications.InvalidApplicationException;
import com.torneno.suiteapi.applications.InvalidNavigationItemException;
import com.torneno.suiteapi.applications.UnavailableApplicationException;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMessage;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class PublishApplications extends ApplicationUpdateAction {
  private static final String APPLICATION_PUBLISHED_MESSAGE_KEY = "application.published";
  private static final String APPLICATION_HIDDEN_MESSAGE_KEY = "application.hidden";
  
  @Override
  protected void action(HttpServletRequest req, Long id, Object... arguments) throws PrivilegeException,
      ApplicationNotFoundException, UnavailableApplicationException {
    
    // Exactly one argument is required; anything else is rejected before the application is
    // loaded.
    if (arguments.length != 1) {
      throw new IllegalArgumentException("'Boolean:publish' argument wasn't received");
    }
    
    Boolean publish;
    try {
      publish = (Boolean)arguments[0];
    } catch(ClassCastException e) {
      throw new IllegalArgumentException("First argument was received but not a Boolean value.");
    }
    
    Application bean = service.getApplication(id);
    bean.setPublished(publish);
    
    // true selects the published message key and false the hidden one; both take the application
    // name as their single parameter.
    String messageKey = publish ? APPLICATION_PUBLISHED_MESSAGE_KEY : APPLICATION_HIDDEN_MESSAGE_KEY;
    
    // Only visibility changed, so the validation exceptions from save are treated as impossible
    // and rethrown unchecked; the message is added only after save returns.
    try {
      service.save(bean);
      this.addMessage(req, new ActionMessage(messageKey, new Object[] {bean.getName()}));
    } catch(InvalidApplicationException e) {
      throw new IllegalStateException("The application shouldn't be invalid.", e);
    } catch(InvalidNavigationItemException e) {
      throw new IllegalStateException("The application navigation items shouldn't be invalid.", e);
    } catch(InvalidActionException e) {
      throw new IllegalStateException("The application action shouldn't be invalid.", e);
    }
    
    // If the application being hidden is the default application, clear the default application
    if (!publish && bean.getId().equals(service.getDefaultApplication())) {
      // Runs only after a successful save; the clearing call goes through an application service
      // built from the administrator context, not through the action's own service.
      ServiceContext adminSc = ServiceLocator.getAdministratorServiceContext();
      ApplicationService adminAppService = ServiceLocator.getApplicationService(adminSc);
      adminAppService.setDefaultApplication(null);
    }
  }
  
  @Override
  protected String getOnPrivilegeExceptionMessage(PrivilegeException e, Long id) {
    return "not enough privileges to modify visibility of the application with the given id: " + id;
  }
}
