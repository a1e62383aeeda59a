// Stand-in for the player at the keyboard: the host's own actions, typed as console lines (see the README),
// carried out through the game as it would carry them out: commands through the dispatcher, hits through
// hurt, crafting through the crafting event, screens through the client's mouse and keyboard.
package net.minecraftforge.fml.loading;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.locale.Language;

import noppes.npcs.client.gui.util.GuiNPCInterface2;
import noppes.npcs.entity.EntityNPCInterface;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HostActions {
    /** Runs the lines and returns what the game printed meanwhile. */
    public static List<String> run(String... lines) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream old = StandInGame.setOutput(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) run(line);
        } finally {
            StandInGame.setOutput(old);
        }
        String text = bytes.toString(StandardCharsets.UTF_8);
        return text.isEmpty() ? List.of() : List.of(text.split("\\R"));
    }

    /** Carries out one line; false for quit. A mistake in the line is reported, not thrown. */
    public static boolean run(String line) {
        StandInGame.start();
        int comment = line.indexOf('#');
        if (comment >= 0 && (comment == 0 || Character.isWhitespace(line.charAt(comment - 1)))) line = line.substring(0, comment);
        line = line.strip();
        if (line.isEmpty()) return true;
        try {
            if (!act(line)) return false;
        } catch (IllegalArgumentException e) {
            StandInGame.print("? " + e.getMessage());
        }
        StandInGame.flush();
        return true;
    }

    private static boolean act(String line) {
        ServerPlayer dev = StandInGame.player();
        ServerLevel level = StandInGame.server().m_129783_();
        Minecraft client = Minecraft.m_91087_();
        if (line.startsWith("/")) {
            StandInGame.server().getCommands().performPrefixedCommand(dev.m_20203_(), line);
            return true;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "spawn" -> spawn(level, a);
            case "tp" -> entity(a, 1).setPos(number(a, 2), number(a, 3), number(a, 4));
            case "attack" -> attack(living(a, 1), living(a, 2), a.length > 3 && !a[3].equals("crit") ? (float) number(a, 3) : -1,
                    List.of(a).subList(3, a.length).contains("crit"));
            case "shoot" -> shoot(level, living(a, 1), living(a, 2), a.length > 3 ? (float) number(a, 3) : 6.0F);
            case "damage" -> {
                Entity by = a.length > 5 && a[4].equals("by") ? entity(a, 5) : null;
                DamageSource source = level.damageSources().source(new ResourceLocation(arg(a, 3)), by, by);
                living(a, 1).m_6469_(source, (float) number(a, 2));
            }
            case "heal" -> living(a, 1).m_5634_((float) number(a, 2));
            case "effect" -> {
                MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(arg(a, 2)));
                if (effect == null) throw new IllegalArgumentException("unknown effect " + a[2]);
                living(a, 1).m_7292_(new MobEffectInstance(effect, (int) number(a, 3), 0, false, true));
            }
            case "wet" -> entity(a, 1).setWet(arg(a, 2).equals("on"));
            case "target" -> {
                if (!(entity(a, 1) instanceof Mob mob)) throw new IllegalArgumentException(a[1] + " is not a mob");
                mob.setTarget(living(a, 2));
            }
            case "hold" -> living(a, 1).setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item(arg(a, 2))));
            case "wear" -> {
                if (!(item(arg(a, 2)) instanceof ArmorItem armor)) throw new IllegalArgumentException(a[2] + " is not armour");
                LivingEntity wearer = living(a, 1);
                wearer.setItemSlot(armor.m_40402_(), wearer instanceof Player player ? takeFromInventory(player, armor) : new ItemStack(armor));
                wearer.detectEquipmentUpdates();
            }
            case "craft" -> craft(dev, item(arg(a, 1)));
            case "loot" -> loot(level, a);
            case "tooltip" -> {
                ItemStack held = dev.m_21205_();
                // The list starts with only the stack's hover name, unlike the game's own tooltip,
                // which already holds lines such as enchantments and attribute modifiers when
                // Forge's tooltip event is posted.
                List<Component> lines = new ArrayList<>(List.of(held.m_41786_()));
                MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(held, dev, lines));
                for (Component text : lines) StandInGame.print("tooltip: " + text.getString() + styled(text));
            }
            case "stats" -> dev.stats().forEach((id, count) ->
                    StandInGame.print(Language.getInstance().getOrDefault("stat." + id.m_135827_() + "." + id.m_135815_()) + " (" + id + "): " + count));
            case "show" -> show(entity(a, 1));
            case "link" -> {
                if (!(entity(a, 1) instanceof EntityNPCInterface npc)) throw new IllegalArgumentException(a[1] + " is not a CustomNPCs NPC");
                npc.linkedName = line.substring(line.indexOf(a[1]) + a[1].length()).strip();
            }
            case "cast" -> MinecraftForge.EVENT_BUS.post(new SpellOnCastEvent(dev, arg(a, 1), arg(a, 2)));
            case "tick" -> StandInGame.tick(a.length > 1 ? (int) number(a, 1) : 1);
            case "render" -> client.f_91063_.renderFrame(1.0F).forEach(StandInGame::print);
            case "editor" -> {
                if (!(entity(a, 1) instanceof EntityNPCInterface npc)) throw new IllegalArgumentException(a[1] + " is not a CustomNPCs NPC");
                client.m_91152_(new GuiNPCInterface2(npc));
            }
            case "screen" -> screen(client);
            case "press" -> client.keyboardHandler.press(line.substring("press".length()).strip());
            case "click" -> client.mouseHandler.click(number(a, 1), number(a, 2));
            case "type" -> client.keyboardHandler.typeInto((int) number(a, 1), line.split("\\s+", 3).length > 2 ? line.split("\\s+", 3)[2] : "");
            case "scroll" -> client.mouseHandler.scroll(number(a, 1), number(a, 2), number(a, 3));
            case "login" -> StandInGame.login();
            case "logout" -> StandInGame.logout();
            case "quit" -> {
                StandInGame.server().stop();
                return false;
            }
            default -> throw new IllegalArgumentException("unknown line: " + line);
        }
        return true;
    }

    private static void spawn(ServerLevel level, String[] a) {
        String name = arg(a, 2);
        if (level.entities().stream().anyMatch(e -> e.getName().equals(name))) throw new IllegalArgumentException(name + " already exists");
        Entity entity = switch (arg(a, 1)) {
            case "zombie" -> EntityType.ZOMBIE.create(level);
            case "pig" -> EntityType.PIG.create(level);
            case "npc" -> EntityNPCInterface.TYPE.create(level);
            case "player" -> new ServerPlayer(level, name);
            default -> throw new IllegalArgumentException("cannot spawn " + a[1]);
        };
        entity.setName(name);
        if (a.length > 5) entity.setPos(number(a, 3), number(a, 4), number(a, 5));
        entity.setOldPos();
        if (level.addFreshEntity(entity)) {
            StandInGame.print("spawned " + entity.m_6095_() + " " + name + " (id " + entity.m_19879_() + ") at " + entity.m_20182_());
        }
    }

    /** A player's hit asks Forge whether it is a critical one (crit: the game's own conditions for one hold). */
    private static void attack(LivingEntity attacker, LivingEntity target, float amount, boolean crit) {
        if (attacker instanceof Player player) {
            // The hit is not scaled by the attack cooldown and gets no enchantment bonus, unlike
            // the game's player attack, which applies both before the damage is dealt.
            float damage = amount >= 0 ? amount : player.m_21205_().m_41619_()
                    ? (float) player.m_21051_(Attributes.ATTACK_DAMAGE).m_22135_() : player.m_21205_().m_41720_().attackDamage();
            CriticalHitEvent event = new CriticalHitEvent(player, target, 1.5F, crit);
            MinecraftForge.EVENT_BUS.post(event);
            if (event.getResult() == Event.Result.ALLOW || crit && event.getResult() != Event.Result.DENY) damage *= event.getDamageModifier();
            target.m_6469_(player.m_269291_().playerAttack(player), damage);
        } else {
            AttributeInstance attack = attacker.m_21051_(Attributes.ATTACK_DAMAGE);
            float damage = amount >= 0 ? amount : attack == null ? 1.0F : (float) attack.m_22135_();
            target.m_6469_(attacker.m_269291_().m_269333_(attacker), damage);
        }
    }

    /** The shooter draws (a held bow is the item in use while the arrow joins the level), then the arrow hits. */
    private static void shoot(ServerLevel level, LivingEntity shooter, LivingEntity target, float damage) {
        Arrow arrow = EntityType.ARROW.create(level);
        arrow.setOwner(shooter);
        arrow.setPos(shooter.m_20185_(), shooter.m_146892_().f_82480_ - 0.1, shooter.m_20189_());
        if (shooter.m_21205_().m_41720_() instanceof ProjectileWeaponItem) shooter.setUseItem(shooter.m_21205_());
        boolean added = level.addFreshEntity(arrow);
        shooter.setUseItem(ItemStack.f_41583_);
        if (added) arrow.hit(target, damage);
        level.removeEntity(arrow);
    }

    /** Crafting with a shift-click: the result goes into the inventory as a copy taken before the crafting event
     *  sees the result stack, as the game's quick-move does. */
    private static void craft(ServerPlayer dev, Item item) {
        ItemStack result = new ItemStack(item);
        ItemStack delivered = result.m_41777_();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(dev, result));
        if (!dev.m_150109_().add(delivered)) throw new IllegalArgumentException("inventory is full");
        StandInGame.print("crafted " + delivered);
    }

    /** A player puts on a piece of this armour they carry (the last one found), else a new one. */
    private static ItemStack takeFromInventory(Player player, Item item) {
        for (int slot = 35; slot >= 0; slot--) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_41720_() == item) {
                player.m_150109_().setItem(slot, ItemStack.f_41583_);
                return stack;
            }
        }
        return new ItemStack(item);
    }

    private static void loot(ServerLevel level, String[] a) {
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        for (int i = 2; i < a.length; i++) loot.add(new ItemStack(item(a[i])));
        LootContext context = new LootContext(new ResourceLocation(arg(a, 1)), level.f_46441_);
        for (IGlobalLootModifier modifier : StandInGame.lootModifiers()) loot = modifier.apply(loot, context);
        for (ItemStack stack : loot) StandInGame.print("loot: " + stack);
    }

    private static void show(Entity entity) {
        StandInGame.print(String.format(Locale.ROOT, "%s: %s id %d at %s", entity.getName(), entity.m_6095_(), entity.m_19879_(), entity.m_20182_()));
        if (entity instanceof LivingEntity living) {
            StandInGame.print(String.format(Locale.ROOT, "  health %.2f/%.2f%s", living.m_21223_(), living.m_21233_(), living.m_6084_() ? "" : " (dead)"));
            living.attributeMap().entrySet().stream()
                    .sorted(Comparator.comparing(e -> ForgeRegistries.ATTRIBUTES.getKey(e.getKey())))
                    .forEach(e -> StandInGame.print(String.format(Locale.ROOT, "  attribute %s = %.2f",
                            ForgeRegistries.ATTRIBUTES.getKey(e.getKey()), e.getValue().m_22135_())));
            for (MobEffectInstance effect : living.m_21220_()) StandInGame.print("  effect " + effect);
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!living.getItemBySlot(slot).m_41619_()) StandInGame.print("  " + slot.m_20751_() + ": " + living.getItemBySlot(slot));
            }
            if (living instanceof Mob mob && mob.m_5448_() != null) StandInGame.print("  target " + mob.m_5448_().getName());
        }
        if (entity.getRemainingFireTicks() > 0) StandInGame.print("  on fire " + entity.getRemainingFireTicks() + " ticks");
        if (entity instanceof EntityNPCInterface npc && !npc.linkedName.isEmpty()) StandInGame.print("  linked name " + npc.linkedName);
        StandInGame.print("  data " + entity.getPersistentData());
    }

    private static void screen(Minecraft client) {
        if (client.f_91080_ == null) {
            StandInGame.print("no screen is open");
            return;
        }
        StandInGame.print("screen " + client.f_91080_.getClass().getSimpleName() + " \"" + client.f_91080_.getTitle().getString() + "\"");
        int box = 0;
        for (var widget : client.f_91080_.widgets()) {
            String kind = widget instanceof net.minecraft.client.gui.components.EditBox edit ? "box " + (++box) + " \"" + edit.m_94155_() + "\""
                    : "button \"" + widget.getMessage().getString() + "\"";
            StandInGame.print(String.format("  %s at %d,%d %dx%d%s", kind, widget.x, widget.y, widget.width, widget.height,
                    widget.f_93623_ ? "" : " (inactive)"));
        }
    }

    private static String styled(Component text) {
        return text.getStyle().color() == null ? "" : " [" + text.getStyle().color() + "]";
    }

    private static String arg(String[] a, int index) {
        if (index >= a.length) throw new IllegalArgumentException("missing argument " + index + " of " + a[0]);
        return a[index];
    }

    private static double number(String[] a, int index) {
        try {
            return Double.parseDouble(arg(a, index));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + a[index]);
        }
    }

    private static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    private static Entity entity(String[] a, int index) {
        String name = arg(a, index);
        for (Entity entity : StandInGame.server().m_129783_().entities()) if (entity.getName().equals(name)) return entity;
        if (StandInGame.player().getName().equals(name)) return StandInGame.player();
        throw new IllegalArgumentException("no entity named " + name);
    }

    private static LivingEntity living(String[] a, int index) {
        if (entity(a, index) instanceof LivingEntity living) return living;
        throw new IllegalArgumentException(a[index] + " is not living");
    }

    private HostActions() {}
}
