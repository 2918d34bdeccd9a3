// Stand-in for the platform's sign-in: the user comes from the container, else from the "user" parameter (kept in the session), else the administrator.
package com.torneno.services;

import com.torneno.suiteapi.common.LocaleString;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WebServiceContextFactory {
  public static ServiceContext getServiceContext(HttpServletRequest request) {
    HttpSession session = request.getSession();
    String user = request.getRemoteUser();
    if (user == null) {
      user = request.getParameter("user");
    }
    if (user != null) {
      session.setAttribute("user", user);
    } else if (session.getAttribute("user") != null) {
      user = (String) session.getAttribute("user");
    } else {
      user = ServiceContext.ADMINISTRATOR;
    }
    session.setAttribute(LocaleString.USER_LOCALE, request.getLocale());
    return new WebServiceContext(user, request.getLocale(), session);
  }
}
