package com.torneno.applications.adapter;

import com.torneno.services.ServiceContext;
import com.torneno.type.AppianTypeLong;

/**
 * Task reports are interface containers too; they only differ from other reports by their type.
 */
public class TaskReportAdapter extends UiContainerAdapter {
  public TaskReportAdapter(ServiceContext serviceContext) {
    super(serviceContext, AppianTypeLong.TASK_REPORT.intValue());
  }
}
