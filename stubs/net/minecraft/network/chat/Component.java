// Stand-in for the game's Component, not the real class: literal and translatable text with a
// colour, resolved through the en_us.json files on the class path.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Builds literal or translatable text whose style is at most a colour, and turns it into JSON and
 * back; unlike the game's Component, it has no sibling components and no other style settings.
 */
public interface Component {

    /** The text with translations resolved. */
    String getString();

    /** getContents */
    ComponentContents m_214077_();

    /** getStyle */
    Style m_7383_();

    /** copy */
    default MutableComponent m_6881_() {
        return new MutableComponent(m_214077_(), m_7383_());
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(new LiteralContents(text), Style.f_131099_);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return m_237110_(key);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args), Style.f_131099_);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** The JSON form that travels over the network. */
    final class Serializer {
        private Serializer() {
        }

        /** toJson */
        public static String m_130703_(Component c) {
            return tree(c).toString();
        }

        /** fromJson */
        public static MutableComponent m_130701_(String json) {
            return read(JsonParser.parseString(json));
        }

        private static JsonElement tree(Component c) {
            JsonObject o = new JsonObject();
            if (c.m_214077_() instanceof TranslatableContents t) {
                o.addProperty("translate", t.m_237508_());
                JsonArray with = new JsonArray();
                for (Object a : t.m_237523_()) {
                    with.add(a instanceof Component ac ? tree(ac) : new com.google.gson.JsonPrimitive(String.valueOf(a)));
                }
                o.add("with", with);
            } else {
                o.addProperty("text", c.getString());
            }
            // Writes the enum constant name, such as RED, where the game writes the lowercase
            // colour name, so reading the game's JSON here makes valueOf throw.
            if (c.m_7383_().formatting() != null) o.addProperty("color", c.m_7383_().formatting().name());
            return o;
        }

        private static MutableComponent read(JsonElement e) {
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = with.get(i).isJsonPrimitive() ? with.get(i).getAsString() : read(with.get(i));
                }
                c = m_237110_(o.get("translate").getAsString(), args);
            } else {
                c = m_237113_(o.get("text").getAsString());
            }
            return o.has("color") ? c.m_130940_(ChatFormatting.valueOf(o.get("color").getAsString())) : c;
        }
    }
}
