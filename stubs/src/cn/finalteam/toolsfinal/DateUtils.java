// Stand-in for ToolsFinal (cn.finalteam.toolsfinal), which no registry serves. format(Date, String) formats
// the date with the pattern.
package cn.finalteam.toolsfinal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
