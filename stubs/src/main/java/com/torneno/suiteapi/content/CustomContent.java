// Stand-in for the platform's content item that only holds attributes.
package com.torneno.suiteapi.content;

public class CustomContent extends Content {
  public CustomContent() {
    super(TYPE_CUSTOM);
  }
}
