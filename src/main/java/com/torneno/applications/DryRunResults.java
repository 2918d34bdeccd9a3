/*
 * Captures an import driver's results as fixed counts and a text summary, plus three names set
 * after construction. The constructor reads transported and failed objects and error and warning
 * diagnostics once, so later changes to the driver do not show up here.
 */
package com.torneno.applications;

import com.torneno.common.io.PrintStreamWithNewlineConfig;
import com.torneno.ix.ImportDriver;
import com.torneno.ix.diagnostics.Diagnostic;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class DryRunResults {

  // number of transported objects plus number of failed objects
  private final int numObjects;

  // number of transported objects
  private final int numSuccessful;

  // number of failed objects
  private final int numFailed;

  // diagnostics
  private final int numErrors;
  private final int numWarnings;

  private final String summary;

  private String packageName;

  private String parametersDocName;
  
  private String secondaryPackageName;

  public DryRunResults(ImportDriver driver, Locale currentLocale) {
    // use driver to get import report

    numSuccessful = driver.getTransported().size();
    numFailed = driver.getFailed().size();
    // Example: 8 transported and 2 failed give numObjects 10.
    numObjects = numSuccessful + numFailed;

    numErrors = driver.getDiagnostics().count(Diagnostic.Level.ERROR);
    numWarnings = driver.getDiagnostics().count(Diagnostic.Level.WARN);

    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // The summary is written as UTF-8 with CRLF line endings into an in-memory buffer, then
    // decoded with the same charset so non-ASCII text round-trips.
    PrintStream out = PrintStreamWithNewlineConfig.wrapUsingUtf8(os, "\r\n");
    driver.outputTransportSummary(currentLocale, out);
    try {
      summary = os.toString("UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Every JVM must support UTF-8, so this branch is not expected to run.
      throw new IllegalStateException(e);
    }

    // Starts as empty text, while packageName and secondaryPackageName stay null until set.
    parametersDocName = "";
  }

  public int getNumObjects() {
    return numObjects;
  }

  public int getNumSuccessful() {
    return numSuccessful;
  }

  public int getNumFailed() {
    return numFailed;
  }

  public int getNumErrors() {
    return numErrors;
  }

  public int getNumWarnings() {
    return numWarnings;
  }

  public String getSummary() {
    return summary;
  }

  public String getParametersDocName() {
    return parametersDocName;
  }

  public void setParametersDocName(String parameterDocName) {
    this.parametersDocName = parameterDocName;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getSecondaryPackageName() {
    return secondaryPackageName;
  }

  public void setSecondaryPackageName(String secondaryPackageName) {
    this.secondaryPackageName = secondaryPackageName;
  }

}
