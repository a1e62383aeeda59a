// Stand-in for Minecraft's EntitySelector: @s, @p, @e, @a, an entity's name or UUID, resolved against the
// source's level.
package net.minecraft.commands.arguments.selector;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public record EntitySelector(String text, boolean single) {
    public List<Entity> findEntities(CommandSourceStack source) {
        List<Entity> all = source.getLevel().entities();
        List<Entity> found = new ArrayList<>();
        switch (text) {
            case "@s" -> {
                if (source.getEntity() != null) found.add(source.getEntity());
            }
            case "@e" -> found.addAll(all);
            case "@a" -> all.stream().filter(Player.class::isInstance).forEach(found::add);
            case "@p" -> all.stream().filter(Player.class::isInstance)
                    .min(Comparator.comparingDouble(player -> player.m_20280_(source.getEntity())))
                    .ifPresent(found::add);
            // A plain name here matches any entity with that name; in Minecraft a name selects
            // only a player, while a UUID selects any entity.
            default -> all.stream().filter(entity -> entity.getName().equals(text)
                    || entity.m_20148_().toString().equalsIgnoreCase(text)).forEach(found::add);
        }
        found.removeIf(entity -> !entity.m_6084_());
        return found;
    }
}
