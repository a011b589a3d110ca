package de.peldedor.core.client.preset;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import de.peldedor.core.client.ui.Theme;
import de.peldedor.core.client.ui.Widgets;
import de.peldedor.core.preset.Preset;
import de.peldedor.core.preset.PresetCodec;
import de.peldedor.core.preset.PresetLibrary;
import de.peldedor.core.preset.PresetScope;
import de.peldedor.core.preset.PresetStorage;
import de.peldedor.core.preset.PresetType;
import de.peldedor.core.preset.PresetTypes;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * The preset library screen. Three columns of one surface: scopes and folders on
 * the left with one count per scope behind every name, the card grid behind a
 * search field and a sort toggle, and the focused card on the right. Edits are
 * staged locally and written to disk when the focus moves, when the screen
 * closes or when an action needs the copy to be current.
 */
public class PresetLibraryScreen extends Screen {

    /** Sort order of the card grid. */
    public enum Sort { MANUAL, NAME, NEWEST }

    private static final int HEADER = 22;
    private static final int FOOTER = 24;
    private static final int CARD_W = 62;
    private static final int CARD_H = 66;
    /** Sentinel value in the category column for the favourites view. */
    private static final String FAV = "\u0000fav";

    @Nullable private final Screen parent;
    private final LibraryContext ctx;
    @Nullable private ResourceLocation typeFilter;
    private PresetScope scope = PresetScope.PERSONAL;
    @Nullable private String category;
    private Sort sort = Sort.MANUAL;
    private String search = "";
    /** Personal presets as loaded from disk. */
    private List<Preset> personal = new ArrayList<>();
    /** What the grid currently shows. */
    private List<Preset> shown = new ArrayList<>();
    private final Set<String> selected = new LinkedHashSet<>();
    @Nullable private Preset focus;
    private final Set<Preset> dirty = new LinkedHashSet<>();
    private double scroll;
    private int count = 1;
    private boolean armDelete;
    private Component status = Component.m_237119_();
    private int statusColor = Theme.MUTED;
    private List<Component> statusLines = List.of();
    private float yaw = 30f;
    private long lastDrag = System.currentTimeMillis();
    private boolean dragging;
    private int px, py, pw, ph, colX, colW, gx, gy, gw, gh, dx, dy, dw, dh;
    private Widgets.Field searchField;

    protected PresetLibraryScreen(@Nullable Screen parent, @Nullable ResourceLocation typeFilter,
                                  LibraryContext ctx) {
        super(Component.m_237115_("kobasecore.preset.library"));
        this.parent = parent;
        this.typeFilter = typeFilter;
        this.ctx = ctx;
        reload();
    }

    /** Opens the library on top of the screen the button was pressed on. */
    public static void open(@Nullable Screen parent, @Nullable ResourceLocation typeFilter,
                            LibraryContext ctx) {
        ClientPresets.request(null);
        Minecraft.m_91087_().m_91152_(new PresetLibraryScreen(parent, typeFilter, ctx));
    }

    private void reload() {
        personal = PresetStorage.list(PresetStorage.personalRoot(), null, PresetScope.PERSONAL);
        refilter();
    }

    /** Called by ClientPresets when the library data changed: the view rebuilds in place. */
    void onSync() {
        refilter();
        if (f_96541_ != null) m_232761_();
    }

    /** The server's verdict on an action as a status line, the view follows. */
    void onResult(PresetLibrary.Action action, boolean ok, List<Component> lines) {
        status = lines.isEmpty() ? Component.m_237119_() : lines.get(0);
        statusColor = ok ? (lines.size() > 1 ? Theme.GOLD : Theme.OK) : Theme.DANGER;
        statusLines = lines;
        if (ok && action == PresetLibrary.Action.PUBLISH) scope = PresetScope.SHARED;
        if (ok) m_232761_();
    }

    private List<Preset> source() {
        return switch (scope) {
            case PERSONAL -> personal;
            case SHARED -> ClientPresets.SHARED;
            case BUILTIN -> ClientPresets.BUILTIN;
        };
    }

    private boolean typeOk(Preset p) {
        return typeFilter == null || p.type.equals(typeFilter);
    }

    /** Filter, search and order — one pass, grid and columns agree. */
    private void refilter() {
        String q = search.trim().toLowerCase(Locale.ROOT);
        List<Preset> out = new ArrayList<>();
        for (Preset p : source()) {
            if (!typeOk(p)) continue;
            boolean catOk = FAV.equals(category) ? p.favourite
                    : category == null || category.equals(p.category);
            if (!catOk) continue;
            if (!q.isEmpty() && !(p.name + " " + p.category + " " + p.description + " "
                    + p.type + " " + p.author).toLowerCase(Locale.ROOT).contains(q)) continue;
            out.add(p);
        }
        Comparator<Preset> c = switch (sort) {
            case MANUAL -> Comparator.comparing((Preset p) -> !p.favourite)
                    .thenComparingInt(p -> p.order)
                    .thenComparing(p -> p.name.toLowerCase(Locale.ROOT));
            case NAME -> Comparator.comparing(p -> p.name.toLowerCase(Locale.ROOT));
            case NEWEST -> Comparator.comparingLong((Preset p) -> -p.modified);
        };
        out.sort(c);
        shown = out;
        // keep the selection pointing at cards that exist
        if (focus != null && shown.stream().noneMatch(p -> p.id.equals(focus.id)
                && p.scope == focus.scope)) focus = null;
        selected.removeIf(id -> shown.stream().noneMatch(p -> p.id.equals(id)));
        if (focus == null && !shown.isEmpty()) {
            focus = shown.get(0);
            selected.clear();
            selected.add(focus.id);
        }
    }

