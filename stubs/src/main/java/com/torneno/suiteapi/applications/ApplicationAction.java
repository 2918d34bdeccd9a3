// Stand-in for the platform's application action: a labelled start of a process model.
package com.torneno.suiteapi.applications;

public class ApplicationAction extends ApplicationActionBean {
}
