// Stand-in for the platform's folder that holds the applications.
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.content.Folder;

public class ApplicationsFolder extends Folder {
}
