package de.peldedor.core.preset;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Outcome of a preset action: a success flag plus the lines to show. */
public record PresetResult(boolean ok, List<Component> lines) {

    public static PresetResult ok(Component line) {
        return new PresetResult(true, List.of(line));
    }

    public static PresetResult fail(Component line) {
        return new PresetResult(false, List.of(line));
    }

    public static PresetResult fail(List<Component> lines) {
        // Only this factory returns a mutable copy. The single-line factories return immutable
        // lists, so appending to those throws.
        return new PresetResult(false, new ArrayList<>(lines));
    }
}
