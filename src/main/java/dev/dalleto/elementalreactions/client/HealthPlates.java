/*
 * Tracks per-mob plate state on the client and draws health plates in world space. Reported data
 * arrives through setInfo into INFO, keyed by entity id. clientTick runs once per tick: it creates
 * or drops Plate entries in PLATES for the eligible mobs in range and advances each plate's damage
 * trail and fade alpha. render then reads both maps for one entity, draws the bar, trail, shield
 * strip and level label, and returns the vertical room it used so callers can stack further
 * elements. Both maps and the tick counter are static and shared, so render draws nothing until
 * clientTick has built a plate.
 */
package dev.dalleto.elementalreactions.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.dalleto.elementalreactions.compat.CustomNpcCompat;
import dev.dalleto.elementalreactions.config.ClientConfig;
import dev.dalleto.elementalreactions.reaction.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Client side health plates: damage trail tracking, visibility fading and rendering
 * of the plates in three styles.
 */
public final class HealthPlates {

    /**
     * Number of ticks the trail stays put after a hit before it starts draining toward current
     * health.
     */
    private static final int HOLD_TICKS = 12;
    /**
     * A plate stays shown for this many ticks after the latest health drop, even when the mob is
     * not looked at.
     */
    private static final int VISIBLE_TICKS_AFTER_HIT = 100;
    /**
     * Kept squared because it is compared against the squared distance from m_20280_, so no square
     * root is needed.
     */
    private static final double TRACK_RANGE_SQ = 64.0 * 64.0;
    /** Reach for the crosshair target. */
    private static final double LOOK_RANGE = 32.0;

    /**
     * Styles at 2 and above get the widest bar, the side diamonds and the longest show range.
     */
    private static final int NORMAL_STYLE = 0;
    private static final int ELITE_STYLE = 1;

    /** plateHeight shifts the plate vertically. */
    private record Info(int level, int style, int shieldElement, float shield, float shieldMax, float plateHeight) {
    }

    /**
     * Mutable per-mob animation state, created on first sighting and discarded once the mob leaves
     * the tracked set. The prev fields hold last tick's values so render can interpolate between
     * ticks.
     */
    private static final class Plate {
        /**
         * A negative value means no sample yet; update seeds health and trail from the first
         * reading.
         */
        private float lastHealth = -1f;
        private float trail;
        private float prevTrail;
        private float prevHealth;
        private long holdUntil;
        /**
         * Starts far in the past so a fresh plate does not count as recently hit.
         */
        private long lastDamage = -100_000L;
        /**
         * Fade opacity from 0 to 1, eased each tick toward 1 while shown and toward 0 otherwise.
         */
        private float alpha;
    }

    /**
     * Filled only through setInfo; every 200 ticks it drops ids that the level no longer resolves.
     */
    private static final Map<Integer, Info> INFO = new HashMap<>();
    /**
     * Rebuilt each tick so it holds only the mobs accepted in the latest scan.
     */
    private static final Map<Integer, Plate> PLATES = new HashMap<>();
    /**
     * Client tick counter; the hold windows, visibility windows and staggered work all compare
     * against it.
     */
    private static long tick;
    /**
     * A value of -1 means no mob is under the crosshair.
     */
    private static int lookTarget = -1;

    private HealthPlates() {
    }

    /** Stores the reported plate data for an entity; an entry with nothing to show is dropped. */
    public static void setInfo(int entityId, int level, int style, int shieldElement, float shield, float shieldMax, float plateHeight) {
        // An entry is removed only when every field is empty: level and style non-positive,
        // shieldElement negative and plateHeight within 0.001 of zero. Shield amounts alone do not
        // keep an entry.
        if (level <= 0 && style <= 0 && shieldElement < 0 && Math.abs(plateHeight) < 0.001f) {
            INFO.remove(entityId);
            return;
        }
        INFO.put(entityId, new Info(level, style, shieldElement, shield, shieldMax, plateHeight));
    }

