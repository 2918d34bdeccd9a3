// Stand-in for the platform's cache manager.
package com.torneno.cache;

public final class CacheManager {
  private static final CacheManager INSTANCE = new CacheManager();
  private final CacheFactory cacheFactory = new CacheFactory();

  public static CacheManager getInstance() {
    return INSTANCE;
  }

  public CacheFactory getCacheFactory() {
    return cacheFactory;
  }
}