    /** Categories in the active scope and type, alphabetical. */
    private List<String> categories() {
        Set<String> cats = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (Preset p : source()) if (typeOk(p) && !p.category.isBlank()) cats.add(p.category);
        return new ArrayList<>(cats);
    }

    private List<Preset> selection() {
        List<Preset> out = new ArrayList<>();
        for (Preset p : shown) if (selected.contains(p.id)) out.add(p);
        if (out.isEmpty() && focus != null) out.add(focus);
        return out;
    }

    /** Writes the staged edits of personal presets to disk. */
    private void flush() {
        for (Preset p : dirty) {
            if (p.scope != PresetScope.PERSONAL) continue;
            p.modified = System.currentTimeMillis();
            PresetStorage.save(PresetStorage.personalRoot(), p);
        }
        dirty.clear();
    }

    private void setStatus(Component c, int color) {
        status = c;
        statusColor = color;
        statusLines = List.of();
    }

    @Nullable
    private PresetType focusType() {
        return focus == null ? null : PresetTypes.get(focus.type);
    }

    @Override
    protected void m_7856_() {
        int margin = this.f_96543_ < 560 ? 4 : 10;
        this.pw = Math.min(this.f_96543_ - margin * 2, 760);
        this.ph = Math.min(this.f_96544_ - margin * 2, 420);
        this.px = (this.f_96543_ - pw) / 2;
        this.py = (this.f_96544_ - ph) / 2;
        int widest = 0;
        for (PresetScope s : PresetScope.values()) {
            widest = Math.max(widest, f_96547_.m_92852_(scopeName(s)) + 12);
        }
        widest = Math.max(widest, f_96547_.m_92852_(Component.m_237115_("kobasecore.preset.category.favourites")));
        widest = Math.max(widest, f_96547_.m_92852_(Component.m_237115_("kobasecore.preset.category.all")));
        for (String c : categories()) widest = Math.max(widest, f_96547_.m_92895_(c));
        this.colW = Mth.m_14045_(widest + 16, 70, Math.max(70, pw / 5));
        this.colX = px + 6;
        this.dw = Mth.m_14045_((int) (pw * 0.31f), 150, 250);
        this.dx = px + pw - 6 - dw;
        this.dy = py + HEADER + 4;
        this.dh = ph - HEADER - FOOTER - 8;
        this.gx = colX + colW + 8;
        this.gw = dx - 8 - gx - 6;
        this.gy = py + HEADER + 24;
        this.gh = ph - HEADER - FOOTER - 28;

        // top bar: type filter and close
        List<ResourceLocation> types = new ArrayList<>();
        types.add(null);
        PresetTypes.all().forEach(t -> types.add(t.id));
        int tw = Math.min(200, pw / 3);
        m_142416_(new Widgets.Cycle<>(px + pw - 26 - tw, py + 4, tw, 14,
            Component.m_237119_(), types,
            t -> t == null ? Component.m_237115_("kobasecore.preset.all_types")
                : PresetTypes.get(t).displayName(), () -> typeFilter, t -> {
            flush();
            typeFilter = t;
            category = null;
            focus = null;
            scroll = 0;
            refilter();
            m_232761_();
        }));
        m_142416_(new Widgets.FlatButton(px + pw - 20, py + 4, 14, 14,
            Component.m_237113_("\u00d7"), this::m_7379_).style(Widgets.Style.GHOST));

        // scope column
        int y = py + HEADER + 4;
        for (PresetScope s : PresetScope.values()) {
            int n = (int) (s == PresetScope.PERSONAL ? personal : s == PresetScope.SHARED
                ? ClientPresets.SHARED : ClientPresets.BUILTIN).stream().filter(this::typeOk).count();
            Widgets.FlatButton b = m_142416_(new Widgets.FlatButton(colX, y, colW, 16,
                scopeName(s), () -> {
                flush();
                scope = s;
                category = null;
                focus = null;
                scroll = 0;
                refilter();
                m_232761_();
            }) {
                @Override
                protected void renderLabel(GuiGraphics g) {
                    g.m_280056_(PresetLibraryScreen.this.f_96547_,
                        Theme.clip(PresetLibraryScreen.this.f_96547_, m_6035_().getString(), f_93618_ - 22),
                        m_252754_() + 6, m_252907_() + 4, textColor(), false);
                    String c = Integer.toString(n);
                    g.m_280056_(PresetLibraryScreen.this.f_96547_, c,
                        m_252754_() + f_93618_ - 5 - PresetLibraryScreen.this.f_96547_.m_92895_(c), m_252907_() + 4,
                        Theme.FAINT, false);
                }
            });
            b.style(Widgets.Style.GHOST).selected(scope == s);
            if (s != PresetScope.PERSONAL && !ClientPresets.serverHasLibrary()) {
                b.f_93623_ = false;
                b.m_257544_(Tooltip.m_257550_(Component.m_237115_("kobasecore.preset.no_server_library")));
            }
            y += 18;
        }

        // category column
        y += 6;
        List<String> cats = new ArrayList<>();
        cats.add(null);
        cats.add(FAV);
        cats.addAll(categories());
        for (String c : cats) {
            if (y + 14 > py + ph - FOOTER - 4) break;
            Component label = c == null ? Component.m_237115_("kobasecore.preset.category.all")
                : FAV.equals(c) ? Component.m_237115_("kobasecore.preset.category.favourites")
                : Component.m_237113_(c);
            m_142416_(new Widgets.FlatButton(colX, y, colW, 14, label, () -> {
                flush();
                category = c;
                scroll = 0;
                refilter();
                m_232761_();
            }) {
                @Override
                protected void renderLabel(GuiGraphics g) {
                    g.m_280056_(PresetLibraryScreen.this.f_96547_,
                        Theme.clip(PresetLibraryScreen.this.f_96547_, m_6035_().getString(), f_93618_ - 10),
                        m_252754_() + 6, m_252907_() + 3,
                        selected ? Theme.ACCENT : FAV.equals(c) ? Theme.GOLD : Theme.MUTED, false);
                }
            }.style(Widgets.Style.GHOST).selected(Objects.equals(category, c)));
            y += 15;
        }

        // search and sort
        int sortW = Math.min(140, (int) (gw * 0.42f));
        this.searchField = m_142416_(new Widgets.Field(f_96547_, gx, py + HEADER + 4,
            gw - sortW - 4, 16, Component.m_237115_("kobasecore.preset.search")));
        searchField.m_94144_(search);
        searchField.m_94151_(v -> {
            search = v;
            scroll = 0;
            Preset was = focus;
            refilter();
            // another focused card needs its own detail fields; typing goes on in the new field
            if (focus != was) {
                m_232761_();
                m_7522_(searchField);
            }
        });
        m_142416_(new Widgets.Cycle<>(gx + gw - sortW, py + HEADER + 4, sortW, 16,
            Component.m_237119_(), List.of(Sort.values()),
            o -> Component.m_237115_("kobasecore.preset.sort." + o.name().toLowerCase(Locale.ROOT)),
            () -> sort, o -> {
            sort = o;
            refilter();
        }));

        initDetails();
        initFooter();
    }

