// Stand-in for the platform's grid sort column: the properties it sorts on.
package com.torneno.asi.components.grid;

public class ColumnSortAttribute {
  private final String[] properties;

  public ColumnSortAttribute(String... properties) {
    this.properties = properties;
  }

  /** The sort properties, the same for every bean class here. */
  public String[] getAttribute(Class<?> beanClass) {
    return properties.clone();
  }
}
