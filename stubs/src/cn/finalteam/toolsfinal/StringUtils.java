// Stand-in for ToolsFinal (cn.finalteam.toolsfinal), which no registry serves. isBlank(String) is true for
// null or only whitespace.
package cn.finalteam.toolsfinal;

public class StringUtils {
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