    private Component scopeName(PresetScope s) {
        return Component.m_237115_("kobasecore.preset.scope." + s.name().toLowerCase(Locale.ROOT));
    }

    private void initDetails() {
        if (focus == null) return;
        boolean mine = focus.scope == PresetScope.PERSONAL;
        PresetType type = focusType();
        int x = dx + 4;
        int w = dw - 8;
        int previewH = Mth.m_14045_(dh / 3, 50, 120);
        int y = dy + 4 + previewH + 4;

        Widgets.Field name = m_142416_(new Widgets.Field(f_96547_, x, y, w, 16,
            Component.m_237115_("kobasecore.preset.name")));
        name.m_94199_(64);
        name.m_94144_(focus.name);
        name.m_94186_(mine);
        Preset f = focus;
        name.m_94151_(v -> {
            if (mine && !v.equals(f.name)) {
                f.name = v;
                dirty.add(f);
            }
        });
        y += 18;

        Widgets.Field cat = m_142416_(new Widgets.Field(f_96547_, x, y, w, 16,
            Component.m_237115_("kobasecore.preset.category")));
        cat.m_94199_(32);
        cat.m_94144_(focus.category);
        cat.m_94186_(mine);
        cat.m_257544_(Tooltip.m_257550_(Component.m_237115_("kobasecore.preset.category_tip")));
        cat.m_94151_(v -> {
            if (!mine) return;
            for (Preset p : selection()) {
                if (p.scope == PresetScope.PERSONAL && !v.equals(p.category)) {
                    p.category = v;
                    dirty.add(p);
                }
            }
        });

        // bottom block, laid out bottom-up: icon buttons, action row, count slider
        int by = dy + dh - 20;
        final int s = 16;
        List<Widgets.IconButton> icons = new ArrayList<>();
        if (mine) {
            icons.add(new Widgets.IconButton(0, by, s, Widgets.IconButton.STAR,
                focus.favourite ? Theme.GOLD : Theme.MUTED,
                Component.m_237115_("kobasecore.preset.favourite"), this::toggleFavourite));
            icons.add(new Widgets.IconButton(0, by, s, Widgets.IconButton.COPY, 0,
                Component.m_237115_("kobasecore.preset.duplicate"), this::duplicate));
            if (sort == Sort.MANUAL) {
                icons.add(new Widgets.IconButton(0, by, s, Widgets.IconButton.UP, 0,
                    Component.m_237115_("kobasecore.preset.move_up"), () -> move(-1)));
                icons.add(new Widgets.IconButton(0, by, s, Widgets.IconButton.DOWN, 0,
                    Component.m_237115_("kobasecore.preset.move_down"), () -> move(1)));
            }
            if (ClientPresets.PUBLISH.getOrDefault(focus.type, false)) {
                icons.add(new Widgets.IconButton(0, by, s, Widgets.IconButton.PUBLISH, Theme.ACCENT,
                    Component.m_237115_("kobasecore.preset.publish"),
                    () -> serverAction(PresetLibrary.Action.PUBLISH)));
            }
        } else {
            icons.add(new Widgets.IconButton(0, by, s, Widgets.IconButton.TAKE, Theme.ACCENT,
                Component.m_237115_("kobasecore.preset.take"), this::takeCopy));
            if (focus.scope == PresetScope.SHARED
                    && ClientPresets.PUBLISH.getOrDefault(focus.type, false)) {
                icons.add(new Widgets.IconButton(0, by, s, Widgets.IconButton.TRASH, Theme.DANGER,
                    Component.m_237115_("kobasecore.preset.unpublish"),
                    () -> serverAction(PresetLibrary.Action.UNPUBLISH)));
            }
        }
        icons.add(new Widgets.IconButton(0, by, s, Widgets.IconButton.EXPORT, 0,
            Component.m_237115_("kobasecore.preset.export_tip"), this::exportSelection));
        if (mine) {
            Widgets.IconButton del = new Widgets.IconButton(0, by, s, Widgets.IconButton.TRASH,
                Theme.DANGER, Component.m_237115_("kobasecore.preset.delete"), this::delete);
            del.style(armDelete ? Widgets.Style.DANGER : Widgets.Style.NORMAL);
            icons.add(del);
        }
        int ix = x;
        for (Widgets.IconButton b : icons) {
            b.m_252865_(ix);
            ix += s + 2;
            m_142416_(b);
        }
        by -= 20;

        // create / apply row
        boolean canCreate = type != null && type.canCreate();
        boolean canApply = type != null && (ctx.applyLocal != null || type.canApply());
        if (canCreate || canApply) {
            int half = canCreate && canApply ? (w - 4) / 2 : w;
            if (canCreate) {
                Widgets.FlatButton cb = m_142416_(new Widgets.FlatButton(x, by, half, 16,
                    type.createLabel(), this::create).style(Widgets.Style.ACCENT));
                if (!ClientPresets.serverHasLibrary()) {
                    cb.f_93623_ = false;
                    cb.m_257544_(Tooltip.m_257550_(Component.m_237115_("kobasecore.preset.no_server_library")));
                }
            }
            if (canApply) {
                m_142416_(new Widgets.FlatButton(canCreate ? x + half + 4 : x, by,
                    canCreate ? w - half - 4 : w, 16, type.applyLabel(), this::apply))
                    .tip(Component.m_237115_("kobasecore.preset.apply_tip"));
            }
            by -= 20;
        }

        // count slider — only when there is something to multiply
        int max = type == null ? 1 : type.maxCreateCount(focus, ClientPresets.info(focus.type));
        if (canCreate && max > 1) {
            count = Mth.m_14045_(count, 1, max);
            m_142416_(new Widgets.FlatSlider(x, by, w, 16, 1, max, 1, count,
                v -> Component.m_237110_("kobasecore.preset.count", (int) v),
                v -> count = (int) Math.round(v)));
        }
    }

