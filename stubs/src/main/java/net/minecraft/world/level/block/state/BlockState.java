// Stand-in for Minecraft's BlockState: air, or a solid full block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.VoxelShape;

public enum BlockState {
    AIR, STONE;

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return this == AIR ? VoxelShape.EMPTY : VoxelShape.BLOCK;
    }
}
