// Stand-in for ToolsFinal (cn.finalteam.toolsfinal), which no registry serves. b(String) is isBlank: true for
// null or only whitespace.
package cn.finalteam.toolsfinal;

public class StringUtils {
    public static boolean b(String str) {
        return str == null || str.trim().length() == 0;
    }
}
