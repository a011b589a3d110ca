/*
 * Drives PresetLibraryScreen the way a player would. Widgets are found by their exact message
 * text, clicked at screen coordinates and fed GLFW key codes and typed characters. Before each
 * test, Host.start gives a fresh game folder and world, with an operator of level 2 joined. Every
 * click and key opening is followed by Host.settle, so requests to the server and the answers are
 * handled before any assertion. Assertions read two things: the screen's uiTestInfo line, with
 * scope, shown, focus and status, and the personal presets as stored on disk.
 */
package de.peldedor.core.client.preset;

import static de.peldedor.core.Host.MC;
import static de.peldedor.core.Host.PLAIN;
import static de.peldedor.core.Host.TYPE;
import static de.peldedor.core.Host.preset;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.peldedor.core.Host;
import de.peldedor.core.preset.Preset;
import de.peldedor.core.preset.PresetCodec;
import de.peldedor.core.preset.PresetScope;
import de.peldedor.core.preset.PresetStorage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresetLibraryScreenTest {
    /**
     * Each test gets its own directory, and Host.start places both the game folder and the world
     * under it, so no presets carry over between tests.
     */
    @TempDir
    Path dir;

    @BeforeEach
    void join() {
        // Level 2 is used by every test here; the start also stops the previous server and clears
        // the client's cached presets, locks and clipboard.
        Host.start(dir, 2);
    }

    // ---- what a player does

    private static PresetLibraryScreen screen() {
        // Throws ClassCastException when another screen, or none, is shown, so call it only while
        // the library is open.
        return (PresetLibraryScreen) MC.f_91080_;
    }

    /**
     * Returns the first child whose message text matches exactly; icon buttons match by their
     * tooltip text. A missing widget fails the test with its text.
     */
    private static AbstractWidget widget(String message) {
        return screen().m_6702_().stream()
                .filter(c -> c instanceof AbstractWidget w && w.m_6035_().getString().equals(message))
                .map(c -> (AbstractWidget) c).findFirst().orElseThrow(() -> new AssertionError("no " + message));
    }

    /**
     * The same exact match as widget, returned as a boolean so a test can check that a control is
     * absent.
     */
    private static boolean has(String message) {
        return screen().m_6702_().stream().anyMatch(c -> c instanceof AbstractWidget w && w.m_6035_().getString().equals(message));
    }

    /**
     * Both mouse calls use button 0. The second call is sent only if a library screen is still
     * shown, because the first call may already have closed it or gone back to a parent.
     */
    private static void click(double x, double y) {
        screen().m_6375_(x, y, 0);
        if (MC.f_91080_ instanceof PresetLibraryScreen s) s.m_6348_(x, y, 0);
        Host.settle();
    }

    private static void click(String message) {
        AbstractWidget w = widget(message);
        // 3 pixels inside the top-left corner lands within the bounds of even the smallest widget.
        click(w.m_252754_() + 3, w.m_252907_() + 3);
    }

    /** Clicks card i of the grid (as laid out before any scrolling), with the keys held. */
    private static void clickCard(int i, Integer... held) {
        // The grid's left edge and top are derived from the search field, and its right edge from
        // the sort button.
        AbstractWidget search = widget("Search...");
        AbstractWidget sort = screen().m_6702_().stream().filter(c -> c instanceof AbstractWidget w
                && w.m_6035_().getString().startsWith("Sort:")).map(c -> (AbstractWidget) c).findFirst().orElseThrow();
        int gx = search.m_252754_();
        // Cards sit on a 66-pixel pitch, and max(1, ...) ensures at least one column. Example:
        // search at x 10 and sort ending at 276 give (276-10+4)/66 = 4 columns.
        int cols = Math.max(1, (sort.m_252754_() + sort.m_5711_() - gx + 4) / 66);
        // The keys are held only for this one click and cleared afterwards, so modifiers never
        // leak into later actions. 341 and 340 are the GLFW codes for left control and left shift.
        MC.f_91068_.held.addAll(List.of(held));
        // Rows are 70 pixels apart and start 20 below the search field, and +31/+33 aims inside
        // the card. With 4 columns, card 5 is column 1, row 1: x = 10+66+31 = 107, y =
        // top+20+70+33.
        click(gx + (i % cols) * 66 + 31, search.m_252907_() + 20 + (i / cols) * 70 + 33);
        MC.f_91068_.held.clear();
    }

    private static void key(int key) {
        // Scan code and modifiers are 0; a held modifier comes only from the keyboard's held set.
        screen().m_7933_(key, 0, 0);
    }

    private static void type(String text) {
        text.chars().forEach(c -> screen().m_5534_((char) c, 0));
    }

    private static String info() {
        return screen().uiTestInfo();
    }

    private static void openByKey() {
        // The press is acted on only at the end of a client tick, and settle then lets the
        // server's preset list arrive.
        MC.pressKey("key.kobasecore.library");
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        Host.settle();
    }

    private static void open(Screen parent, net.minecraft.resources.ResourceLocation type, LibraryContext ctx) {
        // Opens the screen directly, without the key, so parent, type and context can be chosen.
        PresetLibraryScreen.open(parent, type, ctx);
        Host.settle();
    }

    private static List<Preset> personal() {
        // Read from disk across all types, so the assertions check what was saved rather than what
        // the screen shows.
        return PresetStorage.list(PresetStorage.personalRoot(), null, PresetScope.PERSONAL);
    }

    private static Preset save(Preset p) {
        PresetStorage.save(PresetStorage.personalRoot(), p);
        return p;
    }

    private static List<String> names() {
        return personal().stream().map(p -> p.name).toList();
    }

    // ---- jobs

    @Test
    void theKeyOpensTheLibraryWithTheServersPresets() {
        save(preset(TYPE, "mine"));
        PresetStorage.save(PresetStorage.sharedRoot(Host.server), preset(TYPE, "ours"));
        // No screen may be open, or the key would not replace it.
        MC.m_91152_(null);
        openByKey();
        assertTrue(info().startsWith("scope=PERSONAL shown=1 focus=mine"));
        // The shared list reached the client's cache through the server during settle.
        assertEquals(1, ClientPresets.SHARED.size());
        click("Shared");
        assertTrue(info().startsWith("scope=SHARED shown=1 focus=ours"));

        // an open screen is never replaced, and nothing opens without a player
        Screen open = MC.f_91080_;
        openByKey();
        assertSame(open, MC.f_91080_);
        MC.leave();
        openByKey();
        assertNull(MC.f_91080_);

        // without a server library shared and built-in stay shut
        MC.join(Host.server, "Visitor", 2, false);
        ClientPresets.clear();
        openByKey();
        assertFalse(widget("Shared").f_93623_ || widget("Built-in").f_93623_);
        // Clicking the inactive Shared button leaves the scope unchanged.
        click("Shared");
        assertTrue(info().startsWith("scope=PERSONAL"));
    }

    @Test
    void browseFilterSearchSortAndSelect() {
        Preset alpha = preset(TYPE, "alpha");
        alpha.category = "trees";
        alpha.modified = 1;
        Preset beta = preset(TYPE, "beta");
        beta.favourite = true;
        beta.modified = 3;
        Preset gamma = preset(PLAIN, "gamma");
        gamma.modified = 2;
        Stream.of(alpha, beta, gamma).forEach(PresetLibraryScreenTest::save);
        open(null, null, LibraryContext.empty());
        // beta is the only favourite, so the first sort puts it in front and it takes the focus.
        assertTrue(info().startsWith("scope=PERSONAL shown=3 focus=beta"), info());

        click("All types");
        assertTrue(info().startsWith("scope=PERSONAL shown=2"), info());
        click("trees");
        assertTrue(info().startsWith("scope=PERSONAL shown=1 focus=alpha"), info());
        click("Favourites");
        assertTrue(info().startsWith("scope=PERSONAL shown=1 focus=beta"), info());
        click("All");
        // The type names show as raw translation keys because the host has no translations for
        // them.
        click("preset_type.testmod.thing");
        click("preset_type.testmod.plain");
        assertTrue(info().startsWith("scope=PERSONAL shown=3"), info());

        click("Search...");
        type("gam");
        assertTrue(info().startsWith("scope=PERSONAL shown=1 focus=gamma"), info());
        assertEquals("gamma", ((EditBox) widget("Name")).m_94155_());
        // GLFW 259 is backspace; three presses erase "gam" from the still-focused search field and
        // restore the full list.
        key(259);
        key(259);
        key(259);

        // manual puts favourites first; then by name; then newest first
        click("Sort: manual");
        clickCard(0);
        assertTrue(info().contains("focus=alpha"), info());
        click("Sort: name");
        clickCard(0);
        assertTrue(info().contains("focus=beta"), info());

        // selection: ctrl adds, shift takes the range, ctrl+A takes all; export counts it
        clickCard(2);
        clickCard(1, 341);
        click("Export");
        assertTrue(info().endsWith("Exported 2 preset(s) to the clipboard"), info());
        clickCard(0);
        clickCard(2, 340);
        click("Export");
        assertTrue(info().endsWith("Exported 3 preset(s) to the clipboard"), info());
        clickCard(1);
        MC.f_91068_.held.add(341);
        key(65);
        MC.f_91068_.held.clear();
        click("Export");
        assertTrue(info().endsWith("Exported 3 preset(s) to the clipboard"), info());
    }

    @Test
    void scrollingMovesTheGrid() {
        // The names are zero-padded so that sorting by name matches the numbers.
        for (int i = 0; i < 40; i++) save(preset(TYPE, String.format("p%02d", i)));
        open(null, null, LibraryContext.empty());
        AbstractWidget search = widget("Search...");
        // The wheel goes 40 pixels below the search field, inside the grid, and clickCard still
        // aims at the unscrolled layout, so card 0 is no longer p00.
        screen().m_6050_(search.m_252754_() + 5, search.m_252907_() + 40, -10);
        clickCard(0);
        assertFalse(info().contains("focus=p00"), info());
    }

    @Test
    void editsReachTheDiskWhenTheFocusMovesOnEnterAndOnClose() {
        save(preset(TYPE, "one"));
        save(preset(TYPE, "two"));
        open(null, null, LibraryContext.empty());
        click("Name");
        // Backspace turns "one" into "on", but the disk keeps "one" until the focus moves to
        // another card.
        key(259);
        type("X");
        assertEquals(List.of("one", "two"), names());
        clickCard(1);
        assertEquals(List.of("onX", "two"), names());

        click("Name");
        type("!");
        // GLFW 257 is enter, which writes the name without moving the focus.
        key(257);
        assertEquals(List.of("onX", "two!"), names());

        click("Category");
        type("rocks");
        // GLFW 256 is escape; it closes the screen and writes the category of the focused preset,
        // "two!".
        key(256);
        assertNull(MC.f_91080_);
        assertEquals("rocks", personal().get(1).category);
    }

    @Test
    void saveFavouriteDuplicateMoveDeleteAndTake() {
        LibraryContext ctx = new LibraryContext();
        // The context returns a nameless preset, which the screen names "Preset 1" and gives the
        // player's name as author.
        ctx.saveCurrent = () -> preset(TYPE, "");
        open(null, TYPE, ctx);
        click("Save current");
        assertEquals(List.of("Preset 1"), names());
        assertEquals("Tester", personal().get(0).author);

        click("Favourite");
        assertTrue(personal().get(0).favourite);
        click("Duplicate");
        assertEquals(List.of("Preset 1", "Preset 1 (copy)"), names());
        assertTrue(info().contains("focus=Preset 1 (copy)"), info());
        click("Move up");
        assertEquals(List.of("Preset 1 (copy)", "Preset 1"), names());
        click("Move down");
        assertEquals(List.of("Preset 1", "Preset 1 (copy)"), names());

        // The first delete only arms and reports the count; the second removes the focused copy.
        click("Delete");
        assertEquals(2, names().size());
        assertTrue(info().endsWith("Press delete again to remove 1 preset(s)"), info());
        click("Delete");
        assertEquals(List.of("Preset 1"), names());
        // GLFW 261 is the delete key, which follows the same press-twice rule as the button.
        key(261);
        key(261);
        assertEquals(List.of(), names());

        PresetStorage.save(PresetStorage.sharedRoot(Host.server), preset(TYPE, "theirs"));
        // The shared preset was written straight to disk, so the client must ask again and settle
        // before it appears.
        ClientPresets.request(null);
        Host.settle();
        click("Shared");
        assertFalse(has("Delete"));
        click("Take a personal copy");
        assertEquals(List.of("theirs"), names());
        assertTrue(info().startsWith("scope=PERSONAL"), info());
    }

    @Test
    void exportAndImport() throws Exception {
        save(preset(TYPE, "out"));
        open(null, null, LibraryContext.empty());
        click("Export");
        // Export fills the clipboard with an RKD1 code and also writes a file named after the
        // preset into the rkd_presets_export folder next to the personal root.
        String code = MC.f_91068_.m_90876_();
        assertTrue(code.startsWith("RKD1:"));
        try (Stream<Path> files = Files.list(PresetStorage.personalRoot().resolveSibling("rkd_presets_export"))) {
            Path file = files.findFirst().orElseThrow();
            assertTrue(file.getFileName().toString().startsWith("out-"));
            assertEquals("out", PresetCodec.importText(Files.readString(file)).presets().get(0).name);
        }

        // the same preset again becomes a copy beside it
        click("Import");
        assertTrue(info().endsWith("Imported 1 preset(s)"), info());
        assertEquals(List.of("out", "out"), names());
        // One entry has a known type and one does not, so only one preset is imported.
        MC.f_91068_.m_90911_("{\"presets\":[{\"type\":\"testmod:thing\",\"name\":\"json\"},{\"type\":\"no:type\"}]}");
        click("Import");
        assertTrue(info().contains("Imported 1 preset(s)"), info());
        assertEquals(3, names().size());
        // an empty clipboard imports nothing; its problem line says unreadable
        MC.f_91068_.m_90911_("");
        click("Import");
        assertTrue(info().endsWith("status=Imported 0 preset(s)"), info());
        assertEquals(3, names().size());
    }

    @Test
    void serverActionsShowTheAnswer() {
        save(preset(TYPE, "local"));
        open(null, null, LibraryContext.empty());
        click("Publish to this world");
        assertTrue(info().startsWith("scope=SHARED shown=1 focus=local status=Published local"), info());
        click("Remove from this world");
        assertTrue(info().endsWith("Removed local from this world"), info());

        click("Personal");
        // A click 3 pixels inside the left edge lands at t = 0, the minimum, so the label is still
        // "Count: 1" for the lookup on the next line.
        click("Count: 1");
        AbstractWidget slider = widget("Count: 1");
        // 2 pixels from the right edge clamps t to 1, the slider's maximum, which the create
        // answer reports as 4, the test type's maxCreateCount.
        click(slider.m_252754_() + slider.m_5711_() - 2, slider.m_252907_() + 4);
        click("Create");
        assertTrue(info().endsWith("status=created 4"), info());
        click("Apply");
        assertTrue(info().endsWith("status=applied local"), info());

        // a panel that applies locally gets a copy, and its screen comes back
        List<Preset> applied = new ArrayList<>();
        LibraryContext ctx = new LibraryContext();
        // With applyLocal set, Apply hands the preset to the panel and closes the library back to
        // the parent.
        ctx.applyLocal = applied::add;
        Screen parent = new Screen(Component.m_237113_("panel")) { };
        MC.m_91152_(parent);
        open(parent, TYPE, ctx);
        click("Apply");
        assertSame(parent, MC.f_91080_);
        assertEquals("local", applied.get(0).name);
    }

    @Test
    void folderPreviewDragAndAFrame() throws Exception {
        save(preset(TYPE, "seen"));
        float[] yaw = {Float.NaN};
        // The preview stores the mouse x it was drawn with, so the drag's effect can be read after
        // rendering.
        PresetClientTypes.registerPreview(TYPE, (g, p, x, y, w, h, mx, my, pt) -> yaw[0] = mx);
        open(null, null, LibraryContext.empty());
        click("Open folder");
        assertTrue(Files.isDirectory(PresetStorage.personalRoot()));

        GuiGraphics g = new GuiGraphics(MC.guiWidth, MC.guiHeight);
        screen().m_88315_(g, 100, 100, 0f);
        float before = yaw[0];
        AbstractWidget name = widget("Name");
        // The press is 12 pixels above the Name field, and the drag moves 10 pixels right from
        // there.
        screen().m_6375_(name.m_252754_() + 5, name.m_252907_() - 12, 0);
        screen().m_7979_(name.m_252754_() + 15, name.m_252907_() - 12, 0, 10, 0);
        screen().m_88315_(g, 100, 100, 0f);
        // After the 10-pixel drag, the preview was drawn with a mouse x at least 25 higher.
        assertTrue(yaw[0] >= before + 25, yaw[0] + " after " + before);
        Path png = dir.resolve("frame.png");
        g.save(png);
        // More than 1000 bytes of PNG show that the frame was actually drawn into.
        assertTrue(Files.size(png) > 1000);
    }
}
