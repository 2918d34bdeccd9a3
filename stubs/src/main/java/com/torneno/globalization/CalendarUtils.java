// Stand-in for the platform's date formats of a user.
package com.torneno.globalization;

import com.torneno.services.ServiceContext;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.ULocale;

public final class CalendarUtils {
  public static DateFormat getDatetimeDisplayFormatter(ServiceContext sc) {
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, ULocale.forLocale(sc.getLocale()));
  }
}