    /** Lowest y a wrapped detail line may draw at: just above the bottom block. */
    private int detailsTextBottom() {
        int by = dy + dh - 20;
        PresetType type = focusType();
        if (type != null && (type.canCreate() || type.canApply() || ctx.applyLocal != null)) {
            by -= 20;
            if (type.canCreate() && focus != null
                    && type.maxCreateCount(focus, ClientPresets.info(focus.type)) > 1) by -= 20;
        }
        return by - 2;
    }

    private void initFooter() {
        int y = py + ph - FOOTER + 4;
        int x = px + pw - 6;
        List<Widgets.FlatButton> foot = new ArrayList<>();
        if (ctx.saveCurrent != null) {
            foot.add(new Widgets.FlatButton(0, y, 0, 16,
                Component.m_237115_("kobasecore.preset.save_current"), this::saveCurrent)
                .style(Widgets.Style.ACCENT));
        }
        foot.add(new Widgets.FlatButton(0, y, 0, 16,
            Component.m_237115_("kobasecore.preset.import"), this::importClipboard)
            .tip(Component.m_237115_("kobasecore.preset.import_tip")));
        foot.add(new Widgets.FlatButton(0, y, 0, 16,
            Component.m_237115_("kobasecore.preset.export"), this::exportSelection)
            .tip(Component.m_237115_("kobasecore.preset.export_tip")));
        foot.add(new Widgets.FlatButton(0, y, 0, 16,
            Component.m_237115_("kobasecore.preset.folder"), this::openFolder)
            .tip(Component.m_237115_("kobasecore.preset.folder_tip")));
        // right-aligned, laid out right to left
        for (Widgets.FlatButton b : foot) {
            int bw = f_96547_.m_92852_(b.m_6035_()) + 14;
            x -= bw;
            b.m_252865_(x);
            b.m_93674_(bw);
            x -= 4;
            m_142416_(b);
        }
    }

    /** A new personal copy of {@code src}, the source itself stays untouched. */
    private Preset newPersonal(Preset src) {
        Preset p = src.fork();
        p.scope = PresetScope.PERSONAL;
        p.order = PresetStorage.nextOrder(PresetStorage.personalRoot(), p.type);
        return p;
    }

    // ------------------------------------------------------------------ actions

    private void saveCurrent() {
        if (ctx.saveCurrent == null) return;
        flush();
        Preset p = ctx.saveCurrent.get();
        if (p == null) return;
        p.scope = PresetScope.PERSONAL;
        p.order = PresetStorage.nextOrder(PresetStorage.personalRoot(), p.type);
        if (p.name.isBlank()) p.name = Component.m_237110_("kobasecore.preset.new_name",
            p.order + 1).getString();
        if (p.author.isEmpty() && f_96541_.f_91074_ != null) p.author = f_96541_.f_91074_.m_36316_().getName();
        if (FAV.equals(category)) p.favourite = true;
        else if (category != null) p.category = category;
        if (PresetStorage.save(PresetStorage.personalRoot(), p)) {
            scope = PresetScope.PERSONAL;
            reload();
            select(p.id);
            setStatus(Component.m_237110_("kobasecore.preset.saved", p.displayName()), Theme.OK);
        } else {
            setStatus(Component.m_237115_("kobasecore.preset.save_failed"), Theme.DANGER);
        }
        m_232761_();
    }

