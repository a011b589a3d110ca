// Stand-in for the game's Minecraft client, not the real class: a screen, a local player joined
// to the stand-in server in this process, a keyboard with a clipboard, and a fixed GUI size.
// There is no window and no renderer behind it.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraftforge.network.NetworkRegistry;

public class Minecraft extends BlockableEventLoop {
    private static final Minecraft INSTANCE = new Minecraft();

    /** keyboardHandler */
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    /** font */
    public final Font f_91062_ = new Font();
    /** level; null when not in a world */
    @Nullable public ClientLevel f_91073_;
    /** player; null when not in a world */
    @Nullable public LocalPlayer f_91074_;
    /** screen; null when none is open */
    @Nullable public Screen f_91080_;
    /** The registered key mappings (the game's Options.keyMappings). */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** The GUI-scaled size of the window. */
    public int guiWidth = 640;
    public int guiHeight = 360;
    @Nullable private ClientPacketListener connection;
    private final ItemRenderer itemRenderer = new ItemRenderer();

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: the old screen is removed, the new one sized and initialised. */
    public void m_91152_(@Nullable Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
    }

    /** getItemRenderer */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** getDeltaFrameTime: one tick's share of a frame at 60 frames a second. */
    public float m_91297_() {
        return 20f / 60f;
    }

    /** getConnection; null when offline */
    @Nullable
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /**
     * Joins the server as a new player: the server gets its player and the client its local
     * player, linked by a connection pair. With {@code serverHasMod} false the server side
     * reports none of this side's channels, as a server without the mod would.
     */
    public ServerPlayer join(MinecraftServer server, String name, int permissionLevel, boolean serverHasMod) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, profile, permissionLevel);
        Connection client = new Connection(serverHasMod ? NetworkRegistry.channels() : java.util.Set.of());
        Connection remote = new Connection(NetworkRegistry.channels());
        client.peer = remote;
        remote.peer = client;
        remote.player = player;
        player.f_8906_ = new ServerGamePacketListenerImpl(remote);
        server.players.add(player);
        connection = new ClientPacketListener(client);
        f_91073_ = new ClientLevel();
        f_91074_ = new LocalPlayer(profile);
        return player;
    }

    /** Leaves the world: no player, level or connection. */
    public void leave() {
        m_91152_(null);
        dropAllTasks();
        connection = null;
        f_91073_ = null;
        f_91074_ = null;
    }

    /** The player presses the key bound to a registered mapping. */
    public void pressKey(String mappingName) {
        keyMappings.stream().filter(k -> k.getName().equals(mappingName)).forEach(k -> k.clickCount++);
    }
}
