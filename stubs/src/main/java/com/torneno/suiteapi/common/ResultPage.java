// Stand-in for the platform's page of results with the count of all matching items.
package com.torneno.suiteapi.common;

public class ResultPage {
  private Object[] results;
  private long availableItems;

  public Object[] getResults() {
    return results;
  }

  public void setResults(Object[] results) {
    this.results = results;
  }

  public long getAvailableItems() {
    return availableItems;
  }

  public void setAvailableItems(long availableItems) {
    this.availableItems = availableItems;
  }
}
