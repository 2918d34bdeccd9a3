// Stand-in for the platform's Struts action base: refuses the HTTP methods that @SupportedHttpMethods leaves out, then runs main.
package com.torneno.common.struts;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.LocaleFormatter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public abstract class BaseViewAction extends Action {
  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    SupportedHttpMethods supported = getClass().getAnnotation(SupportedHttpMethods.class);
    if (supported != null) {
      boolean allowed = false;
      for (SupportedHttpMethods.Method method : supported.value()) {
        allowed |= method.name().equals(request.getMethod());
      }
      if (!allowed) {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
        return null;
      }
    }
    return dispatch(mapping, form, request, response);
  }

  protected ActionForward dispatch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    return main(mapping, form, request, response);
  }

  public abstract ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws Exception;

  /** Saves the error code's message, in the request's locale, among the request's errors. */
  protected void addError(HttpServletRequest request, ErrorCode errorCode, Object... args) {
    addError(request, new ActionMessage(errorCode.getMessage(new LocaleFormatter(getLocale(request)), args), false));
  }

  protected void addError(HttpServletRequest request, ActionMessage error) {
    ActionMessages errors = getErrors(request);
    errors.add(ActionMessages.GLOBAL_MESSAGE, error);
    saveErrors(request, errors);
  }
}
