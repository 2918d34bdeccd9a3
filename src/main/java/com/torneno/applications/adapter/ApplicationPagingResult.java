/*
 * Carries one page of results together with totalLength, the count of all matching items, which
 * can exceed the size of results.
 */
package com.torneno.applications.adapter;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Set;

public class ApplicationPagingResult<T> implements IsSerializable {
  private Set<T> results;
  private long totalLength;
  
  /**
   * Required for GWT RPC serialization.
   */
  @SuppressWarnings("unused")
  public ApplicationPagingResult() {
  }
  
  public ApplicationPagingResult(Set<T> results, long totalLength) {
    this.results = results;
    this.totalLength = totalLength;
  }
  
  public Set<T> getResults() {
    return this.results;
  }
  
  public long getTotalLength() {
    return this.totalLength;
  }
}
