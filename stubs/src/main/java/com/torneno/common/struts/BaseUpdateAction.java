// Stand-in for the platform's Struts update action base: step=prepare runs prepare; otherwise validate, back to the prepare forward on errors, else main.
package com.torneno.common.struts;

import com.torneno.suiteapi.common.exceptions.AppianException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public abstract class BaseUpdateAction extends BaseViewAction {
  private static final String PREPARE = "prepare";

  @Override
  protected ActionForward dispatch(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
      throws Exception {
    String step = request.getParameter("step");
    if (PREPARE.equals(step)) {
      return prepare(mapping, form, request, response);
    }
    ActionErrors errors = validate(mapping, form, request, step);
    if (!errors.isEmpty()) {
      saveErrors(request, errors);
      return mapping.findForward(PREPARE);
    }
    return main(mapping, form, request, response);
  }

  public ActionForward prepare(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    return mapping.findForward(PREPARE);
  }

  public ActionErrors validate(ActionMapping mapping, ActionForm form, HttpServletRequest request, String currentStep) {
    return new ActionErrors();
  }

  /** Saves the exception's message, in the request's locale, among the request's errors. */
  protected void addError(HttpServletRequest request, AppianException e) {
    addError(request, new ActionMessage(e.getLocalizedMessage(getLocale(request)), false));
  }

  protected void addMessage(HttpServletRequest request, ActionMessage message) {
    ActionMessages messages = getMessages(request);
    messages.add(ActionMessages.GLOBAL_MESSAGE, message);
    saveMessages(request, messages);
  }
}
