// Stand-in for Doodle 5.x (cn.hzw.doodle), which no registry serves: the drawing settings a listener sets.
package cn.hzw.doodle.core;

import cn.hzw.doodle.DoodleColor;
import cn.hzw.doodle.DoodlePen;
import cn.hzw.doodle.DoodleShape;

public interface IDoodle {
    void setSize(float size);

    void setPen(DoodlePen pen);

    void setShape(DoodleShape shape);

    void setColor(DoodleColor color);
}
