/*
 * Runs one subclass-defined update over every application id sent in a form, then picks the Struts
 * forward named success or error. main stores the request, service context and application service
 * in instance fields before looping, and the error handlers read those fields later, so they only
 * work during a main call. Subclasses supply the per-id action and the privilege error text.
 */
package com.torneno.applications;

import com.torneno.common.struts.BaseUpdateAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.applications.UnavailableApplicationException;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class ApplicationUpdateAction extends BaseUpdateAction {
    private static final Logger LOG = Logger.getLogger(ApplicationUpdateAction.class);

    private HttpServletRequest request;
    private ServiceContext context;
    protected ApplicationService service;

    /**
     * Synchronized because the request, context and service fields belong to the instance; one
     * call at a time sets and uses them.
     */
    @Override
    public synchronized ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse response) {
        request = req;
        context = WebServiceContextFactory.getServiceContext(req);
        service = ServiceLocator.getApplicationService(context);

        ApplicationsForm appsForm = (ApplicationsForm) form;
        Long[] appIds = appsForm.getAppIds();
        // A missing id array is rejected outright, while an empty one skips the loop and still
        // forwards to success.
        if (appIds == null) {
            throw new IllegalArgumentException("The application ids were not received");
        }

        // Declared outside the loop so the privilege handler can report the id at which processing
        // stopped; ids before it have already been acted on.
        int i = 0;
        try {
            for (i = 0; i < appIds.length; i++) {
                // The form's publish flag is passed through the varargs as a boxed Boolean, and
                // the first exception thrown ends the loop.
                action(req, appIds[i], appsForm.getPublish());
            }
        } catch (PrivilegeException e) {
            onPrivilegeException(e, appIds[i]);
            return mapping.findForward("error");
        } catch (ApplicationNotFoundException e) {
            onApplicationNotFoundException(e);
            return mapping.findForward("error");
        } catch (UnavailableApplicationException e) {
            return mapping.findForward("error");
        }

        return mapping.findForward("success");
    }

    protected void onPrivilegeException(PrivilegeException e, Long id) {
        LOG.error(ErrorCode.APPLICATION_INSUFFICIENT_PRIVILEGES + ": " + getOnPrivilegeExceptionMessage(e, id), e);
        addError(request, new ActionError(ErrorCode.APPLICATION_INSUFFICIENT_PRIVILEGES.toString()));
    }

    protected void onApplicationNotFoundException(ApplicationNotFoundException e) {
        LOG.error(getOnApplicationNotFoundExceptionMessage(e), e);
        addError(request, new ActionError(ErrorCode.APPLICATION_NOT_FOUND_BY_ID.toString()));
    }

    protected abstract String getOnPrivilegeExceptionMessage(PrivilegeException e, Long id);

    /**
     * Uses the exception's message in the locale of the context that main stored.
     */
    protected String getOnApplicationNotFoundExceptionMessage(ApplicationNotFoundException e) {
        return e.getLocalizedMessage(context.getLocale());
    }

    protected abstract void action(HttpServletRequest request, Long applicationId, Object... params) throws PrivilegeException, ApplicationNotFoundException,
            UnavailableApplicationException;
}
