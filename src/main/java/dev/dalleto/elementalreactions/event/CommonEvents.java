package dev.dalleto.elementalreactions.event;

import dev.dalleto.elementalreactions.combat.CritTracker;
import dev.dalleto.elementalreactions.combat.NpcAttacks;
import dev.dalleto.elementalreactions.combat.NpcCombat;
import dev.dalleto.elementalreactions.compat.NpcConfigService;
import dev.dalleto.elementalreactions.config.ServerConfig;
import dev.dalleto.elementalreactions.item.ArmorElementalMastery;
import dev.dalleto.elementalreactions.network.ModNetwork;
import dev.dalleto.elementalreactions.reaction.AuraData;
import dev.dalleto.elementalreactions.reaction.BloomCoreManager;
import dev.dalleto.elementalreactions.reaction.CrystalShardManager;
import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.reaction.ElementDetector;
import dev.dalleto.elementalreactions.reaction.ElementalResistance;
import dev.dalleto.elementalreactions.reaction.ReactionEngine;
import dev.dalleto.elementalreactions.weapon.ElementalWeaponData;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

// Server/gameplay events. Keeps each handler a thin call into the domain classes.
@Mod.EventBusSubscriber(modid = "elemental_reactions", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CommonEvents {

    /** Every living hit: detect the element, apply resistance, then resolve reactions. */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only server-side, non-cancelled hits with positive damage are handled; the client copy
        // of the event and zero-damage hits do nothing.
        if (event.isCanceled() || event.getAmount() <= 0 || event.getEntity().m_9236_().f_46443_) return;

        // Record what hit the entity for the inspect command.
        String fingerprint = ElementDetector.fingerprint(event.getSource());
        AuraData.setDebugSource(event.getEntity(), fingerprint);

        // A bound weapon decides the element, aura duration and reaction power; without one, the
        // element comes from the damage source and the rest fall back to config defaults and 1.0.
        Optional<ElementalWeaponData.Stats> weapon = ElementalWeaponData.resolve(event.getSource());
        Element element = weapon.map(ElementalWeaponData.Stats::element)
                .orElseGet(() -> ElementDetector.detect(event.getSource()));
        LivingEntity attacker = event.getSource().m_7639_() instanceof LivingEntity la ? la : null;
        int auraDuration = weapon.map(ElementalWeaponData.Stats::auraDuration).orElseGet(ServerConfig.AURA_DURATION::get);
        float reactionPower = weapon.map(ElementalWeaponData.Stats::reactionPower).orElse(1.0f);

        // A forced NPC attack overrides detection: use the forced element and payload.
        if (NpcAttacks.isForced()) {
            // A forced attack with no element set counts as Physical. Units become ticks: forced
            // units over gauge-per-hit, times the configured duration. For example, 2 units with 1
            // per hit and 100 ticks gives 200, never below 1.
            element = NpcAttacks.forcedElement() == null ? Element.PHYSICAL : NpcAttacks.forcedElement();
            auraDuration = Math.max(1, Math.round(NpcAttacks.forcedUnits()
                    / ServerConfig.GAUGE_PER_HIT.get().floatValue() * ServerConfig.AURA_DURATION.get()));
        } else
        // Plain physical attack by an elemental NPC without a weapon: use the NPC's attack element
        // instead of plain Physical.
        if (attacker != null && element == Element.PHYSICAL && weapon.isEmpty()
                && ServerConfig.NPC_ATTACK_ELEMENTS.get()) {
            // A null result means the NPC has no attack element, so the hit stays Physical with
            // its default duration.
            Element from = NpcCombat.attackElement(attacker);
            if (from != null) {
                element = from;
                // Same units-to-ticks conversion as the forced case, using the NPC's own attack
                // units.
                auraDuration = Math.max(1, Math.round(
                        NpcCombat.attackUnits(attacker)
                                / ServerConfig.GAUGE_PER_HIT.get().floatValue() * ServerConfig.AURA_DURATION.get()));
            }
        }

        // Enemy resistance reduces the damage from this element.
        event.setAmount(ElementalResistance.reduce(event.getEntity(), event.getAmount(), element, event.getSource()));

        // Resistance is applied first, so reactions see the reduced amount.
        ReactionEngine.handleHit(event, element, attacker, auraDuration, reactionPower);
        // Runs after the reaction, so it sees the element and amount the engine left on the event.
        NpcCombat.absorb(event, element);
        weapon.ifPresent(stats -> ElementalWeaponData.particles(event.getEntity(), stats.element()));
    }

    /** Marks the target when a player's attack is a critical hit. */
    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        // Crits are tracked only on the server.
        if (event.getEntity().m_9236_().f_46443_) return;
        // A denied result is never marked, even when vanilla would have made it a crit.
        if (event.getResult() == Event.Result.DENY) return;
        // Covers both vanilla's own criticals and results forced to ALLOW.
        if (event.isVanillaCritical() || event.getResult() == Event.Result.ALLOW) {
            CritTracker.mark(event.getTarget());
        }
    }

    /** Bind spawned projectiles to weapon data and drop crystal shards loaded from disk. */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Projectiles take on the shooter's weapon data as they enter the level, so later hits can
        // resolve it from the damage source.
        if (!event.getLevel().f_46443_ && event.getEntity() instanceof Projectile p) {
            ElementalWeaponData.bindProjectile(p);
        }
        // Shards reloaded from a saved chunk are dropped instead of restored; only shards spawned
        // this session are kept.
        if (!event.getLevel().f_46443_ && event.loadedFromDisk()
                && CrystalShardManager.isShard(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /** Append elemental weapon info to the item tooltip. */
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ElementalWeaponData.appendTooltip(event.getItemStack(), event.getToolTip());
    }

    /** Apply armour Elemental Mastery attributes (see {@link ArmorElementalMastery}). */
    @SubscribeEvent
    public static void onArmorAttributes(ItemAttributeModifierEvent event) {
        ArmorElementalMastery.applyAttributes(event);
    }

    /** Give newly-crafted armour pieces a chance to roll Elemental Mastery. */
    @SubscribeEvent
    public static void onArmorCrafted(PlayerEvent.ItemCraftedEvent event) {
        CraftedArmorHandler.onCrafted(event);
    }

    /** Copy pending crafted-armour rolls onto the delivered results. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        CraftedArmorHandler.onPlayerTick(event);
    }

    /** Drop pending crafted-armour rolls when a player disconnects. */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        CraftedArmorHandler.onLogout(event);
    }

    /** Solara's Blessing: healing grants it when enabled. */
    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        // Zero or negative heals never grant the blessing, and only server players can receive it.
        if (event.getAmount() > 0 && ServerConfig.SOLARA_FROM_HEALING.get()
                && event.getEntity() instanceof ServerPlayer sp) ReactionEngine.grantSolarasBlessing(sp);
    }

    /** Environmental wetness, Solara's Blessing from configured status effects, NPC ticks, then reaction ticking. */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Client-side and dead entities are skipped, so none of the ticks below run for them.
        if (entity.m_9236_().f_46443_ || !entity.m_6084_()) return;
        if (ServerConfig.ENVIRONMENTAL_WET.get() && entity.m_20071_()) {
            // Wet entities get topped up with Hydro gauge for 40 ticks each tick, so the aura
            // lasts while they stay wet.
            AuraData.applyGauge(entity, Element.HYDRO,
                    ServerConfig.ENVIRONMENTAL_WET_GAUGE.get().floatValue(), 40);
        }
        // Checked once every 10 game ticks to keep the registry lookups per player cheap.
        if (entity instanceof ServerPlayer player && entity.m_9236_().m_46467_() % 10 == 0) {
            boolean blessed = player.m_21220_().stream().anyMatch(effect -> {
                // Effects with no registry key never match.
                var key = ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_());
                if (key == null) {
                    return false;
                }
                // Both sides are lowercased, so configured IDs match regardless of case.
                String id = key.toString().toLowerCase(Locale.ROOT);
                return ServerConfig.SOLARA_EFFECT_IDS.get().stream()
                        .anyMatch(configured -> id.equals(configured.toLowerCase(Locale.ROOT)));
            });
            if (blessed) {
                ReactionEngine.grantSolarasBlessing(player);
            }
        }
        NpcConfigService.tick(entity);
        NpcCombat.tick(entity);
        NpcAttacks.tick(entity);

        // Reaction ticking comes after the NPC ticks, so it sees any state they changed this tick.
        ReactionEngine.tickLiving(entity);
    }

    /** Tick level-wide bloom cores and crystal shards. */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Runs once per server level at tick end; the START phase and client levels are skipped.
        if (event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel level)) return;
        BloomCoreManager.tick(level);
        CrystalShardManager.tick(level);
    }

    /** Clear crystal shard tracking when the server stops. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        CrystalShardManager.clear();
    }

    /**
     * A player coming into range of an auraed entity needs the state immediately; without this
     * sync they'd see nothing until the next gauge change.
     */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof LivingEntity living) {
            // Every living target is synced, auraed or not; the plate goes only to a server player
            // and only for configured NPCs.
            AuraData.sync(living);
            // Send the NPC's plate to the new watcher.
            if (NpcCombat.hasConfig(living)
                    && event.getEntity() instanceof ServerPlayer watcher) {
                ModNetwork.sendPlateTo(watcher,
                        NpcCombat.plateOf(living));
            }
        }
    }

    /** Resend the remaining Solara's Blessing duration on login. */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (AuraData.hasStatus(sp, "solaras_blessing")) {
            // Clamped to 0, so an expiry already past sends 0 instead of a negative duration.
            long duration = Math.max(0, AuraData.statusExpiry(sp, "solaras_blessing")
                    - sp.m_9236_().m_46467_());
            ModNetwork.sendBlessing(sp, (int) duration);
        }
    }

    /**
     * Registers every mod command tree with the server dispatcher.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ElementCommands.register(event.getDispatcher());
        ElementalWeaponCommands.register(event.getDispatcher());
        ElementalResistanceCommands.register(event.getDispatcher());
        ElementalNpcCommands.register(event.getDispatcher());
    }

    /**
     * Static handlers only; never instantiated.
     */
    private CommonEvents() {
    }
}
