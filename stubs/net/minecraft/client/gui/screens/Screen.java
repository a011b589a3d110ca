// Stand-in for the game's Screen, not the real class: widgets as children and renderables,
// mouse events to the child under the mouse, keys and characters to the focused child.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** width, height */
    public int f_96543_;
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    /** renderables */
    protected final List<Renderable> f_169369_ = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    @Nullable private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(Minecraft, width, height) */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    /** init */
    protected void m_7856_() {
    }

    /** rebuildWidgets */
    protected void m_232761_() {
        f_169369_.clear();
        children.clear();
        focused = null;
        m_7856_();
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        children.add(widget);
        return widget;
    }

    /** children */
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /** getFocused */
    @Nullable
    public GuiEventListener m_7222_() {
        return focused;
    }

    /** setFocused */
    public void m_7522_(@Nullable GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics g) {
        // Unlike the game, which draws a dark gradient over a world or a dirt background without
        // one, this is one flat fill.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : f_169369_) r.m_88315_(g, mouseX, mouseY, partialTick);
        for (GuiEventListener c : children) {
            if (c instanceof AbstractWidget w && w.m_274382_() && w.m_278622_() != null) {
                g.m_280666_(f_96547_, List.of(w.m_278622_().message()), mouseX, mouseY);
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /** mouseClicked: the first child that takes the click gets the focus. */
    public boolean m_6375_(double x, double y, int button) {
        for (GuiEventListener c : List.copyOf(children)) {
            if (c.m_6375_(x, y, button)) {
                m_7522_(c);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    /** mouseReleased */
    public boolean m_6348_(double x, double y, int button) {
        dragging = false;
        for (GuiEventListener c : List.copyOf(children)) {
            // Every child under the mouse is tried in turn until one takes the release, whereas
            // the game passes it only to the first child under the mouse.
            if (c.m_5953_(x, y) && c.m_6348_(x, y, button)) return true;
        }
        return false;
    }

    /** mouseDragged: goes to the focused child while the button is held. */
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.m_7979_(x, y, button, dx, dy);
    }

    /** mouseScrolled */
    public boolean m_6050_(double x, double y, double delta) {
        for (GuiEventListener c : List.copyOf(children)) {
            // As with release, later children under the mouse are tried when one declines, unlike
            // the game, which tries only the first.
            if (c.m_5953_(x, y) && c.m_6050_(x, y, delta)) return true;
        }
        return false;
    }

    /** keyPressed: Escape closes, any other key goes to the focused child. */
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256) {
            m_7379_();
            return true;
        }
        // Tab and arrow-key focus navigation, which the game's Screen does before this point, is
        // absent here.
        return focused != null && focused.m_7933_(key, scan, mods);
    }

    /** charTyped */
    public boolean m_5534_(char c, int mods) {
        return focused != null && focused.m_5534_(c, mods);
    }

    /** tick */
    public void m_86600_() {
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** removed */
    public void m_7861_() {
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** hasControlDown */
    public static boolean m_96637_() {
        var held = Minecraft.m_91087_().f_91068_.held;
        // Only the two Control keys count here; the game checks the Super keys instead on macOS.
        return held.contains(341) || held.contains(345);
    }

    /** hasShiftDown */
    public static boolean m_96638_() {
        var held = Minecraft.m_91087_().f_91068_.held;
        return held.contains(340) || held.contains(344);
    }
}
