// Stand-in for the platform's error codes; toString() is the Struts message key.
package com.torneno.suiteapi.common.exceptions;

public enum ErrorCode {
  APPLICATION_DUPLICATE_IDENTIFIER("An application with the identifier {0} already exists."),
  APPLICATION_DUPLICATE_URL_IDENTIFIER("The URL identifier {0} is already used by another application."),
  APPLICATION_EXPORT_FAILED("The applications could not be exported."),
  APPLICATION_EXPORT_NO_APP_SELECTED("No application was selected for export."),
  APPLICATION_IMPORT_FAILED("The package could not be imported."),
  APPLICATION_INSUFFICIENT_PRIVILEGES("You do not have sufficient privileges for this application."),
  APPLICATION_INVALID("The application is not valid."),
  APPLICATION_INVALID_NAME("The application name must not be blank."),
  APPLICATION_INVALID_URL_IDENTIFIER("The URL identifier {0} is not valid: use 1 to 256 letters, digits, underscores or hyphens."),
  APPLICATION_NOT_FOUND_BY_ID("The application {0} was not found."),
  BUNDLED_APPS_MIGRATION_ERROR("The system rule {0} could not be migrated {1}."),
  INVALID_ACTION_REFERENCE("These actions refer to process models that the application does not hold: {0}."),
  INVALID_NAV_ITEM_REFERENCE("A navigation item refers to the page {0}, which the application does not hold."),
  OBJECT_TRANSLATOR_CAUGHT_EXCEPTION_FROM_SERVICE("A service failed while its objects were read."),
  SYSTEM_FOLDER_RECORD_TYPES_CREATION_ERROR("The system record types folder could not be created."),
  SYS_APP_IMPORT_FAILED("The system packages could not be imported: {0}"),
  TYPE_DEACTIVATED_UPDATED_FOR_APP("The application {0} referred to the deactivated datatypes {1}; they were replaced by their active versions.");

  /**
   * Each code holds one fixed English pattern in this stub, so getLocalizedMessage gives the same
   * words in every locale. The platform resolves its error messages per locale.
   */
  private final String message;

  ErrorCode(String message) {
    this.message = message;
  }

  public String getMessage(LocaleFormatter formatter, Object[] args) {
    return formatter.format(message, args);
  }
}
