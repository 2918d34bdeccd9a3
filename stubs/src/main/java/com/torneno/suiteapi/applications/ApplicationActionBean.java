// Stand-in for the platform's bean of an application action.
package com.torneno.suiteapi.applications;

public class ApplicationActionBean {
  private String actionUuid;
  private String description;
  private String displayLabel;
  private String processModelUuid;

  public String getActionUuid() {
    return actionUuid;
  }

  public void setActionUuid(String actionUuid) {
    this.actionUuid = actionUuid;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDisplayLabel() {
    return displayLabel;
  }

  public void setDisplayLabel(String displayLabel) {
    this.displayLabel = displayLabel;
  }

  public String getProcessModelUuid() {
    return processModelUuid;
  }

  public void setProcessModelUuid(String processModelUuid) {
    this.processModelUuid = processModelUuid;
  }
}
