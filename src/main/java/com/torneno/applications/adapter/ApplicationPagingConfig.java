package com.torneno.applications.adapter;

/**
 * Which part of an application's associated objects to load: startIndex and batchSize (-1 for all
 * from startIndex) and the sort. The adapters load every object, so 0, -1 is the only config made.
 */
public class ApplicationPagingConfig {
  public enum Sort {
    NAME, TYPE
  }

  private final int startIndex;
  private final int batchSize;
  private final Sort sort;

  public ApplicationPagingConfig(int startIndex, int batchSize, Sort sort) {
    this.startIndex = startIndex;
    this.batchSize = batchSize;
    this.sort = sort;
  }
}
