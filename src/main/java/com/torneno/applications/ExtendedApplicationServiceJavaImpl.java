package com.torneno.applications;

import com.torneno.common.UniqueStringGenerator;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.google.common.base.Function;

public class ExtendedApplicationServiceJavaImpl extends ApplicationServiceJavaImpl implements ExtendedApplicationService {
  @Override
  public String getUniqueApplicationUrl() {
    Function<String, Boolean> uniqueApplicationUrlStub = new Function<String, Boolean>() {
      @Override
      public Boolean apply(final String urlAttempt) {
        try {
          getApplication(urlAttempt);
        } catch (ApplicationNotFoundException applicationNotFoundException) {
          // On exception, we can safely assume that the url does not belong to
          // any application
          return true;
        } catch (PrivilegeException ignore) {
          // can safely ignore
        }
        // if no exception, the url already exists across an application
        return false;
      }
    };

    // Candidates are accepted only when the predicate returns true.
    return UniqueStringGenerator.generateUniqueString(uniqueApplicationUrlStub);
  }
}
