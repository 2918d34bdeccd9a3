// Stand-in for the platform's rule: a content item with an icon.
package com.torneno.suiteapi.rules;

import com.torneno.suiteapi.content.Content;

public class Rule extends Content {
  private String icon;

  public Rule() {
    super(TYPE_RULE);
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }
}
