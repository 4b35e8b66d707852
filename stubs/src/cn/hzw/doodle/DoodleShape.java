// Stand-in for Doodle 5.x (cn.hzw.doodle), which no registry serves: the shapes (only free hand is used).
package cn.hzw.doodle;

public enum DoodleShape {
    HAND_WRITE
}
