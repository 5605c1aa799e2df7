/*
 * Checks how BlockFilter sorts vanilla blocks into categories. categories takes one block id,
 * asserts that ALL accepts the block, and collects every other category that BlockFilter.matches
 * accepts. The test compares that list with the single category expected for each id. A block that
 * fits no rule must give an empty list, and a null block must match nothing.
 */
package com.example.blockfinder;

import static org.junit.jupiter.api.Assertions.*;

import com.example.blockfinder.BlockFilter.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

class BlockFilterTest {

    /** The categories besides ALL that take the block. */
    static List<Category> categories(String id) {
        Block b = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_("minecraft:" + id));
        // Every block, even one with no category of its own, must be taken by ALL, so ALL is left
        // out of the returned list.
        assertTrue(BlockFilter.matches(b, Category.ALL));
        List<Category> found = new ArrayList<>();
        // Categories are collected in enum order. A block matching two rules would give a
        // two-element list and fail the single-entry comparison in the test.
        for (Category c : Category.values()) if (c != Category.ALL && BlockFilter.matches(b, c)) found.add(c);
        return found;
    }

    @Test
    void shapeFirstThenFirstMatchingRuleAndNoneForUnlistedBlocks() {
        // Pairs such as carpet and wool, sand and sandstone, or grass and grass_block pin which
        // rule claims a block when its id fits more than one pattern.
        Map<String, Category> expected = Map.ofEntries(
                // The block's kind wins over its material.
                Map.entry("oak_slab", Category.SLAB), Map.entry("oak_stairs", Category.STAIR),
                Map.entry("cobblestone_wall", Category.WALL), Map.entry("oak_fence", Category.FENCE),
                // Earlier rules win where several patterns match.
                Map.entry("white_carpet", Category.CARPET), Map.entry("white_wool", Category.WOOL),
                Map.entry("iron_ore", Category.ORES), Map.entry("redstone_block", Category.REDSTONE),
                Map.entry("glowstone", Category.DECORATION), Map.entry("jack_o_lantern", Category.DECORATION),
                Map.entry("sandstone", Category.STONE), Map.entry("sand", Category.DIRT_NATURE),
                Map.entry("grass_block", Category.DIRT_NATURE), Map.entry("grass", Category.PLANTS),
                Map.entry("oak_log", Category.WOOD), Map.entry("oak_door", Category.FUNCTIONAL),
                Map.entry("white_stained_glass", Category.GLASS), Map.entry("orange_terracotta", Category.TERRACOTTA),
                Map.entry("black_concrete", Category.CONCRETE), Map.entry("iron_block", Category.ORES),
                Map.entry("stone_bricks", Category.STONE), Map.entry("oak_leaves", Category.PLANTS));
        // The id is the assertion message, so a failure names the block whose category list
        // differed.
        expected.forEach((id, cat) -> assertEquals(List.of(cat), categories(id), id));
        // command_block fits no listed rule, so only ALL takes it.
        assertEquals(List.of(), categories("command_block"));
        // A null block must give false rather than throw.
        assertFalse(BlockFilter.matches(null, Category.STONE));
    }
}
