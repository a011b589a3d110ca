package de.peldedor.core;

import de.peldedor.core.client.preset.ClientPresets;
import de.peldedor.core.config.ServerLocks;
import de.peldedor.core.preset.Preset;
import de.peldedor.core.preset.PresetResult;
import de.peldedor.core.preset.PresetType;
import de.peldedor.core.preset.PresetTypes;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

/** The loader's and the game's part for the tests: the mod loaded once, a fresh world per test. */
public final class Host {
    /** A type that creates and applies; PLAIN does neither. */
    public static final ResourceLocation TYPE = new ResourceLocation("testmod", "thing");
    public static final ResourceLocation PLAIN = new ResourceLocation("testmod", "plain");
    public static final Minecraft MC = Minecraft.m_91087_();
    public static MinecraftServer server;
    public static ServerPlayer player;
    /** What the test type was last asked to do. */
    public static CompoundTag lastOptions;

    private Host() {
    }

    public static final class Thing extends PresetType {
        public Thing(ResourceLocation id) {
            super(id);
        }

        @Override
        public boolean canCreate() {
            return id.equals(TYPE);
        }

        @Override
        public boolean canApply() {
            return id.equals(TYPE);
        }

        @Override
        public int maxCreateCount(Preset preset, CompoundTag clientInfo) {
            return 4;
        }

        @Override
        public PresetResult create(ServerPlayer player, Preset preset, CompoundTag options) {
            lastOptions = options;
            return PresetResult.ok(Component.m_237113_("created " + options.m_128451_("count")));
        }

        @Override
        public PresetResult apply(ServerPlayer player, Preset preset, CompoundTag options) {
            lastOptions = options;
            return PresetResult.ok(Component.m_237113_("applied " + preset.name));
        }
    }

    static {
        ModList.get().add(PeldedorCore.MOD_ID, "1.0.0");
        ModList.get().add("testmod", "1.2.0");
        new PeldedorCore();
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent());
        PresetTypes.register(new Thing(TYPE));
        PresetTypes.register(new Thing(PLAIN));
    }

    /** A new game folder and world under {@code dir}, and a player of that op level joined. */
    public static ServerPlayer start(Path dir, int opLevel) {
        FMLPaths.loadAbsolutePaths(dir.resolve("game"));
        if (server != null) server.stop();
        MC.leave();
        ClientPresets.clear();
        ServerLocks.clear();
        MC.f_91068_.held.clear();
        MC.f_91068_.m_90911_("");
        server = new MinecraftServer(dir.resolve("world"));
        player = MC.join(server, "Tester", opLevel, true);
        return player;
    }

    /** Lets the server and the client run what they queued until both are idle. */
    public static void settle() {
        while (server.runAllTasks() | MC.runAllTasks()) {
            Thread.onSpinWait();
        }
    }

    public static Preset preset(ResourceLocation type, String name) {
        Preset p = new Preset(type);
        p.name = name;
        return p;
    }

    /** The translation keys of a list of lines. */
    public static List<String> keys(List<Component> lines) {
        return lines.stream().map(c -> c.m_214077_() instanceof TranslatableContents t ? t.m_237508_() : c.getString()).toList();
    }
}
