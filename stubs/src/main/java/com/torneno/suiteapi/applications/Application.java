// Stand-in for the platform's application: a content item of type 64 (published is subtype 1, public a security bit) whose own fields live in its attributes.
package com.torneno.suiteapi.applications;

import com.torneno.ix.Haul;
import com.torneno.ix.Type;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.content.Content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Application extends Content {
  public enum Section {
    METADATA, ASSOCIATED_OBJECTS, NAVIGATION, ACTIONS, SECURITY
  }

  public enum Metadata {
    URL_IDENTIFIER
  }

  private static final String COMPANY_NAME = "companyName";
  private static final String COMPANY_URL = "companyUrl";
  private static final String ICON = "iconRelativePath";
  private static final String SYSTEM = "system";
  private static final String LAST_MODIFIED_BY = "lastModifiedBy";
  /** Uuids (datatypes: qualified names) by ix type name. */
  private static final String OBJECTS = "associatedObjects";
  /** Rows of name, page uuid and URL identifier. */
  private static final String NAVIGATION = "navigation";
  /** Rows of display label, process model uuid, description and action uuid. */
  private static final String ACTIONS = "actions";
  private static final String APPLICATIONS = "associatedApplications";

  /** Not stored: set on the rows of the applications list. */
  private transient boolean isDefault;

  public Application() {
    super(TYPE_APPLICATION);
    setPublished(false);
  }

  public String getUrlIdentifier() {
    return (String) getAttributes().get(Metadata.URL_IDENTIFIER.toString());
  }

  public void setUrlIdentifier(String urlIdentifier) {
    getAttributes().put(Metadata.URL_IDENTIFIER.toString(), urlIdentifier);
  }

  public String getLastModifiedBy() {
    return (String) getAttributes().get(LAST_MODIFIED_BY);
  }

  public void setLastModifiedBy(String username) {
    getAttributes().put(LAST_MODIFIED_BY, username);
  }

  public boolean isPublished() {
    return Integer.valueOf(1).equals(getSubtype());
  }

  public void setPublished(boolean published) {
    setSubtype(published ? 1 : 0);
  }

  public boolean getPublic() {
    return (getSecurity() & SECURITY_PUBLIC) != 0;
  }

  public void setPublic(boolean isPublic) {
    if (isPublic) {
      addSecurity(SECURITY_PUBLIC);
    } else {
      removeSecurity(SECURITY_PUBLIC);
    }
  }

  public boolean isSystem() {
    return Boolean.TRUE.equals(getAttributes().get(SYSTEM));
  }

  public void setSystem(boolean system) {
    getAttributes().put(SYSTEM, system);
  }

  public boolean isDefault() {
    return isDefault;
  }

  public void setDefault(boolean isDefault) {
    this.isDefault = isDefault;
  }

  public String getCompanyName() {
    return (String) getAttributes().get(COMPANY_NAME);
  }

  public void setCompanyName(String companyName) {
    getAttributes().put(COMPANY_NAME, companyName);
  }

  public String getCompanyUrl() {
    return (String) getAttributes().get(COMPANY_URL);
  }

  public void setCompanyUrl(String companyUrl) {
    getAttributes().put(COMPANY_URL, companyUrl);
  }

  public String getIconRelativePath() {
    return (String) getAttributes().get(ICON);
  }

  public void setIconRelativePath(String iconRelativePath) {
    getAttributes().put(ICON, iconRelativePath);
  }

  public Map<String, List<String>> getAssociatedObjects() {
    return attribute(OBJECTS, new HashMap<String, List<String>>());
  }

  public void setAssociatedObjects(Map<String, List<String>> associatedObjects) {
    getAttributes().put(OBJECTS, associatedObjects);
  }

  public List<String> getAssociatedApplications() {
    return attribute(APPLICATIONS, new ArrayList<String>());
  }

  public void setAssociatedApplications(List<String> associatedApplications) {
    getAttributes().put(APPLICATIONS, associatedApplications);
  }

  public List<List<String>> getApplicationNavigation() {
    return attribute(NAVIGATION, new ArrayList<List<String>>());
  }

  public void setApplicationNavigation(List<List<String>> navigation) {
    getAttributes().put(NAVIGATION, navigation);
  }

  public ApplicationNavigationItem[] getNavigationItems() {
    List<ApplicationNavigationItem> items = new ArrayList<>();
    for (List<String> row : getApplicationNavigation()) {
      items.add(new ApplicationNavigationItem(row.get(1)));
    }
    return items.toArray(new ApplicationNavigationItem[0]);
  }

  public void addNavigationItem(String name, String pageUuid, String urlIdentifier) {
    getApplicationNavigation().add(new ArrayList<>(Arrays.asList(name, pageUuid, urlIdentifier)));
  }

  public ApplicationAction[] getActions() {
    List<ApplicationAction> actions = new ArrayList<>();
    for (List<String> row : getApplicationActions().rows) {
      ApplicationAction action = new ApplicationAction();
      action.setDisplayLabel(row.get(0));
      action.setProcessModelUuid(row.get(1));
      action.setDescription(row.get(2));
      action.setActionUuid(row.get(3));
      actions.add(action);
    }
    return actions.toArray(new ApplicationAction[0]);
  }

  /** The actions as stored: a change through the result changes this application. */
  public ApplicationActions getApplicationActions() {
    return new ApplicationActions(attribute(ACTIONS, new ArrayList<List<String>>()));
  }

  public void setApplicationActions(ApplicationActions actions) {
    getAttributes().put(ACTIONS, actions.rows);
  }

  public void addAction(String displayLabel, String processModelUuid, String description) {
    getApplicationActions().rows.add(new ArrayList<>(Arrays.asList(displayLabel, processModelUuid, description, null)));
  }

  public <H extends Haul<I, U>, I, U> Set<U> getObjectsByType(Type<H, I, U> type) {
    Set<U> objects = new LinkedHashSet<>();
    for (String object : getAssociatedObjects().getOrDefault(type.toString(), List.of())) {
      objects.add(type.fromString(object));
    }
    return objects;
  }

  /** Objects already held are not added twice; a null object makes the application invalid. */
  public <H extends Haul<I, U>, I, U> void addObjectsByType(Type<H, I, U> type, U[] objects) throws InvalidApplicationException {
    List<String> stored = getAssociatedObjects().computeIfAbsent(type.toString(), t -> new ArrayList<>());
    for (U object : objects) {
      if (object == null) {
        throw new InvalidApplicationException(ErrorCode.APPLICATION_INVALID);
      }
      if (!stored.contains(object.toString())) {
        stored.add(object.toString());
      }
    }
  }

  public <H extends Haul<I, U>, I, U> void removeObjectsByType(Type<H, I, U> type, U[] objects) throws InvalidOperationException,
      InvalidApplicationException {
    List<String> stored = getAssociatedObjects().getOrDefault(type.toString(), new ArrayList<>());
    for (U object : objects) {
      stored.remove(String.valueOf(object));
    }
  }

  @SuppressWarnings("unchecked")
  private <T> T attribute(String key, T initial) {
    return (T) getAttributes().computeIfAbsent(key, k -> initial);
  }

  /** The actions of an application, as rows of display label, process model uuid, description and action uuid. */
  public static class ApplicationActions {
    private final List<List<String>> rows;

    private ApplicationActions(List<List<String>> rows) {
      this.rows = rows;
    }

    public static ApplicationActions toApplicationActions(ApplicationAction[] actions) {
      List<List<String>> rows = new ArrayList<>();
      for (ApplicationAction action : actions) {
        rows.add(row(action));
      }
      return new ApplicationActions(rows);
    }

    /** Replaces the action that has the same action uuid. */
    public void updateAction(ApplicationAction action) throws ActionNotFoundException {
      for (int i = 0; i < rows.size(); i++) {
        if (action.getActionUuid() != null && action.getActionUuid().equals(rows.get(i).get(3))) {
          rows.set(i, row(action));
          return;
        }
      }
      throw new ActionNotFoundException("The application has no action " + action.getActionUuid());
    }

    private static List<String> row(ApplicationAction action) {
      return new ArrayList<>(Arrays.asList(action.getDisplayLabel(), action.getProcessModelUuid(), action.getDescription(),
          action.getActionUuid()));
    }
  }
}
