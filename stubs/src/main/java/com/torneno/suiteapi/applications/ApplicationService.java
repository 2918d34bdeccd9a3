// Stand-in for the platform's application service interface, implemented by the project's ApplicationServiceJavaImpl.
package com.torneno.suiteapi.applications;

import com.torneno.ix.Haul;
import com.torneno.ix.Type;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.Set;

public interface ApplicationService {
  Long create(Application application) throws InvalidApplicationException, PrivilegeException;

  void save(Application application) throws InvalidApplicationException, ApplicationNotFoundException, PrivilegeException,
      UnavailableApplicationException, InvalidNavigationItemException, InvalidActionException;

  Application save(Application application, Set<Application.Section> section) throws InvalidApplicationException,
      PrivilegeException, ApplicationNotFoundException, UnavailableApplicationException, InvalidNavigationItemException,
      InvalidActionException;

  <H extends Haul<I, U>, I, U> Application updateAssociatedObjectsByType(Long appId, Type<H, I, U> type, U[] add, U[] remove)
      throws InvalidApplicationException, PrivilegeException, ApplicationNotFoundException, InvalidOperationException,
      UnavailableApplicationException;

  @Deprecated
  Application updateAssociatedObjects(Long appId, Type<?, ?, String> type, String[] add, String[] remove)
      throws InvalidApplicationException, PrivilegeException, ApplicationNotFoundException, InvalidOperationException,
      UnavailableApplicationException;

  void addAction(Long appId, ApplicationAction action) throws InvalidApplicationException, PrivilegeException,
      ApplicationNotFoundException, UnavailableApplicationException, InvalidActionException;

  void updateAction(Long appId, ApplicationAction updatedAction) throws InvalidApplicationException, PrivilegeException,
      ApplicationNotFoundException, UnavailableApplicationException, InvalidActionException, ActionNotFoundException;

  Application getApplication(Long id) throws ApplicationNotFoundException, PrivilegeException;

  Application getApplication(String urlIdentifier) throws ApplicationNotFoundException, PrivilegeException;

  Application getApplicationWithRoleSet(Long id) throws PrivilegeException, ApplicationNotFoundException;

  ResultPage getApplicationsWithRoleSetsPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder,
      boolean includeDrafts);

  void delete(Long id) throws ApplicationNotFoundException, PrivilegeException;

  void delete(Long[] ids) throws ApplicationNotFoundException, PrivilegeException;

  ApplicationRoleMap getRoleMap(Long id) throws ApplicationNotFoundException, PrivilegeException;

  void setRoleMap(Long id, ApplicationRoleMap rolemap) throws ApplicationNotFoundException, InvalidUserException,
      PrivilegeException;

  void setDefaultApplication(Long id) throws PrivilegeException;

  Long getDefaultApplication();
}
