package example;

import de.peldedor.core.PeldedorCore;
import de.peldedor.core.client.preset.LibraryContext;
import de.peldedor.core.client.preset.PresetClientTypes;
import de.peldedor.core.client.preset.PresetLibraryScreen;
import de.peldedor.core.config.PeldedorConfig;
import de.peldedor.core.config.ServerLocks;
import de.peldedor.core.preset.Preset;
import de.peldedor.core.preset.PresetResult;
import de.peldedor.core.preset.PresetStorage;
import de.peldedor.core.preset.PresetType;
import de.peldedor.core.preset.PresetTypes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Plays the loader and the game for the mod in the stand-in host of stubs/: starts a server
 * and a client, loads the mod, joins as an operator, opens the library by its key and renders
 * one frame into run/screen.png.
 */
public final class ExampleMain {
    /** The little value the example's presets are made of. */
    static int counter = 3;

    public static void main(String[] args) throws Exception {
        // 1. game folder, world with a data pack, server and client, the mod list
        Path run = Path.of("run").toAbsolutePath();
        if (Files.exists(run)) {
            try (Stream<Path> old = Files.walk(run)) {
                old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        Path world = run.resolve("saves/world");
        Path builtin = world.resolve("datapacks/example/data/example/rkd_presets/ten.json");
        Files.createDirectories(builtin.getParent());
        Files.writeString(builtin, "{\"type\":\"example:counter\",\"name\":\"Ten\",\"payload\":\"{value:10}\"}");
        FMLPaths.loadAbsolutePaths(run);
        MinecraftServer server = new MinecraftServer(world);
        Minecraft mc = Minecraft.m_91087_();
        ModList.get().add(PeldedorCore.MOD_ID, "1.0.0");
        ModList.get().add("example", "1.0.0");

        // 2. the loader constructs the mod and fires the mod-bus registration events
        new PeldedorCore();
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent());

        // 3. a dependent mod: one preset type with a panel context, one config with a lock
        ResourceLocation type = new ResourceLocation("example", "counter");
        PresetTypes.register(new CounterType(type));
        LibraryContext ctx = new LibraryContext();
        ctx.saveCurrent = () -> {
            Preset p = new Preset(type);
            p.payload.m_128405_("value", counter);
            p.icon = new ItemStack(new ResourceLocation("minecraft", "clock"), 1);
            return p;
        };
        ctx.applyLocal = p -> counter = p.payload.m_128451_("value");
        PresetClientTypes.registerContext(type, () -> ctx);
        PeldedorConfig config = new PeldedorConfig("example");
        config.setLocked("difficulty", true);
        Preset mine = ctx.saveCurrent.get();
        mine.name = "Three";
        PresetStorage.save(PresetStorage.personalRoot(), mine);

        // 4. an operator joins
        ServerPlayer player = mc.join(server, "Dev", 4, true);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        settle(server, mc);

        // 5. the library key and one client tick
        mc.pressKey("key.kobasecore.library");
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        settle(server, mc);

        // 6. one frame, what the client holds, then logging out
        GuiGraphics g = new GuiGraphics(mc.guiWidth, mc.guiHeight);
        mc.f_91080_.m_88315_(g, 0, 0, 0f);
        g.save(run.resolve("screen.png"));
        System.out.println("screen: " + mc.f_91080_ + " " + ((PresetLibraryScreen) mc.f_91080_).uiTestInfo());
        System.out.println("server locks example:difficulty = " + ServerLocks.isLocked("example", "difficulty"));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        System.out.println("after logout: example:difficulty = " + ServerLocks.isLocked("example", "difficulty"));
        System.out.println("frame: " + run.resolve("screen.png"));
    }

    /** The server and the client run what the network handed them until both are idle. */
    private static void settle(MinecraftServer server, Minecraft mc) {
        while (server.runAllTasks() | mc.runAllTasks()) {
            Thread.onSpinWait();
        }
    }

    /** Counter presets: create adds their value, apply sets it. */
    static final class CounterType extends PresetType {
        CounterType(ResourceLocation id) {
            super(id);
        }

        @Override
        public boolean canCreate() {
            return true;
        }

        @Override
        public boolean canApply() {
            return true;
        }

        @Override
        public int maxCreateCount(Preset preset, CompoundTag clientInfo) {
            return 5;
        }

        @Override
        public PresetResult create(ServerPlayer player, Preset preset, CompoundTag options) {
            counter += preset.payload.m_128451_("value") * Math.max(1, options.m_128451_("count"));
            return PresetResult.ok(Component.m_237113_("Counter is now " + counter));
        }

        @Override
        public PresetResult apply(ServerPlayer player, Preset preset, CompoundTag options) {
            counter = preset.payload.m_128451_("value");
            return PresetResult.ok(Component.m_237113_("Counter set to " + counter));
        }
    }
}