    private void select(String id) {
        selected.clear();
        selected.add(id);
        focus = shown.stream().filter(p -> p.id.equals(id)).findFirst().orElse(focus);
    }

    private void toggleFavourite() {
        boolean on = focus != null && !focus.favourite;
        for (Preset p : selection()) {
            if (p.scope != PresetScope.PERSONAL) continue;
            p.favourite = on;
            dirty.add(p);
        }
        flush();
        refilter();
        m_232761_();
    }

    private void duplicate() {
        flush();
        String last = null;
        for (Preset src : selection()) {
            Preset p = newPersonal(src);
            p.name = Component.m_237110_("kobasecore.preset.copy_name", src.name).getString();
            PresetStorage.save(PresetStorage.personalRoot(), p);
            last = p.id;
        }
        reload();
        if (last != null) select(last);
        m_232761_();
    }

    private void move(int dir) {
        if (focus == null || focus.scope != PresetScope.PERSONAL) return;
        flush();
        List<Preset> same = new ArrayList<>(personal.stream()
            .filter(p -> p.type.equals(focus.type)).toList());
        same.sort(Comparator.comparingInt((Preset p) -> p.order)
            .thenComparing(p -> p.name.toLowerCase(Locale.ROOT)));
        int i = -1;
        for (int k = 0; k < same.size(); k++) if (same.get(k).id.equals(focus.id)) i = k;
        int j = i + dir;
        if (i < 0 || j < 0 || j >= same.size()) return;
        same.add(j, same.remove(i));
        for (int k = 0; k < same.size(); k++) {
            if (same.get(k).order != k) {
                same.get(k).order = k;
                PresetStorage.save(PresetStorage.personalRoot(), same.get(k));
            }
        }
        String id = focus.id;
        reload();
        select(id);
        m_232761_();
    }

    private void delete() {
        List<Preset> sel = selection().stream().filter(p -> p.scope == PresetScope.PERSONAL).toList();
        if (sel.isEmpty()) return;
        if (!armDelete) {
            // two-step confirmation: the first press only arms the delete
            armDelete = true;
            setStatus(Component.m_237110_("kobasecore.preset.delete_confirm", sel.size()), Theme.GOLD);
            m_232761_();
            return;
        }
        armDelete = false;
        dirty.removeAll(sel);
        sel.forEach(p -> PresetStorage.delete(PresetStorage.personalRoot(), p));
        setStatus(Component.m_237110_("kobasecore.preset.deleted", sel.size()), Theme.MUTED);
        focus = null;
        reload();
        m_232761_();
    }

    private void takeCopy() {
        String last = null;
        for (Preset src : selection()) {
            Preset p = newPersonal(src);
            PresetStorage.save(PresetStorage.personalRoot(), p);
            last = p.id;
        }
        scope = PresetScope.PERSONAL;
        reload();
        if (last != null) select(last);
        setStatus(Component.m_237115_("kobasecore.preset.taken"), Theme.OK);
        m_232761_();
    }

    private void serverAction(PresetLibrary.Action a) {
        if (focus == null) return;
        flush();
        if (!ClientPresets.act(a, focus, new CompoundTag())) {
            setStatus(Component.m_237115_("kobasecore.preset.no_server_library"), Theme.DANGER);
        } else {
            setStatus(Component.m_237115_("kobasecore.preset.sending"), Theme.MUTED);
        }
    }

    private void create() {
        if (focus == null) return;
        flush();
        CompoundTag opt = ctx.createOptions.m_6426_();
        opt.m_128405_("count", count);
        if (!ClientPresets.act(PresetLibrary.Action.CREATE, focus, opt)) {
            setStatus(Component.m_237115_("kobasecore.preset.no_server_library"), Theme.DANGER);
        } else {
            setStatus(Component.m_237115_("kobasecore.preset.sending"), Theme.MUTED);
        }
    }

    private void apply() {
        if (focus == null) return;
        flush();
        if (ctx.applyLocal != null) {
            // a staged copy: the on-disk preset must not change because of this
            Preset p = focus.copy();
            f_96541_.m_91152_(parent);
            ctx.applyLocal.accept(p);
            return;
        }
        if (!ClientPresets.act(PresetLibrary.Action.APPLY, focus, ctx.applyOptions.m_6426_())) {
            setStatus(Component.m_237115_("kobasecore.preset.no_server_library"), Theme.DANGER);
        }
    }

