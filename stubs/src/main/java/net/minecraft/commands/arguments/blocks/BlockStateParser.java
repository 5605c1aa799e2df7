// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Reads and writes block states as text: minecraft:oak_stairs[facing=east,half=top]. */
public final class BlockStateParser {
    private BlockStateParser() {}

    /**
     * Holds only the parsed state, while the game's BlockResult also carries the properties that
     * were given and any block-entity NBT.
     */
    public record BlockResult(BlockState f_234748_) {}

    /** Parses an id and an optional [name=value,...]; unknown blocks, properties or values throw. */
    public static BlockResult m_234691_(Registry<Block> blocks, StringReader reader, boolean allowNbt) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (ResourceLocation.isAllowedInResourceLocation(reader.peek()) || reader.peek() == ':')) reader.skip();
        String idText = reader.getString().substring(start, reader.getCursor());
        ResourceLocation id = ResourceLocation.m_135820_(idText);
        if (id == null) throw new CommandSyntaxException("Invalid block id '" + idText + "'", reader.getString(), start);
        Block block = blocks.m_6612_(id).orElseThrow(() -> new CommandSyntaxException("Unknown block type '" + id + "'", reader.getString(), start));
        BlockState state = block.m_49966_();
        Map<Property<?>, Comparable<?>> given = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                String name = reader.readUnquotedString();
                Property<?> property = block.getProperties().stream().filter(p -> p.m_61708_().equals(name)).findFirst()
                    .orElseThrow(() -> new CommandSyntaxException("Block " + id + " does not have property '" + name + "'", reader.getString(), reader.getCursor()));
                if (given.containsKey(property)) throw new CommandSyntaxException("Property '" + name + "' can only be set once", reader.getString(), reader.getCursor());
                reader.skipWhitespace();
                reader.expect('=');
                reader.skipWhitespace();
                String valueText = reader.readUnquotedString();
                state = set(state, property, valueText, reader);
                given.put(property, state.m_61143_(property));
                reader.skipWhitespace();
                // A missing comma between properties is let through here, as in [a=b c=d], while
                // the game's parser throws unless a comma or ] follows each value.
                if (reader.canRead() && reader.peek() == ',') {
                    reader.skip();
                    reader.skipWhitespace();
                }
            }
            reader.expect(']');
        }
        if (allowNbt && reader.canRead() && reader.peek() == '{') {
            // Block-entity data is skipped: the stand-in has no block entities to give it to.
            for (int depth = 0; reader.canRead(); ) {
                char c = reader.peek();
                reader.skip();
                depth += c == '{' ? 1 : c == '}' ? -1 : 0;
                if (depth == 0) break;
            }
        }
        return new BlockResult(state);
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property, String text, StringReader reader) throws CommandSyntaxException {
        T value = property.m_6215_(text).orElseThrow(() -> new CommandSyntaxException(
            "Invalid value '" + text + "' for property " + property.m_61708_(), reader.getString(), reader.getCursor()));
        return state.m_61124_(property, value);
    }

    /** The block id followed by every property of the state. */
    public static String m_116769_(BlockState state) {
        StringJoiner props = new StringJoiner(",", "[", "]").setEmptyValue("");
        state.m_61148_().forEach((p, v) -> props.add(p.m_61708_() + "=" + name(p, v)));
        return BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()) + props.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property p, Comparable v) { return p.m_6940_(v); }
}
