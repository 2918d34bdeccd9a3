/*
 * Deletes a fixed set of system rules by UUID, once per environment, and records each completed
 * deletion in its own migration flag so later runs skip it. migrate runs as administrator and
 * walks the map's keys. For each key it builds a flag name from a shared base, the UUID and a
 * suffix, and checks whether run 1 is recorded; if not, it deletes the rule and only then records
 * the run. A deletion sets a static reload marker and clears the rule repository, and a
 * content-service failure becomes a fatal configuration error.
 */
package com.torneno.applications;

import com.torneno.common.config.FatalConfigurationException;
import com.torneno.common.initialize.MigrationFlag;
import com.torneno.core.expr.rule.RuleRepository;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.content.ContentService;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.apache.log4j.Logger;

public class BundledApplicationsMigrations {

  private static final Logger LOG = Logger.getLogger(BundledApplicationsMigrations.class);
  private static final String MIGRATION_FLAG_BASE_NAME = "BundledAppsMigration";
  /**
   * Appended to each UUID before the base name is prefixed, so the toJson rule's flag is named
   * BundledAppsMigrationSYSTEM_SYSRULES_toJson1.
   */
  static final String FLAG_SUFFIX = "1";
  // Set once a system rule has been deleted, so that bundled-apps get reloaded.
  static boolean reloadBundledAppsAfterSystemRuleMigration = false;
  /**
   * Run number checked and recorded on each flag; once a flag holds this run, every later call
   * skips that rule.
   */
  static final int MIGRATION_RUN = 1;
  @VisibleForTesting
  static final String SYSTEM_SYSRULES_TO_JSON_UUID = "SYSTEM_SYSRULES_toJson";
  public static final String SYSTEM_SYSRULES_TO_JSON_16_R_2 = "SYSTEM_SYSRULES_toJson_16r2";
  @VisibleForTesting
  public static final Map<String,String> SYSRULE_UUIDS_TO_MIGRATE = ImmutableMap.<String, String>builder()
    .put(SYSTEM_SYSRULES_TO_JSON_UUID, SYSTEM_SYSRULES_TO_JSON_UUID)
    .put(SYSTEM_SYSRULES_TO_JSON_16_R_2, SYSTEM_SYSRULES_TO_JSON_16_R_2).build();

  private ContentService contentService;

  public BundledApplicationsMigrations() {
    contentService = ServiceLocator.getContentService(ServiceLocator.getAdministratorServiceContext());
  }

  /**
   * For testing only.
   */
  @VisibleForTesting
  BundledApplicationsMigrations(ContentService contentService) {
    this.contentService = contentService;
  }

  public void migrate() {
    SpringSecurityContextHelper.runAsAdmin(() -> {
      for (String systemRuleUuid : SYSRULE_UUIDS_TO_MIGRATE.keySet()) {
        MigrationFlag flag = createFlag(systemRuleUuid + FLAG_SUFFIX);
        try {
          if (!flag.hasMigrationOccurred(MIGRATION_RUN)) {
            migrateSystemRule(systemRuleUuid);
            // Recorded only after migrateSystemRule returns, so a failed deletion leaves the flag
            // unset and the rule is retried on the next call.
            flag.setMigrationOccurred(MIGRATION_RUN);
          }
        } catch (AppianException e) {
          throw new FatalConfigurationException(e,ErrorCode.BUNDLED_APPS_MIGRATION_ERROR, systemRuleUuid, "");
        }
      }
    });
  }

  /**
   * Delete the system rule with the given UUID, allowing it to be redeployed by the bundled-apps deployer.
   */
  @VisibleForTesting
  void migrateSystemRule(String uuid) {
    LOG.info("Migrating system rule with UUID " + uuid);

    Long ruleId = contentService.getIdByUuid(uuid);
    // A missing rule is not an error: the method returns without setting the reload marker, and
    // migrate still records the flag.
    if (ruleId == null) {
      LOG.debug("UUID " + uuid + " not found");
      return;
    }

    LOG.debug("Deleting rule {UUID=" + uuid + ", ID=" + ruleId + "}");
    try {
      contentService.delete(ruleId, false);
    } catch (Exception e) {
      throw new FatalConfigurationException(e, ErrorCode.BUNDLED_APPS_MIGRATION_ERROR, uuid, ruleId);
    }
    LOG.debug(uuid + " deleted successfully. " +
      "Will force reload of bundled-apps to pick up new rule definitions.");
    reloadBundledAppsAfterSystemRuleMigration = true;
    RuleRepository.clear();
  }

  @VisibleForTesting
  MigrationFlag createFlag(String name) {
    return new MigrationFlag(contentService, MIGRATION_FLAG_BASE_NAME + name);
  }

}
