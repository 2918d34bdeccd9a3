// Stand-in for the platform's diagnostics of a transport: each one is kept and logged.
package com.torneno.ix.diagnostics;

import com.torneno.ix.Type;
import com.torneno.suiteapi.applications.Application;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.log4j.Logger;

public class Diagnostics {
  public static final Logger LOG = Logger.getLogger(Diagnostics.class);

  private final List<Diagnostic> diagnostics = new ArrayList<>();

  public void add(Diagnostic diagnostic) {
    diagnostics.add(diagnostic);
    if (diagnostic.getLevel() == Diagnostic.Level.ERROR) {
      LOG.error(diagnostic.getMessage());
    } else {
      LOG.warn(diagnostic.getMessage());
    }
  }

  public int count(Diagnostic.Level level) {
    return select(Diagnostic.class, d -> d.getLevel() == level).size();
  }

  public Errors getErrors() {
    return new Errors();
  }

  /**
   * Checks what an application refers to (its associated objects and applications): an object
   * that the package does not carry (a package carries applications only) gives a warning, and an
   * application of the package that failed gives a secondary error.
   */
  public void checkReferences(Application app, Set<String> carried, Set<String> failed) {
    List<String[]> references = new ArrayList<>();
    app.getAssociatedObjects().forEach((type, uuids) -> uuids.forEach(uuid -> references.add(new String[] {type, uuid})));
    app.getAssociatedApplications().forEach(uuid -> references.add(new String[] {Type.APPLICATION.toString(), uuid}));
    for (String[] reference : references) {
      boolean application = Type.APPLICATION.toString().equals(reference[0]);
      String text = app.getName() + " refers to the " + reference[0] + " " + reference[1];
      if (application && failed.contains(reference[1])) {
        add(new PackageObjectDiagnostic(app.getUuid(), true, text + ", which failed"));
      } else if (!application || !carried.contains(reference[1])) {
        add(new TargetObjectDiagnostic(reference[1], text + ", which the package does not carry"));
      }
    }
  }

  /** One line each. */
  public void print(PrintStream out) {
    diagnostics.forEach(out::println);
  }

  private <T extends Diagnostic> List<T> select(Class<T> kind, Predicate<T> test) {
    List<T> selected = new ArrayList<>();
    for (Diagnostic diagnostic : diagnostics) {
      if (kind.isInstance(diagnostic) && test.test(kind.cast(diagnostic))) {
        selected.add(kind.cast(diagnostic));
      }
    }
    return selected;
  }

  /** The diagnostics in four groups, by what they concern. */
  public class Errors {
    /** Applications that could not be read, created or saved. */
    public List<PackageObjectDiagnostic> getPrimary() {
      return select(PackageObjectDiagnostic.class, d -> !d.isSecondary());
    }

    /** Applications transported that refer to an application of the package that failed. */
    public List<PackageObjectDiagnostic> getSecondary() {
      return select(PackageObjectDiagnostic.class, PackageObjectDiagnostic::isSecondary);
    }

    /** References to objects the package does not carry (warnings). */
    public List<TargetObjectDiagnostic> getNotInPackage() {
      return select(TargetObjectDiagnostic.class, d -> true);
    }

    /** Entries of the package that cannot be read, so no application is known. */
    public List<Diagnostic> getNoObjectAssociated() {
      return select(Diagnostic.class, d -> d.getClass() == Diagnostic.class);
    }
  }
}
