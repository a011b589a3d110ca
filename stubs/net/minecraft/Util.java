// Stand-in for the game's Util, not the real class: opening a file logs its path instead of
// starting a file browser.
package net.minecraft;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.util.Locale;

public final class Util {
    private Util() {
    }

    /** getPlatform */
    public static OS m_137581_() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        return name.contains("win") ? OS.WINDOWS : name.contains("mac") ? OS.OSX : OS.LINUX;
    }

    public enum OS {
        LINUX, WINDOWS, OSX;

        /** openFile */
        public void m_137644_(File file) {
            LogUtils.getLogger().info("Open {} (stand-in: no file browser here)", file.getAbsolutePath());
        }
    }
}
