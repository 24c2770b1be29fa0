// Stand-in for the native engine's side of TextTex: it keeps each glyph's texture rectangle.
package nativebb;

import com.torsaren.hpc.hpcb.TextTex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Every setUvMap call appends its five arguments to the static glyphs list.
 */
@Implements(TextTex.class)
public class ShadowTextTex {
    /** One entry a glyph: the character and its u, v, width and height. */
    public static final List<Object[]> glyphs = new ArrayList<>();

    @Implementation
    protected void setUvMap(String text, float u, float v, float width, float height) {
        glyphs.add(new Object[]{text, u, v, width, height});
    }
}
