// Stand-in for the platform's list of objects read by id.
package com.torneno.suiteapi.common;

public class ResultList {
  private final Object[] results;

  public ResultList(Object[] results) {
    this.results = results;
  }

  public Object[] getResults() {
    return results;
  }

  public int getNumResults() {
    return results.length;
  }
}
