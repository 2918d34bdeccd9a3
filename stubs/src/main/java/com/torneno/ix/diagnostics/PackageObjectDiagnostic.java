// Stand-in for the platform's diagnostic of an object in the package: placeholder until issue 4.
package com.torneno.ix.diagnostics;

public class PackageObjectDiagnostic extends Diagnostic {
}