    public static float heightOffset(int entityId) {
        Info info = INFO.get(entityId);
        return info == null ? 0f : info.plateHeight;
    }

    /**
     * Uses the same 0.02 cutoff as render, and returns a new list that the caller may change.
     */
    public static List<Integer> activeIds() {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Plate> entry : PLATES.entrySet()) {
            if (entry.getValue().alpha > 0.02f) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /**
     * Must be called once per client tick, because tick drives the holds, the visibility windows
     * and the staggered look and prune work.
     */
    public static void clientTick(Minecraft mc) {
        tick++;
        // Without both client objects, all state is dropped, including reported info, so stale
        // plates do not carry over.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            PLATES.clear();
            INFO.clear();
            lookTarget = -1;
            return;
        }
        // Turning plates off keeps INFO, so reported data survives turning them back on.
        if (!ClientConfig.HEALTH_PLATES.get()) {
            PLATES.clear();
            lookTarget = -1;
            return;
        }
        // The look ray runs every other tick, so lookTarget can lag by up to one tick.
        if (tick % 2 == 0) {
            updateLookTarget(mc);
        }
        // INFO is pruned only every 200 ticks, while PLATES is pruned every tick below.
        if (tick % 200 == 0) {
            INFO.keySet().removeIf(id -> mc.f_91073_.m_6815_(id) == null);
        }
        // Ids accepted this tick; any other entry in PLATES is removed after the loop.
        Set<Integer> seen = new HashSet<>();
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (!(entity instanceof Mob mob) || entity == mc.f_91074_) {
                continue;
            }
            if (entity.m_20280_(mc.f_91074_) > TRACK_RANGE_SQ || !eligible(mc, mob)) {
                continue;
            }
            int id = entity.m_19879_();
            seen.add(id);
            Plate plate = PLATES.computeIfAbsent(id, key -> new Plate());
            update(mc, mob, plate, INFO.get(id));
        }
        // Drops plates for mobs that left range, became ineligible or are no longer in the level.
        PLATES.keySet().retainAll(seen);
    }

    /**
     * Rejects mobs for which m_20145_ is true, and tamables for which m_21830_ is true for the
     * local player. Otherwise a mob qualifies if it has reported info, is a custom NPC, or the
     * vanilla-mobs setting is on.
     */
    private static boolean eligible(Minecraft mc, Mob mob) {
        if (mob.m_20145_()) {
            return false;
        }
        if (mob instanceof TamableAnimal pet && pet.m_21830_(mc.f_91074_)) {
            return false;
        }
        return INFO.containsKey(mob.m_19879_())
                || CustomNpcCompat.isCustomNpc(mob)
                || ClientConfig.HEALTH_PLATES_VANILLA_MOBS.get();
    }

    /**
     * Per-tick trail and fade step. Example with maxHealth 20 and a drop from 20 to 14: the trail
     * holds at 20 for 12 ticks, then each tick falls by max(0.3, 16% of the gap), so 6 → 5.04 →
     * 4.23. Below a gap of 1.875 it falls a flat 0.3 per tick until it reaches 14.
     */
    private static void update(Minecraft mc, Mob mob, Plate plate, Info info) {
        // Floored at 0.01 so the ratios computed from it never divide by zero.
        float maxHealth = Math.max(0.01f, mob.m_21233_());
        float current = Mth.m_14036_(mob.m_21223_(), 0f, maxHealth);
        boolean dead = !mob.m_6084_() || mob.f_20919_ > 0 || current <= 0f || CustomNpcCompat.isKilled(mob);
        // The first sample seeds both values, so a new plate shows no false trail.
        if (plate.lastHealth < 0f) {
            plate.lastHealth = current;
            plate.trail = current;
        }
        // The 0.001 tolerance ignores float noise. On a drop, the trail rises to the pre-hit
        // health or keeps a higher value, so quick hits extend one trail, and the hold restarts.
        if (current < plate.lastHealth - 0.001f) {
            plate.lastDamage = tick;
            plate.trail = Math.max(plate.trail, plate.lastHealth);
            plate.holdUntil = tick + HOLD_TICKS;
        } else if (current > plate.lastHealth + 0.001f) {
            plate.trail = current;
        }
        // The prev values are saved before the decay step, so render interpolates from last tick's
        // values to this tick's.
        plate.prevHealth = plate.lastHealth;
        plate.lastHealth = current;
        plate.prevTrail = plate.trail;
        if (tick > plate.holdUntil && plate.trail > current) {
            plate.trail = Math.max(current, plate.trail - Math.max(maxHealth * 0.015f, (plate.trail - current) * 0.16f));
        }
        // Guarantees the trail is never below current health.
        if (plate.trail < current) {
            plate.trail = current;
        }
        int style = info == null ? NORMAL_STYLE : info.style;
        double distSqr = mob.m_20280_(mc.f_91074_);
        // Shown when looked at, when hit within the last 100 ticks, or at style 1 within 24 units
        // and style 2 and above within 48 units (both compared squared).
        boolean shown = mob.m_19879_() == lookTarget
                || tick - plate.lastDamage <= VISIBLE_TICKS_AFTER_HIT
                || style >= 1 && distSqr <= (style >= 2 ? 48.0 * 48.0 : 24.0 * 24.0);
        float target = !dead && shown ? 1f : 0f;
        // Dead mobs lose their plate at once instead of fading out.
        if (dead) {
            plate.alpha = 0f;
        } else {
            // Closes 30% of the remaining gap per tick: from 0, alpha goes 0.3, 0.51, 0.657 and so
            // on.
            plate.alpha += (target - plate.alpha) * 0.30f;
        }
        // Snaps to 0 below the cutoff so the fade, which would never reach 0 on its own, ends and
        // activeIds stops listing the plate.
        if (target == 0f && plate.alpha < 0.02f) {
            plate.alpha = 0f;
        }
    }

    /** Picks the mob under the crosshair within LOOK_RANGE, unless a block is in the way. */
    private static void updateLookTarget(Minecraft mc) {
        // Cleared first so every early return leaves no target.
        lookTarget = -1;
        LocalPlayer player = mc.f_91074_;
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1f);
        Vec3 end = eye.m_82549_(look.m_82490_(LOOK_RANGE));
        AABB reach = player.m_20191_().m_82369_(look.m_82490_(LOOK_RANGE)).m_82400_(1.0);
        EntityHitResult hit = ProjectileUtil.m_37287_(
                player, eye, end, reach,
                entity -> !entity.m_5833_() && entity.m_6087_() && entity instanceof Mob,
                LOOK_RANGE * LOOK_RANGE);
        if (hit == null) {
            return;
        }
        // The block ray uses the same segment. The mob wins only if the ray hits no block or the
        // block lies farther from the eye than the mob hit, compared as squared distances.
        HitResult block = mc.f_91073_.m_45547_(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (block.m_6662_() == HitResult.Type.MISS || eye.m_82557_(block.m_82450_()) > eye.m_82557_(hit.m_82450_())) {
            lookTarget = hit.m_82443_().m_19879_();
        }
    }

    /**
     * Draws the plate at the anchor and returns the vertical offset it takes up,
     * in icon units, scaled by its fade.
     */
    public static float render(PoseStack poseStack, Camera camera, MultiBufferSource.BufferSource buffer,
            LivingEntity entity, Vec3 base, float scale, float iconScale, float partialTick) {
        // Plates faded below 0.02 return 0 and take no stacking space.
        Plate plate = PLATES.get(entity.m_19879_());
        if (plate == null || plate.alpha < 0.02f) {
            return 0f;
        }
        Info info = INFO.get(entity.m_19879_());
        float alpha = plate.alpha;
        int style = info == null ? NORMAL_STYLE : info.style;
        boolean isLook = entity.m_19879_() == lookTarget;
        // Neutral mobs get a green fill instead of red; style 2 and above then overrides either
        // with a deeper red.
        boolean neutral = !(entity instanceof Enemy) && !CustomNpcCompat.isCustomNpc(entity) && info == null;
        float barWidth = style >= 2 ? 104f : style == 1 ? 84f : 68f;
        float barHeight = style >= 2 ? 7f : style == 1 ? 6f : 5f;
        float corner = barHeight * 0.5f;
        // shieldElement must be a valid Element index above 0, so index 0 never draws a shield.
        boolean hasShield = info != null && info.shieldElement > 0
                && info.shieldElement < Element.values().length && info.shield > 0.01f && info.shieldMax > 0f;
        float shieldHeight = 3.5f;
        // The shield strip runs from -shieldHeight to 0, with the bar 1.5 above it. Example at
        // style 1: bottom = -5 and top = -11; negative y is upward after the flipped scale below.
        float bottom = hasShield ? -(shieldHeight + 1.5f) : 0f;
        float top = bottom - barHeight;
        float left = -barWidth / 2f;
        float right = barWidth / 2f;
        float maxHealth = Math.max(0.01f, entity.m_21233_());
        // Health is interpolated by partialTick, then normalised and clamped to 0..1.
        float frac = Mth.m_14036_(Mth.m_14179_(partialTick, plate.prevHealth, plate.lastHealth) / maxHealth, 0f, 1f);
        float trailFrac = Mth.m_14036_(Mth.m_14179_(partialTick, plate.prevTrail, plate.trail) / maxHealth, 0f, 1f);
        // The trail is never drawn shorter than the fill.
        trailFrac = Math.max(trailFrac, frac);
        float fillX = left + barWidth * frac;
        // Used as clipX when a shape must draw whole, since it lies right of every hexagon point.
        float marginX = right + 10f;
        int hr = 224;
        int hg = 56;
        int hb = 52;
        if (neutral) {
            hr = 112;
            hg = 196;
            hb = 96;
        }
        if (style >= 2) {
            hr = 205;
            hg = 36;
            hb = 60;
        }
        Vec3 camPos = camera.m_90583_();
        // The pose is moved to the anchor relative to the camera and turned to the camera's
        // rotation, and negative x and y scaling makes the plate face the viewer.
        poseStack.m_85836_();
        poseStack.m_85837_(base.f_82479_ - camPos.f_82479_, base.f_82480_ - camPos.f_82480_, base.f_82481_ - camPos.f_82481_);
        poseStack.m_252781_(camera.m_253121_());
        poseStack.m_85841_(-scale, -scale, scale);
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder tess = Tesselator.m_85913_().m_85915_();
        // All quads share one buffer uploaded once below. Call order is draw order: border, dark
        // backing, yellow trail, health fill, then highlight.
        tess.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        if (style >= 2) {
            float centerY = (top + bottom) * 0.5f;
            diamond(tess, mat, left - 1.5f, centerY, barHeight * 0.85f, 255, 214, 100, scaleAlpha(255, alpha));
            diamond(tess, mat, right + 1.5f, centerY, barHeight * 0.85f, 255, 214, 100, scaleAlpha(255, alpha));
        }
        if (isLook) {
            hex(tess, mat, left - 1.5f, right + 1.5f, top - 1.5f, bottom + 1.5f, corner + 0.5f, marginX, 255, 226, 110, scaleAlpha(255, alpha));
        } else if (style >= 2) {
            hex(tess, mat, left - 1.5f, right + 1.5f, top - 1.5f, bottom + 1.5f, corner + 0.5f, marginX, 255, 196, 72, scaleAlpha(235, alpha));
        } else if (style == 1) {
            hex(tess, mat, left - 1.1f, right + 1.1f, top - 1.1f, bottom + 1.1f, corner + 0.4f, marginX, 214, 176, 82, scaleAlpha(210, alpha));
        }
        hex(tess, mat, left, right, top, bottom, corner, marginX, 20, 18, 26, scaleAlpha(225, alpha));
        // The trail is drawn before the fill, so only the part past the fill stays visible.
        hex(tess, mat, left, right, top, bottom, corner, left + barWidth * trailFrac, 255, 220, 96, scaleAlpha(250, alpha));
        hex(tess, mat, left, right, top, bottom, corner, fillX, hr, hg, hb, scaleAlpha(255, alpha));
        // A flat strip (inset 0) across the top of the filled part gives a faint white sheen.
        hex(tess, mat, left + corner, right - corner, top + 0.6f, top + barHeight * 0.36f, 0f, fillX, 255, 255, 255, scaleAlpha(55, alpha));
        if (hasShield) {
            Element element = Element.values()[info.shieldElement];
            float shieldFrac = Mth.m_14036_(info.shield / info.shieldMax, 0f, 1f);
            int rgb = element.color();
            float shieldCorner = shieldHeight * 0.5f;
            hex(tess, mat, left, right, -shieldHeight, 0f, shieldCorner, marginX, 20, 18, 26, scaleAlpha(225, alpha));
            hex(tess, mat, left, right, -shieldHeight, 0f, shieldCorner, left + barWidth * shieldFrac,
                    (rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, scaleAlpha(250, alpha));
        }
        // The buffer is uploaded before popping the pose; the icon and label then draw through
        // their own calls.
        BufferUploader.m_231202_(tess.m_231175_());
        poseStack.m_85849_();
        if (hasShield) {
            ResourceLocation icon = ClientIndicators.AURA_ICONS.get(Element.values()[info.shieldElement]);
            if (icon != null) {
                ClientIndicators.renderIcon(poseStack, camera, icon, base, left - 8f, -shieldHeight / 2f, scale, 9f);
            }
        }
        // Labels stack upward from just above the bar, each taking 12.5 units. Example at style 0
        // with no shield or level: top = -5 and belowHealthBar = -7.5, so the method returns -18.5
        // × scale/iconScale × alpha.
        float belowHealthBar = top - 2.5f;
        if (info != null && info.level > 0) {
            label(poseStack, camera, buffer, I18n.m_118938_("hud.elemental_reactions.level", info.level),
                    levelColor(), alpha, base, belowHealthBar, scale, 1.2f);
            belowHealthBar -= 12.5f;
        }
        // The return value is negative (upward in plate space), converted to icon units and shrunk
        // by the fade so stacked elements slide in smoothly.
        return (belowHealthBar - 11f) * (scale / iconScale) * alpha;
    }

    /**
     * A leading # is allowed. A missing or unparsable setting falls back to a fixed color, and the
     * mask keeps 24 bits so label can add alpha.
     */
    private static int levelColor() {
        try {
            String hex = ClientConfig.LEVEL_TEXT_COLOR.get().trim();
            if (hex.startsWith("#")) {
                hex = hex.substring(1);
            }
            return Integer.parseInt(hex, 16) & 0xFFFFFF;
        } catch (RuntimeException ignored) {
            return 0x7CFF6B;
        }
    }

    /**
     * `above` is converted to world height by scale and shifted by 9 text units, and the text is
     * centred on its half width. SEE_THROUGH mode keeps the label visible through blocks.
     */
    private static void label(PoseStack poseStack, Camera camera, MultiBufferSource.BufferSource buffer,
            String text, int rgb, float alpha, Vec3 base, float above, float scale, float factor) {
        Font font = Minecraft.m_91087_().f_91062_;
        FormattedCharSequence line = Component.m_237113_(text).m_130948_(Style.f_131099_.m_131136_(true)).m_7532_();
        float n = scale * factor;
        Vec3 pos = base.m_82520_(0, -above * scale + 9.0 * n, 0);
        Vec3 camPos = camera.m_90583_();
        poseStack.m_85836_();
        poseStack.m_85837_(pos.f_82479_ - camPos.f_82479_, pos.f_82480_ - camPos.f_82480_, pos.f_82481_ - camPos.f_82481_);
        poseStack.m_252781_(camera.m_253121_());
        poseStack.m_85841_(-n, -n, n);
        float half = -font.m_92724_(line) / 2f;
        // Alpha is clamped before it is packed into the top byte of the color.
        int color = ((int) (255f * Mth.m_14036_(alpha, 0f, 1f)) << 24) | (rgb & 0xFFFFFF);
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        font.m_272191_(line, half, 0f, color, false, mat, buffer, Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0);
        poseStack.m_85849_();
    }

    /**
     * Emits one quad with its four corners at left, below, right and above the centre, giving a
     * rhombus of radius r.
     */
    private static void diamond(BufferBuilder tess, Matrix4f mat,
            float cx, float cy, float r, int red, int green, int blue, int alpha) {
        tess.m_252986_(mat, cx - r, cy, 0).m_6122_(red, green, blue, alpha).m_5752_();
        tess.m_252986_(mat, cx, cy + r, 0).m_6122_(red, green, blue, alpha).m_5752_();
        tess.m_252986_(mat, cx + r, cy, 0).m_6122_(red, green, blue, alpha).m_5752_();
        tess.m_252986_(mat, cx, cy - r, 0).m_6122_(red, green, blue, alpha).m_5752_();
    }

    /**
     * Clamped so a faded value always stays within one color channel.
     */
    private static int scaleAlpha(int base, float alpha) {
        return Mth.m_14045_((int) (base * alpha), 0, 255);
    }

    /** Pointy-ended hexagon clipped to the part left of clipX, drawn as a fan of degenerate quads. */
    private static void hex(BufferBuilder tess, Matrix4f mat,
            float l, float r, float t, float b, float inset, float clipX, int red, int green, int blue, int alpha) {
        // Six points in order: left tip, top edge, right tip, bottom edge.
        float m = (t + b) * 0.5f;
        float[][] pts = {
                {l, m}, {l + inset, t}, {r - inset, t}, {r, m}, {r - inset, b}, {l + inset, b}
        };
        List<float[]> poly = new ArrayList<>(8);
        // Clips the convex outline against the half-plane x <= clipX. Inside points are kept, and
        // a crossing point is inserted wherever an edge enters or leaves, giving at most 7 points.
        for (int i = 0, n = pts.length; i < n; i++) {
            float[] current = pts[i];
            float[] prev = pts[(i + n - 1) % n];
            boolean currentInside = current[0] <= clipX;
            boolean prevInside = prev[0] <= clipX;
            if (currentInside) {
                if (!prevInside) {
                    poly.add(crossing(prev, current, clipX));
                }
                poly.add(current);
            } else if (prevInside) {
                poly.add(crossing(prev, current, clipX));
            }
        }
        // If clipX is at or left of the left tip, nothing remains to draw, as at zero health.
        if (poly.size() < 3) {
            return;
        }
        float[] first = poly.get(0);
        // Fans triangles from the first point; each triangle goes out as a quad with its third
        // vertex repeated, since the buffer is in QUADS mode.
        for (int i = 1; i < poly.size() - 1; i++) {
            float[] second = poly.get(i);
            float[] third = poly.get(i + 1);
            tess.m_252986_(mat, first[0], first[1], 0).m_6122_(red, green, blue, alpha).m_5752_();
            tess.m_252986_(mat, second[0], second[1], 0).m_6122_(red, green, blue, alpha).m_5752_();
            tess.m_252986_(mat, third[0], third[1], 0).m_6122_(red, green, blue, alpha).m_5752_();
            tess.m_252986_(mat, third[0], third[1], 0).m_6122_(red, green, blue, alpha).m_5752_();
        }
    }

    /**
     * Finds y at clipX by linear interpolation. A near-vertical edge uses from's y to avoid
     * dividing by zero.
     */
    private static float[] crossing(float[] from, float[] to, float clipX) {
        float dx = to[0] - from[0];
        float t = Math.abs(dx) < 1.0E-5f ? 0f : (clipX - from[0]) / dx;
        return new float[]{clipX, from[1] + (to[1] - from[1]) * t};
    }
}
