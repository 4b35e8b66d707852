// Stand-in for Doodle 5.x (cn.hzw.doodle), which no registry serves: the pens (only the brush is used).
package cn.hzw.doodle;

public enum DoodlePen {
    BRUSH
}
