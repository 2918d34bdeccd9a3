/*
 * Extends ImportDetails with the local id map of the transported objects and the import's error
 * diagnostics, split by kind. ImportResultHelper fills it from the ImportDriver's diagnostics
 * after the shared count and log fields are set.
 */
package com.torneno.applications;

import com.torneno.ix.LocalIdMap;
import com.torneno.ix.diagnostics.Diagnostic;
import com.torneno.ix.diagnostics.PackageObjectDiagnostic;
import com.torneno.ix.diagnostics.TargetObjectDiagnostic;

import java.util.List;

public class ImportDetailsWithErrorsAndIdMap extends ImportDetails {

  private LocalIdMap localIdMap;
  /**
   * Each setter stores the reference it is given without copying it. A null stays null and is not
   * replaced by an empty list.
   */
  private List<PackageObjectDiagnostic> primaryErrors;
  private List<PackageObjectDiagnostic> secondaryErrors;
  /**
   * These lists hold errors on objects that are not in the package; the helper takes them from
   * getNotInPackage.
   */
  private List<TargetObjectDiagnostic> targetErrors;
  /**
   * These lists hold errors that are not tied to any object; the helper takes them from
   * getNoObjectAssociated.
   */
  private List<Diagnostic> noObjectAssociatedErrors;

  public LocalIdMap getLocalIdMap() {
    return localIdMap;
  }

  public void setLocalIdMap(LocalIdMap localIdMap) {
    this.localIdMap = localIdMap;
  }

  public List<PackageObjectDiagnostic> getPrimaryErrors() {
    return primaryErrors;
  }

  public void setPrimaryErrors(List<PackageObjectDiagnostic> errors) {
    primaryErrors = errors;
  }

  public List<PackageObjectDiagnostic> getSecondaryErrors() {
    return secondaryErrors;
  }

  public void setSecondaryErrors(List<PackageObjectDiagnostic> errors) {
    secondaryErrors = errors;
  }

  public List<TargetObjectDiagnostic> getTargetErrors() {
    return targetErrors;
  }

  public void setTargetErrors(List<TargetObjectDiagnostic> errors) {
    targetErrors = errors;
  }

  public List<Diagnostic> getNoObjectAssociatedErrors() {
    return noObjectAssociatedErrors;
  }

  public void setNoObjectAssociatedErrors(List<Diagnostic> noObjectAssociatedErrors) {
    this.noObjectAssociatedErrors = noObjectAssociatedErrors;
  }
}
