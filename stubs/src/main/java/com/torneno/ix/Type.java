// Stand-in for the platform's ix types: the kinds of object that a package carries, with ids I and uuids U.
package com.torneno.ix;

import java.util.List;
import java.util.function.Function;

import javax.xml.namespace.QName;

public final class Type<H extends Haul<I, U>, I, U> {
  public static final Type<Haul<Long, String>, Long, String> APPLICATION = new Type<>("APPLICATION", Function.identity());
  /** Documents, folders, knowledge centers, communities and rules. */
  public static final Type<Haul<Long, String>, Long, String> CONTENT = new Type<>("CONTENT", Function.identity());
  public static final Type<Haul<Long, String>, Long, String> GROUP = new Type<>("GROUP", Function.identity());
  public static final Type<Haul<Long, String>, Long, String> GROUP_TYPE = new Type<>("GROUP_TYPE", Function.identity());
  public static final Type<Haul<Long, String>, Long, String> FORUM = new Type<>("FORUM", Function.identity());
  public static final Type<Haul<Long, String>, Long, String> PORTAL_PAGE = new Type<>("PORTAL_PAGE", Function.identity());
  public static final Type<Haul<Long, String>, Long, String> PROCESS_MODEL = new Type<>("PROCESS_MODEL", Function.identity());
  public static final Type<Haul<Long, String>, Long, String> PROCESS_MODEL_FOLDER = new Type<>("PROCESS_MODEL_FOLDER", Function.identity());
  public static final Type<Haul<Long, QName>, Long, QName> DATATYPE = new Type<>("DATATYPE", QName::valueOf);
  public static final Type<Haul<Long, String>, Long, String> TEMPO_FEED = new Type<>("TEMPO_FEED", Function.identity());
  public static final Type<Haul<Long, String>, Long, String> RECORD_TYPE = new Type<>("RECORD_TYPE", Function.identity());
  public static final Type<Haul<Long, String>, Long, String> TEMPO_REPORT = new Type<>("TEMPO_REPORT", Function.identity());
  public static final Type<Haul<Long, String>, Long, String> TASK_REPORT = new Type<>("TASK_REPORT", Function.identity());
  public static final Type<Haul<String, String>, String, String> USER = new Type<>("USER", Function.identity());

  public static final List<Type<?, ?, ?>> ALL_TYPES = List.of(APPLICATION, CONTENT, GROUP, GROUP_TYPE, FORUM, PORTAL_PAGE,
      PROCESS_MODEL, PROCESS_MODEL_FOLDER, DATATYPE, TEMPO_FEED, RECORD_TYPE, TEMPO_REPORT, TASK_REPORT, USER);

  private final String name;
  private final Function<String, U> fromString;

  private Type(String name, Function<String, U> fromString) {
    this.name = name;
    this.fromString = fromString;
  }

  /** Reads a uuid back from its stored text. */
  public U fromString(String uuid) {
    return fromString.apply(uuid);
  }

  @Override
  public String toString() {
    return name;
  }
}
