// Stand-in for Minecraft's BlockGetter: something blocks can be read from and rays cast through.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    BlockHitResult m_45547_(ClipContext context);
}
