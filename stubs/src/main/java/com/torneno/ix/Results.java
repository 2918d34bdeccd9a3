// Stand-in for the platform's results of a transport: placeholder until issue 4.
package com.torneno.ix;

public class Results {
  public int size() {
    throw new UnsupportedOperationException("export and import: issue 4");
  }

  public LocalIdMap getLocalIdMap() {
    throw new UnsupportedOperationException("export and import: issue 4");
  }
}
