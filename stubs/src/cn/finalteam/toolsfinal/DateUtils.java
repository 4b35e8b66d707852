// Stand-in for ToolsFinal (cn.finalteam.toolsfinal), which no registry serves. a(Date, String) formats the
// date with the pattern.
package cn.finalteam.toolsfinal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String a(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
