/*
 * Keeps client-side state for floating damage and reaction text, per-entity elemental aura
 * snapshots and a blessing countdown, then draws them in the world and on the HUD. The public add
 * and set methods put FloatingText entries into a shared list, store an AuraView per entity id, or
 * raise the countdown. The END-phase tick handler ages and expires texts, drops stale auras,
 * counts the timer down, and clears both collections when minecraft.f_91073_ is null. The
 * after-particles level handler draws texts first, then HealthPlates plates with aura icons and
 * gauge bars placed from each plate's returned top offset. All state is static and unsynchronized,
 * shared by every handler.
 */
package dev.dalleto.elementalreactions.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.dalleto.elementalreactions.config.ClientConfig;
import dev.dalleto.elementalreactions.network.DamageIndicatorPacket;
import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.reaction.ReactionType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(
        modid = "elemental_reactions",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class ClientIndicators {

    /**
     * Live floating texts in insertion order; each stays until its age reaches its lifetime.
     */
    private static final List<FloatingText> TEXTS = new ArrayList<>();
    /**
     * Latest aura snapshot per entity id; a zero mask removes the entry, and ticking drops entries
     * that are not refreshed within 240 ticks.
     */
    private static final Map<Integer, AuraView> AURAS = new HashMap<>();
    /**
     * Elements with no entry here get neither an icon nor a gauge bar.
     */
    static final Map<Element, ResourceLocation> AURA_ICONS = createAuraIcons();

    private static final Random RANDOM = new Random();
    private static final float AURA_ICON_SIZE = 16.0F;
    /**
     * Spacing of 18 against an icon size of 16 leaves a 2-unit gap between neighbouring icons in
     * scaled pose units.
     */
    private static final float AURA_ICON_SPACING = 18.0F;
    /**
     * Counts END-phase ticks; it is the timestamp stored in AuraView.updatedAt and the base for
     * extrapolating gauge drain.
     */
    private static long clientTick;
    /**
     * Remaining blessing ticks, decremented once per tick and never below zero.
     */
    private static int solarasBlessingTicks;

    private ClientIndicators() {
    }

    public static void addDamage(int entityId, float finalDamage, Element element, boolean reactionDamage, int flags) {


        // Returning here queues nothing, so suppressed hits also do not raise the stacking count
        // used by recentTexts.
        if (!ClientConfig.DAMAGE_NUMBERS.get()) {
            return;
        }


        // Flag bits: 1 is critical, 2 is weakness, 4 is resistance. Other bits are ignored.
        boolean critical = (flags & DamageIndicatorPacket.CRIT) != 0;
        boolean weakness = (flags & DamageIndicatorPacket.WEAK) != 0;
        boolean resistance = (flags & DamageIndicatorPacket.RESISTED) != 0;

        // Example: 123.4 gives "123", 12.34 gives "12.3", and 99.96 passes the 100 test as false
        // and prints "100.0".
        String text = finalDamage >= 100.0F
                ? String.format(Locale.ROOT, "%.0f", finalDamage)
                : String.format(Locale.ROOT, "%.1f", finalDamage);
        if (critical) {
            text += "!";
        }

        int color = element.color();
        // Reaction damage starts larger and lives longer (34 ticks) than plain damage (28 ticks).
        float scale = reactionDamage ? 1.16F : 1.0F;
        int lifetime = reactionDamage ? 34 : 28;

        // Critical and weakness exclude each other, with critical taking precedence, while
        // resistance stacks on either. Example: critical resisted reaction damage gives scale 1.16
        // × 1.4 × 0.82 ≈ 1.33 and lifetime 42.
        if (critical) {
            color = mix(color, 0xFFFFFF, 0.35F);
            scale *= 1.4F;
            lifetime += 8;
        } else if (weakness) {
            color = mix(color, 0xFFFFFF, 0.20F);
            scale *= 1.12F;
        }
        if (resistance) {
            color = mix(color, 0x8A8A92, 0.55F);
            scale *= 0.82F;
        }


        // Consecutive texts alternate sides. An even recent count goes to +x and an odd count to
        // −x. Example: the third hit within 12 ticks has sameEntity 2, so it lands on +x between
        // 0.25 and 1.70, raised 0.44 plus up to 0.7.
        int sameEntity = recentTexts(entityId);
        float side = sameEntity % 2 == 0 ? 1.0F : -1.0F;
        float xOffset = side * (0.25F + RANDOM.nextFloat() * 1.45F);
        float yOffset = RANDOM.nextFloat() * 0.7F + sameEntity * 0.22F;

        TEXTS.add(new FloatingText(entityId, text, color, xOffset, yOffset, lifetime, scale));
    }

    /**
     * Each 8-bit channel is extracted, so bits above the low 24 of either colour are ignored. The
     * channels are passed with t to Mth.m_14179_, rounded, and repacked with no alpha byte.
     */
    private static int mix(int from, int to, float t) {
        int r = Math.round(Mth.m_14179_(t, from >> 16 & 0xFF, to >> 16 & 0xFF));
        int g = Math.round(Mth.m_14179_(t, from >> 8 & 0xFF, to >> 8 & 0xFF));
        int b = Math.round(Mth.m_14179_(t, from & 0xFF, to & 0xFF));
        return r << 16 | g << 8 | b;
    }

    /**
     * Uses the opposite side rule from addDamage, so a reaction label and a damage number at the
     * same stacking count sit on opposite sides. The label is translated once here and stored as
     * plain text.
     */
    public static void addReaction(int entityId, ReactionType reaction) {


        if (!ClientConfig.REACTION_POPUPS.get()) {
            return;
        }


        int sameEntity = recentTexts(entityId);
        float side = sameEntity % 2 == 0 ? -1.0F : 1.0F;
        float xOffset = side * (0.65F + RANDOM.nextFloat() * 1.4F);
        float yOffset = 0.45F + RANDOM.nextFloat() * 0.8F + sameEntity * 0.30F;

        TEXTS.add(new FloatingText(
                entityId,
                I18n.m_118938_(reaction.translationKey()),
                reaction.color(),
                xOffset,
                yOffset,
                46,
                1.35F
        ));
    }

    public static void setSolarasBlessing(int ticks) {
        // Keeps the larger value, so a shorter or zero argument never shortens or clears a running
        // countdown.
        solarasBlessingTicks = Math.max(solarasBlessingTicks, ticks);
    }

    /**
     * The arrays are stored by reference and read by Element ordinal in renderGaugeBar. They are
     * stamped with clientTick so the drain can be extrapolated from this moment.
     */
    public static void setAuras(int entityId, int mask, float[] gauge, float[] reactionRate, float[] max) {
        if (mask == 0) {
            AURAS.remove(entityId);
        } else {
            AURAS.put(entityId, new AuraView(mask, clientTick, gauge, reactionRate, max));
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Tick events arrive in both phases; filtering to END makes each counter advance once per
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        clientTick++;
        if (solarasBlessingTicks > 0) {
            solarasBlessingTicks--;
        }
        // Texts age before the level check, and HealthPlates is ticked whether or not a level
        // exists.
        TEXTS.removeIf(FloatingText::tickAndExpired);
        Minecraft minecraft = Minecraft.m_91087_();
        HealthPlates.clientTick(minecraft);

        // With no level, all texts and auras are discarded so nothing refers to entity ids from a
        // previous world.
        if (minecraft.f_91073_ == null) {
            TEXTS.clear();
            AURAS.clear();
            return;
        }

        // Drops an aura after more than 240 ticks without an update, or as soon as its id resolves
        // to null in the current level.
        AURAS.entrySet().removeIf(entry ->
                clientTick - entry.getValue().updatedAt > 240L ||
                        minecraft.f_91073_.m_6815_(entry.getKey()) == null
        );
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (solarasBlessingTicks <= 0) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_.f_92062_) return; // F1 hides the HUD
        // Rounds up to whole seconds at 20 ticks per second. For example, 21 ticks gives 2 and
        // shows "0:02", and 1200 ticks shows "1:00".
        int total = (solarasBlessingTicks + 19) / 20;
        String clock = String.format(Locale.ROOT, "%d:%02d", total / 60, total % 60);
        String line = I18n.m_118938_("hud.elemental_reactions.solaras_blessing") + "  " + clock;
        // x is half of the value returned by m_85445_. The darker copy is drawn first, one unit
        // right and down, so the main line paints over it.
        int x = event.getWindow().m_85445_() / 2;
        event.getGuiGraphics().m_280137_(minecraft.f_91062_, line, x + 1, 19, 0xAA3A2D14); // shadow
        event.getGuiGraphics().m_280137_(minecraft.f_91062_, line, x, 18, 0xFFFFE49A); // gold
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Every other render stage returns, so this body runs once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        Camera camera = minecraft.f_91063_.m_109153_();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        float pt = event.getPartialTick();

        // Blending is on and depth testing is on, but depth writes are off. World geometry can
        // still hide the overlays, but overlapping texts do not cut into each other.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);

        for (FloatingText floatingText : TEXTS) {
            Entity entity = minecraft.f_91073_.m_6815_(floatingText.entityId);
            // Skips non-living entities and those whose m_20280_ value against the player exceeds
            // 64 squared (4096).
            if (!(entity instanceof LivingEntity) || entity.m_20280_(minecraft.f_91074_) > 64.0 * 64.0) {
                continue;
            }

            double x = Mth.m_14139_(pt, entity.f_19854_, entity.m_20185_()) + floatingText.offsetX;
            // The text rises 0.018 per tick of age, so a 28-tick text climbs about 0.5 blocks in
            // total.
            double y = Mth.m_14139_(pt, entity.f_19855_, entity.m_20186_()) + entity.m_20206_() + 0.25 + floatingText.offsetY + floatingText.age * 0.018;
            double z = Mth.m_14139_(pt, entity.f_19856_, entity.m_20189_());
            // Alpha stays 255 until life falls below about 0.42, then fades. Example: lifetime 28
            // at age 20 gives life 0.286, × 2.4 = 0.686, and alpha 174.
            float life = 1.0F - floatingText.age / (float) floatingText.lifetime;
            int alpha = Mth.m_14045_((int) (255.0F * Math.min(1.0F, life * 2.4F)), 0, 255);
            Vec3 textPosition = new Vec3(x, y, z);
            if (!visibleFromCamera(minecraft, camera, textPosition)) {
                continue;
            }

            renderText(
                    poseStack,
                    camera,
                    bufferSource,
                    floatingText.text,
                    withAlpha(floatingText.color, alpha),
                    textPosition,
                    0.025F * floatingText.scale * ClientConfig.INDICATOR_SCALE.get().floatValue(),
                    Font.DisplayMode.NORMAL
            );
        }

        // Called on the buffer source between the text pass and the plate and icon pass, which
        // changes cull and blend state.
        bufferSource.m_109911_();

        boolean auras = ClientConfig.AURA_LABELS.get();
        boolean plates = ClientConfig.HEALTH_PLATES.get();
        if (auras || plates) {
            RenderSystem.disableCull();
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            // Merging into one ordered set means an entity with both an aura and a plate is
            // visited once, with aura ids first.
            Set<Integer> entries = new LinkedHashSet<>();
            if (auras) entries.addAll(AURAS.keySet());
            if (plates) entries.addAll(HealthPlates.activeIds());
            float baseIconScale = 0.014F * ClientConfig.INDICATOR_SCALE.get().floatValue();
            float basePlateScale = 0.014F * ClientConfig.PLATE_SCALE.get().floatValue();

            for (int entityId : entries) {
                Entity entity = minecraft.f_91073_.m_6815_(entityId);
                // Also skips the local player itself and any entity for which the player's
                // m_142582_ check fails.
                if (!(entity instanceof LivingEntity living) || entity == minecraft.f_91074_ || entity.m_20280_(minecraft.f_91074_) > 64.0 * 64.0
                        || !minecraft.f_91074_.m_142582_(living)) {
                    continue;
                }

                double x = Mth.m_14139_(pt, entity.f_19854_, entity.m_20185_());
                // The anchor sits above the entity top by 0.08 plus the configured offset and the
                // per-entity HealthPlates offset; plates and icons both build on it.
                double y = Mth.m_14139_(pt, entity.f_19855_, entity.m_20186_()) + entity.m_20206_() + 0.08 + ClientConfig.PLATE_HEIGHT_OFFSET.get() + HealthPlates.heightOffset(entityId);
                double z = Mth.m_14139_(pt, entity.f_19856_, entity.m_20189_());
                Vec3 anchor = new Vec3(x, y, z);
                if (!visibleFromCamera(minecraft, camera, anchor)) {
                    continue;
                }

                // Example: height 1.8 gives sqrt(1) = 1 before the Mth.m_14036_ call with bounds
                // 0.75 and 2.4, and height 7.2 gives sqrt(4) = 2.
                float sizeScale = ClientConfig.PLATE_SCALES_WITH_SIZE.get()
                        ? Mth.m_14036_((float) Math.sqrt(entity.m_20206_() / 1.8F), 0.75F, 2.4F)
                        : 1.0F;
                float plateScale = basePlateScale * sizeScale;
                float iconScale = baseIconScale * sizeScale;

                // plateTop stays 0 with plates off; otherwise the returned value becomes the
                // icons' vertical offset so they stack relative to the plate.
                float plateTop = 0.0F;
                if (plates) {
                    plateTop = HealthPlates.render(poseStack, camera, bufferSource, living, anchor, plateScale, iconScale, pt);
                }

                // The plate has already been drawn by this point, so entities without an aura
                // still get one.
                AuraView aura = auras ? AURAS.get(entityId) : null;
                if (aura == null) {
                    continue;
                }

                // shown runs parallel to icons, so index i yields the element whose gauge bar goes
                // under icon i.
                List<Element> shown = new ArrayList<>();
                List<ResourceLocation> icons = new ArrayList<>();
                for (Element element : elementsFromMask(aura.mask)) {
                    ResourceLocation icon = AURA_ICONS.get(element);
                    if (icon != null) {
                        icons.add(icon);
                        shown.add(element);
                    }
                }
                if (icons.isEmpty()) {
                    continue;
                }

                // Centres the row. Three icons give totalWidth 36 and centres at −18, 0 and 18,
                // while a single icon sits at 0.
                float totalWidth = icons.size() * AURA_ICON_SPACING - AURA_ICON_SPACING;
                float startX = -totalWidth / 2.0F;
                for (int i = 0; i < icons.size(); i++) {
                    renderIcon(poseStack, camera, icons.get(i), anchor, startX + i * AURA_ICON_SPACING, plateTop, iconScale, AURA_ICON_SIZE);
                    if (ClientConfig.GAUGE_BARS.get()) {
                        // The bar centre is offset from the icon centre by half the icon (8) plus
                        // 2.5, so by 10.5 units.
                        renderGaugeBar(poseStack, camera, anchor, startX + i * AURA_ICON_SPACING,
                                plateTop + AURA_ICON_SIZE / 2.0F + 2.5F, iconScale, shown.get(i), aura, pt);
                    }
                }
            }

            bufferSource.m_109911_();
            // Restores culling, which was disabled only for this plate and icon pass.
            RenderSystem.enableCull();
        }

        // Restores depth writes and blending to their defaults after both passes.
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    /**
     * Returns true when the camera eye is within the 0.001 threshold of the point. Otherwise it
     * casts a ray that hits block collision shapes and ignores fluids. The point counts as visible
     * if nothing is hit or the hit lies no nearer than the target minus a 0.05 tolerance.
     */
    private static boolean visibleFromCamera(Minecraft minecraft, Camera camera, Vec3 worldPosition) {
        Vec3 eye = camera.m_90583_();
        if (eye.m_82557_(worldPosition) < 0.001) {
            return true;
        }

        HitResult hit = minecraft.f_91073_.m_45547_(new ClipContext(
                eye,
                worldPosition,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                minecraft.f_91074_
        ));
        return hit.m_6662_() == HitResult.Type.MISS || eye.m_82557_(hit.m_82450_()) >= eye.m_82557_(worldPosition) - 0.05;
    }

    /**
     * Moves to the position relative to the camera, applies the camera orientation, and scales
     * with x and y negated. It centres the text by half of font.m_92895_. A dark copy offset by
     * 0.7 that carries the text's alpha is drawn before the coloured text.
     */
    static void renderText(PoseStack poseStack,
                           Camera camera,
                           MultiBufferSource bufferSource,
                           String text,
                           int color,
                           Vec3 pos,
                           float scale,
                           Font.DisplayMode display) {
        Font font = Minecraft.m_91087_().f_91062_;
        Vec3 cam = camera.m_90583_();
        poseStack.m_85836_();
        poseStack.m_85837_(pos.f_82479_ - cam.f_82479_, pos.f_82480_ - cam.f_82480_, pos.f_82481_ - cam.f_82481_);
        poseStack.m_252781_(camera.m_253121_());
        poseStack.m_85841_(-scale, -scale, scale);

        float x = -font.m_92895_(text) / 2.0F;
        font.m_271703_(text, x + 0.7F, 0.7F, withAlpha(0xFF101018, color >>> 24), false, poseStack.m_85850_().m_252922_(), bufferSource, display, 0, 15728880);
        font.m_271703_(text, x, 0.0F, color, false, poseStack.m_85850_().m_252922_(), bufferSource, display, 0, 15728880);

        poseStack.m_85849_();
    }

    /**
     * Draws a square of the given size centred at (offsetX, offsetY) in the billboard's scaled
     * space, with UVs spanning the whole texture. It is sent immediately through the Tesselator
     * rather than queued in the buffer source.
     */
    static void renderIcon(PoseStack poseStack,
                           Camera camera,
                           ResourceLocation icon,
                           Vec3 anchor,
                           float offsetX,
                           float offsetY,
                           float scale,
                           float size) {
        Vec3 cam = camera.m_90583_();
        poseStack.m_85836_();
        poseStack.m_85837_(anchor.f_82479_ - cam.f_82479_, anchor.f_82480_ - cam.f_82480_, anchor.f_82481_ - cam.f_82481_);
        poseStack.m_252781_(camera.m_253121_());
        poseStack.m_85841_(-scale, -scale, scale);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float half = size / 2.0F;
        float left = offsetX - half;
        float right = offsetX + half;
        float top = offsetY - half;
        float bottom = offsetY + half;

        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, icon);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        buffer.m_252986_(matrix, left, bottom, 0.0F).m_7421_(0.0F, 1.0F).m_5752_();
        buffer.m_252986_(matrix, right, bottom, 0.0F).m_7421_(1.0F, 1.0F).m_5752_();
        buffer.m_252986_(matrix, right, top, 0.0F).m_7421_(1.0F, 0.0F).m_5752_();
        buffer.m_252986_(matrix, left, top, 0.0F).m_7421_(0.0F, 0.0F).m_5752_();
        BufferUploader.m_231202_(buffer.m_231175_());

        poseStack.m_85849_();
    }

    /**
     * A bar is 14 units wide and 2.5 units tall in the same scaled space as the icons.
     */
    private static final float AURA_BAR_HALF_WIDTH = 7.0F;
    private static final float AURA_BAR_HALF_HEIGHT = 1.25F;

    /**
     * Arrays shorter than the element's ordinal get no bar. The gauge drains linearly from its
     * snapshot as gauge − rate × elapsed, floored at 0, and is divided by max, with max floored at
     * 0.0001 against division by zero. Example: gauge 2, rate 0.01, 50 ticks and max 2 give 1.5 /
     * 2 = 0.75, so the fill ends 10.5 units from the left.
     */
    private static void renderGaugeBar(PoseStack poseStack, Camera camera, Vec3 anchor, float offsetX, float offsetY,
                                       float scale, Element element, AuraView aura, float pt) {
        int index = element.ordinal();
        if (index >= aura.gauge.length) {
            return;
        }
        // Adding the partial tick lets the bar shrink smoothly between ticks.
        float elapsed = (clientTick - aura.updatedAt) + pt;
        float current = Math.max(0.0F, aura.gauge[index] - aura.rate[index] * elapsed);
        float fill = Mth.m_14036_(current / Math.max(0.0001F, aura.max[index]), 0.0F, 1.0F);

        Vec3 cam = camera.m_90583_();
        poseStack.m_85836_();
        poseStack.m_85837_(anchor.f_82479_ - cam.f_82479_, anchor.f_82480_ - cam.f_82480_, anchor.f_82481_ - cam.f_82481_);
        poseStack.m_252781_(camera.m_253121_());
        poseStack.m_85841_(-scale, -scale, scale);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float left = offsetX - AURA_BAR_HALF_WIDTH;
        float right = offsetX + AURA_BAR_HALF_WIDTH;
        float top = offsetY - AURA_BAR_HALF_HEIGHT;
        float bottom = offsetY + AURA_BAR_HALF_HEIGHT;
        int color = element.color();
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;

        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        // Both quads go in one batch: a dark background at alpha 170, then the element-coloured
        // fill at alpha 235, set at z −0.01 so it differs in depth from the background.
        int translucency = 170;
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        buffer.m_252986_(matrix, left, bottom, 0.0F).m_6122_(16, 16, 24, translucency).m_5752_();
        buffer.m_252986_(matrix, right, bottom, 0.0F).m_6122_(16, 16, 24, translucency).m_5752_();
        buffer.m_252986_(matrix, right, top, 0.0F).m_6122_(16, 16, 24, translucency).m_5752_();
        buffer.m_252986_(matrix, left, top, 0.0F).m_6122_(16, 16, 24, translucency).m_5752_();

        float fillRight = left + (right - left) * fill;
        buffer.m_252986_(matrix, left, bottom, -0.01F).m_6122_(red, green, blue, 235).m_5752_();
        buffer.m_252986_(matrix, fillRight, bottom, -0.01F).m_6122_(red, green, blue, 235).m_5752_();
        buffer.m_252986_(matrix, fillRight, top, -0.01F).m_6122_(red, green, blue, 235).m_5752_();
        buffer.m_252986_(matrix, left, top, -0.01F).m_6122_(red, green, blue, 235).m_5752_();
        BufferUploader.m_231202_(buffer.m_231175_());

        poseStack.m_85849_();
    }

    /**
     * Replaces the top byte of rgb. alpha must already lie in 0–255, which the callers here ensure
     * by clamping or by passing a shifted byte.
     */
    private static int withAlpha(int rgb, int alpha) {
        return alpha << 24 | rgb & 0x00FFFFFF;
    }

    /**
     * Bit n selects the element with ordinal n. Results follow Element.values() order, and bits
     * beyond the element count are ignored.
     */
    private static List<Element> elementsFromMask(int mask) {
        List<Element> result = new ArrayList<>();
        for (Element element : Element.values()) {
            if ((mask & 1 << element.ordinal()) != 0) {
                result.add(element);
            }
        }
        return result;
    }

    private static int recentTexts(int entityId) {
        int result = 0;
        for (FloatingText text : TEXTS) {
            // texts younger than 12 ticks on the same entity count as recent
            if (text.entityId == entityId && text.age < 12) {
                result++;
            }
        }
        // Capped at 7, so a damage number is raised by at most 7 × 0.22 = 1.54 and a reaction
        // label by at most 2.1.
        return Math.min(result, 7);
    }

    private static Map<Element, ResourceLocation> createAuraIcons() {
        // An EnumMap keeps lookups keyed by Element with no hashing, and iteration follows ordinal
        // order.
        Map<Element, ResourceLocation> icons = new EnumMap<>(Element.class);
        icons.put(Element.PYRO, new ResourceLocation("elemental_reactions", "textures/aura/pyro.png"));
        icons.put(Element.HYDRO, new ResourceLocation("elemental_reactions", "textures/aura/aqua.png"));
        icons.put(Element.CRYO, new ResourceLocation("elemental_reactions", "textures/aura/glacius.png"));
        icons.put(Element.ELECTRO, new ResourceLocation("elemental_reactions", "textures/aura/raijin.png"));
        icons.put(Element.ANEMO, new ResourceLocation("elemental_reactions", "textures/aura/wind.png"));
        icons.put(Element.GEO, new ResourceLocation("elemental_reactions", "textures/aura/terra_stone.png"));
        icons.put(Element.DENDRO, new ResourceLocation("elemental_reactions", "textures/aura/terra_growth.png"));
        icons.put(Element.LUMINA, new ResourceLocation("elemental_reactions", "textures/aura/lumina.png"));
        icons.put(Element.BLOOD, new ResourceLocation("elemental_reactions", "textures/aura/blood.png"));
        icons.put(Element.ENDER, new ResourceLocation("elemental_reactions", "textures/aura/ender.png"));
        return icons;
    }

    /**
     * Arrays are indexed by Element ordinal; updatedAt is in clientTick units.
     */
    private record AuraView(int mask, long updatedAt, float[] gauge, float[] rate, float[] max) {
    }

    /**
     * Everything is fixed at creation except age, which only tickAndExpired changes.
     */
    private static final class FloatingText {
        private final int entityId;
        private final String text;
        private final int color;
        private final float offsetX;
        private final float offsetY;
        private final int lifetime;
        private final float scale;
        private int age;

        private FloatingText(int entityId, String text, int color, float offsetX, float offsetY, int lifetime, float scale) {
            this.entityId = entityId;
            this.text = text;
            this.color = color;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.lifetime = lifetime;
            this.scale = scale;
        }

        /**
         * Increments first, so a 28-tick text is removed on its 28th tick and is drawn at most 27
         * frames-worth of ages (0 to 27).
         */
        private boolean tickAndExpired() {
            age++;
            return age >= lifetime;
        }
    }
}