    private void exportSelection() {
        flush();
        List<Preset> sel = selection();
        if (sel.isEmpty()) return;
        f_96541_.f_91068_.m_90911_(PresetCodec.toShareString(sel));
        // a copy on disk beside the personal folder, listed in the status tooltip
        Path file = null;
        try {
            Path dir = PresetStorage.personalRoot().resolveSibling("rkd_presets_export");
            Files.createDirectories(dir);
            String base = sel.size() == 1 ? sel.get(0).name : "presets";
            base = base.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]+", "_");
            Path out = dir.resolve((base.isEmpty() ? "preset" : base) + "-" + (System.currentTimeMillis() / 1000) + ".json");
            Files.writeString(out, PresetCodec.toJsonString(sel, true), StandardCharsets.UTF_8);
            file = out;
        } catch (Exception ignored) {
            // the clipboard copy is the action the player asked for
        }
        status = Component.m_237110_("kobasecore.preset.exported", sel.size());
        statusColor = Theme.OK;
        statusLines = file == null ? List.of(status)
            : List.of(status, Component.m_237113_(file.toString()).m_130940_(ChatFormatting.GRAY));
    }

    private void importClipboard() {
        flush();
        PresetCodec.ImportResult r = PresetCodec.importText(f_96541_.f_91068_.m_90876_());
        String last = null;
        int n = 0;
        for (Preset src : r.presets()) {
            Preset p = src.copy();
            p.scope = PresetScope.PERSONAL;
            if (PresetStorage.exists(PresetStorage.personalRoot(), p)) {
                // already on disk: work on a copy instead
                p = newPersonal(p);
            } else {
                p.order = PresetStorage.nextOrder(PresetStorage.personalRoot(), p.type);
            }
            p.favourite = false;
            if (PresetStorage.save(PresetStorage.personalRoot(), p)) {
                n++;
                last = p.id;
            }
        }
        scope = PresetScope.PERSONAL;
        reload();
        if (last != null) select(last);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237110_("kobasecore.preset.imported", n));
        lines.addAll(r.problems());
        status = n == 0 && r.problems().isEmpty()
            ? Component.m_237115_("kobasecore.preset.import.unreadable") : lines.get(0);
        statusColor = n == 0 ? Theme.DANGER : r.problems().isEmpty() ? Theme.OK : Theme.GOLD;
        statusLines = lines;
        m_232761_();
    }

    private void openFolder() {
        Path dir = typeFilter == null ? PresetStorage.personalRoot()
            : PresetStorage.typeDir(PresetStorage.personalRoot(), typeFilter);
        try {
            Files.createDirectories(dir);
        } catch (Exception ignored) {
            // opening the folder is still attempted
        }
        Util.m_137581_().m_137644_(dir.toFile());
    }

    // ------------------------------------------------------------------ frame

    @Override
    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, Theme.BACKDROP);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // panel
        Theme.round(g, px - 1, py - 1, pw + 2, ph + 2, Theme.BORDER);
        Theme.round(g, px, py, pw, ph, Theme.PANEL);
        g.m_280614_(f_96547_, Component.m_237115_("kobasecore.preset.brand"),
            px + 8, py + 4, Theme.ACCENT, false);
        g.m_280056_(f_96547_, Theme.clip(f_96547_, f_96539_.getString(), pw / 2),
            px + 8, py + 13, Theme.TEXT, false);

        // card panels under the grid and the details pane
        Theme.card(g, gx - 4, gy - 4, gw + 14, gh + 8);
        Theme.card(g, dx, dy, dw, dh);
        renderGrid(g, mouseX, mouseY);
        renderDetails(g, partialTick);

        // footer: rule, then the actions, then the status line between them
        int fy = py + ph - FOOTER + 4;
        Theme.round(g, px + 6, fy - 4, pw - 12, 1, Theme.BORDER);
        int footLeft = px + 8;
        int footRight = px + pw - 6;
        for (Renderable r : this.f_169369_) {
            if (r instanceof Widgets.FlatButton b && b.m_252907_() == fy) {
                footRight = Math.min(footRight, b.m_252754_());
            }
        }
        String st = status.getString() + (statusLines.size() > 1
            ? "  (+" + (statusLines.size() - 1) + ")" : "");
        g.m_280056_(f_96547_, Theme.clip(f_96547_, st, footRight - footLeft - 6),
            footLeft, fy + 4, statusColor, false);

        super.m_88315_(g, mouseX, mouseY, partialTick);

        // tooltips: the full status and the identity of the card under the cursor
        Preset hover = cardAt(mouseX, mouseY);
        if (hover != null) {
            List<Component> tip = new ArrayList<>();
            tip.add(hover.displayName().m_6881_().m_130940_(ChatFormatting.WHITE));
            PresetType t = PresetTypes.get(hover.type);
            tip.add((t == null ? Component.m_237113_(hover.type.toString()) : t.displayName())
                .m_6881_().m_130940_(ChatFormatting.DARK_AQUA));
            if (!hover.icon.m_41619_()) {
                List<Component> lines = hover.icon.m_41651_(f_96541_.f_91074_, TooltipFlag.Default.f_256752_);
                tip.addAll(lines.subList(Math.min(1, lines.size()), Math.min(lines.size(), 12)));
            }
            g.m_280666_(f_96547_, tip, mouseX, mouseY);
        } else if (mouseX >= px + 6 && mouseX < footRight && mouseY >= fy && mouseY < fy + 16
                && statusLines.size() > 1) {
            g.m_280666_(f_96547_, statusLines, mouseX, mouseY);
        }
    }

    private int cols() {
        return Math.max(1, (gw + 4) / (CARD_W + 4));
    }

    private int maxScroll() {
        int rows = (shown.size() + cols() - 1) / cols();
        return Math.max(0, rows * (CARD_H + 4) - gh);
    }

    @Nullable
    private Preset cardAt(double mx, double my) {
        if (mx < gx || mx >= gx + gw || my < gy || my >= gy + gh) return null;
        int cols = cols();
        int col = (int) ((mx - gx) / (CARD_W + 4));
        int row = (int) ((my - gy + scroll) / (CARD_H + 4));
        if (col >= cols || (mx - gx) % (CARD_W + 4) >= CARD_W || (my - gy + scroll) % (CARD_H + 4) >= CARD_H) return null;
        int i = row * cols + col;
        return i < 0 || i >= shown.size() ? null : shown.get(i);
    }

    private void renderGrid(GuiGraphics g, int mouseX, int mouseY) {
        if (shown.isEmpty()) {
            Component empty = Component.m_237115_(scope == PresetScope.PERSONAL
                ? "kobasecore.preset.empty_personal" : "kobasecore.preset.empty");
            Theme.wrapped(g, f_96547_, empty, gx + 6, gy + 10, gw - 12, Theme.FAINT);
            return;
        }
        int cols = cols();
        g.m_280588_(gx - 2, gy - 2, gx + gw + 2, gy + gh + 2);
        for (int i = 0; i < shown.size(); i++) {
            int x = gx + (i % cols) * (CARD_W + 4);
            int y = gy + (i / cols) * (CARD_H + 4) - (int) scroll;
            if (y + CARD_H < gy - 2 || y > gy + gh + 2) continue;
            Preset p = shown.get(i);
            boolean sel = selected.contains(p.id);
            boolean isFocus = focus != null && focus.id.equals(p.id);
            boolean hover = mouseX >= x && mouseX < x + CARD_W
                && mouseY >= y && mouseY < y + CARD_H && mouseY >= gy && mouseY < gy + gh;
            Theme.round(g, x, y, CARD_W, CARD_H, isFocus ? Theme.ACCENT
                : sel ? Theme.ACCENT_DIM
                : hover ? Theme.ACCENT_DIM : Theme.BORDER);
            Theme.round(g, x + 1, y + 1, CARD_W - 2, CARD_H - 2,
                sel ? Theme.ACCENT_BG : hover ? Theme.CARD_HI : Theme.FIELD);
            // item icon, drawn at double size
            ItemStack icon = iconOf(p);
            if (!icon.m_41619_()) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(x + CARD_W / 2f - 16f, y + 5, 0f);
                g.m_280168_().m_85841_(2f, 2f, 1f);
                g.m_280480_(icon, 0, 0);
                g.m_280168_().m_85849_();
            }
            if (p.favourite) {
                g.m_280056_(f_96547_, "\u2605", x + CARD_W - 9, y + 3, Theme.GOLD, false);
            }
            // name: whole words on up to two lines, nothing torn across the seam
            String nm = p.name.isEmpty() ? "?" : p.name;
            boolean wordsFit = nm.contains(" ") && Arrays.stream(nm.split(" "))
                .allMatch(wd -> f_96547_.m_92895_(wd) <= CARD_W - 6);
            if (!wordsFit) {
                Theme.centered(g, f_96547_, Theme.clip(f_96547_, nm, CARD_W - 6),
                    x + CARD_W / 2, y + CARD_H - 17, Theme.TEXT);
            } else {
                List<FormattedCharSequence> nameLines =
                    f_96547_.m_92923_(Component.m_237113_(nm), CARD_W - 6);
                for (int l = 0; l < Math.min(2, nameLines.size()); l++) {
                    FormattedCharSequence seq = nameLines.get(l);
                    if (l == 1 && nameLines.size() > 2) {
                        StringBuilder sb = new StringBuilder();
                        seq.m_13731_((idx, st, cp) -> { sb.appendCodePoint(cp); return true; });
                        String t = Theme.clip(f_96547_, sb + "\u2026", CARD_W - 6);
                        Theme.centered(g, f_96547_, t, x + CARD_W / 2,
                            y + CARD_H - 22 + l * 10, Theme.TEXT);
                    } else {
                        g.m_280649_(f_96547_, seq,
                            x + CARD_W / 2 - f_96547_.m_92724_(seq) / 2, y + CARD_H - 22 + l * 10,
                            Theme.TEXT, false);
                    }
                }
            }
        }
        g.m_280618_();
        if (maxScroll() > 0) {
            int total = maxScroll() + gh;
            int barH = Math.max(12, gh * gh / total);
            int barY = gy + (int) ((gh - barH) * (scroll / maxScroll()));
            g.m_280509_(gx + gw + 4, barY, gx + gw + 6, barY + barH, Theme.ACCENT_DIM);
        }
    }

    private ItemStack iconOf(Preset p) {
        PresetType t = PresetTypes.get(p.type);
        ItemStack s = t == null ? p.icon : t.icon(p);
        return s == null ? ItemStack.f_41583_ : s;
    }

    private void renderDetails(GuiGraphics g, float partialTick) {
        if (focus == null) {
            Theme.wrapped(g, f_96547_, Component.m_237115_("kobasecore.preset.pick"), dx + 6, dy + 8,
                dw - 12, Theme.FAINT);
            return;
        }
        // the preview spins on its own once a drag has been idle for a while
        if (!dragging && System.currentTimeMillis() - lastDrag > 2500) {
            yaw += f_96541_.m_91297_() * 1.2f;
        }
        int x = dx + 4;
        int w = dw - 8;
        int previewH = Mth.m_14045_(dh / 3, 50, 120);
        // The spinning model draws real 3D geometry: keep it inside the pane
        // rectangle or it floats over whatever is drawn on top of the screen.
        g.m_280588_(x, dy + 4, x + w, dy + 4 + previewH);
        PresetPreview preview = PresetClientTypes.preview(focus.type);
        try {
            if (preview != null) {
                preview.render(g, focus, x, dy + 4, w, previewH, yaw, -18, partialTick);
            } else {
                renderItem3d(g, iconOf(focus), x, dy + 4, w, previewH, yaw);
            }
        } catch (RuntimeException ignored) {
            // a failing preview must not break the rest of the column
        }
        g.m_280618_();

        int y = dy + 4 + previewH + 4 + 38;
        int bottom = detailsTextBottom();
        List<Component> lines = new ArrayList<>();
        PresetType t = focusType();
        lines.add((t == null ? Component.m_237113_(focus.type.toString()) : t.displayName())
            .m_6881_().m_130940_(ChatFormatting.DARK_AQUA));
        String meta = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(focus.modified));
        if (!focus.author.isEmpty()) meta = focus.author + " \u00b7 " + meta;
        lines.add(Component.m_237113_(meta).m_130940_(ChatFormatting.GRAY));
        if (t != null && f_96541_.f_91074_ != null) {
            lines.addAll(t.describe(f_96541_.f_91074_, focus, ClientPresets.info(focus.type)));
        }
        if (!focus.requires.isEmpty()) {
            lines.add(Component.m_237110_("kobasecore.preset.requires",
                String.join(", ", focus.requires.entrySet().stream()
                    .map(entry -> entry.getKey() + " " + entry.getValue()).toList()))
                .m_130940_(ChatFormatting.DARK_GRAY));
        }
        for (Component c : PresetCodec.check(focus)) {
            lines.add(c.m_6881_().m_130940_(ChatFormatting.GOLD));
        }
        for (Component c : lines) {
            for (FormattedCharSequence seq : f_96547_.m_92923_(c, w - 2)) {
                if (y + 9 > bottom) return;
                g.m_280649_(f_96547_, seq, x + 1, y, Theme.MUTED, false);
                y += 10;
            }
        }
    }

    /** Rotating item with real lighting — the every-type fallback preview. */
    public static void renderItem3d(GuiGraphics g, ItemStack stack, int x, int y, int w, int h, float yaw) {
        if (stack.m_41619_()) return;
        var mc = Minecraft.m_91087_();
        int size = (int) (Math.min(w, h) * 0.85f);
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(x + w / 2f, y + h / 2f, 150f);
        ps.m_85841_(size, -size, size);
        ps.m_252781_(Axis.f_252529_.m_252977_(-18f));
        ps.m_252781_(Axis.f_252436_.m_252977_(yaw));
        Lighting.m_166384_();
        mc.m_91291_().m_269128_(stack, ItemDisplayContext.FIXED, 0xF000F0,
            OverlayTexture.f_118083_, ps, g.m_280091_(), mc.f_91073_, 0);
        g.m_280262_();
        ps.m_85849_();
        Lighting.m_84931_();
    }

    // ------------------------------------------------------------------ input

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (super.m_6375_(mx, my, button)) return true;
        if (m_7222_() instanceof EditBox) m_7522_(null);
        Preset p = cardAt(mx, my);
        if (p != null) {
            flush();
            boolean ctrl = m_96637_();
            boolean shift = m_96638_();
            if (shift && focus != null) {
                int a = shown.indexOf(focus);
                int b = shown.indexOf(p);
                for (int i = Math.min(a, b); i <= Math.max(a, b); i++) {
                    if (i >= 0) selected.add(shown.get(i).id);
                }
            } else if (ctrl) {
                if (!selected.remove(p.id)) selected.add(p.id);
            } else {
                selected.clear();
                selected.add(p.id);
            }
            focus = p;
            armDelete = false;
            m_232761_();
            return true;
        }
        int previewH = Mth.m_14045_(dh / 3, 50, 120);
        if (button == 0 && mx >= dx && mx < dx + dw && my >= dy && my < dy + 4 + previewH) {
            dragging = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (dragging) {
            yaw += (float) dx * 2.5f;
            lastDrag = System.currentTimeMillis();
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        dragging = false;
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (mx >= gx && mx < gx + gw + 8 && my >= gy && my < gy + gh) {
            scroll = Mth.m_14008_(scroll - delta * 24, 0, maxScroll());
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if ((key == 257 || key == 335) && m_7222_() instanceof EditBox) {
            flush();
            refilter();
            m_232761_();
            return true;
        }
        if (key == 261 && !(m_7222_() instanceof EditBox)) {
            // Delete goes through the two-step confirmation like the button
            delete();
            return true;
        }
        if (key == 65 && m_96637_() && !(m_7222_() instanceof EditBox)) {
            shown.forEach(p -> selected.add(p.id));
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public void m_86600_() {
        // ticks the edit boxes so their cursors keep blinking
        for (GuiEventListener c : m_6702_()) {
            if (c instanceof EditBox e) e.m_94120_();
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7861_() {
        flush();
    }

    @Override
    public void m_7379_() {
        flush();
        f_96541_.m_91152_(parent);
    }

    // ---- ui-test hooks ----
    public void uiTestScope(String s) { scope = PresetScope.valueOf(s); focus = null; refilter(); m_232761_(); }
    public void uiTestSelect(int index) {
        if (index < shown.size()) { select(shown.get(index).id); m_232761_(); }
    }
    public void uiTestCreate(int n) { count = n; create(); }
    public void uiTestApply() { apply(); }
    public void uiTestSaveCurrent() { saveCurrent(); }
    public String uiTestInfo() {
        return "scope=" + scope + " shown=" + shown.size() + " focus=" + (focus == null ? "-" : focus.name)
            + " status=" + status.getString();
    }
}
