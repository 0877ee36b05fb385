package cyou.rimuru.rimulib.mc1201.client.render;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

/** Stand-in for RimuLib's post-effect renderer: takes a frame's screen effects and the passes they need; draws nothing (no GL here), keeps what it was given. */
public final class PostFxRenderer {
    /** The one renderer. */
    public static final PostFxRenderer INSTANCE = new PostFxRenderer();
    /** The last frame's passes, for the launcher's frame print. */
    public List<String> lastPasses = List.of();
    /** The last frame's screen values, for the same print. */
    public ScreenFx last = new ScreenFx();

    private PostFxRenderer() {}

    /** The post passes the values need, in drawing order. */
    public static List<String> passes(ScreenFx screen) {
        List<String> out = new ArrayList<>();
        if (screen.stopped > 0) out.add("stopped_world");
        if (screen.zoomBlur > 0) out.add("zoom_blur");
        if (!screen.impacts.isEmpty()) out.add("impact");
        if (screen.bloom > 0) out.add("bloom");
        if (screen.aberration > 0 || screen.shake > 0) out.add("aberration");
        if (screen.desaturate > 0) out.add("desaturate");
        if (screen.flash > 0 || screen.vignette > 0) out.add("overlay");
        return out;
    }

    /** Renders the passes with the frame's values and matrices: here it keeps them. */
    public void render(List<?> passes, ScreenFx screen, Matrix4f projection, Matrix4f view, float partialTicks) {
        lastPasses = passes.stream().map(String::valueOf).toList();
        last = screen;
    }
}
