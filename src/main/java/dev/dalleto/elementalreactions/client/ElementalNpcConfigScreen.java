/*
 * Builds a four-page editor for one NPC's elemental profile, addressed by entity id, and keeps
 * every edit in a single NpcElementProfile model. Widgets for the current page are created from
 * that model. Before a page switch, most button clicks, a width and height change, or a save,
 * readModel copies that page's text boxes back into the model, clamped, so typed values outlive
 * the widgets. The screen asks the server for the profile once and keeps its boxes and main
 * buttons inactive until receive matches the entity id and load swaps in the received profile.
 * saveAndClose sends the normalized result back and returns to the previous screen.
 */
package dev.dalleto.elementalreactions.client;

import dev.dalleto.elementalreactions.compat.AttackPresets;
import dev.dalleto.elementalreactions.compat.NpcAttack;
import dev.dalleto.elementalreactions.compat.NpcElementProfile;
import dev.dalleto.elementalreactions.network.ModNetwork;
import dev.dalleto.elementalreactions.network.NpcConfigDataPacket;
import dev.dalleto.elementalreactions.network.NpcConfigSavePacket;
import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.reaction.ElementalResistance;
import dev.dalleto.elementalreactions.reaction.ResistancePresets;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Editor screen for an NPC's elemental profile, split into tabs for
 * resistances, combat settings, phases and attacks. The current values are
 * requested from the server when the screen first opens.
 */
public final class ElementalNpcConfigScreen extends Screen {

    /**
     * Resistance column geometry. With N columns the row is N*36 + (N-1)*10 wide, and
     * buildResistances centres it in the panel.
     */
    private static final int ICON_SIZE = 36;
    private static final int GAP = 10;
    /**
     * Percent bounds for the resistance boxes, derived from the fraction limits in
     * ElementalResistance. percent() and the scroll handler both bound values to this range.
     */
    private static final double MIN_PERCENT = ElementalResistance.MIN * 100.0;
    private static final double MAX_PERCENT = ElementalResistance.MAX * 100.0;

    /**
     * Elements offered by the cycle buttons: EDITOR_ORDER without PHYSICAL, filled once by the
     * static block. cycleElement and cycleAttackElement build their orders from this list, so they
     * never produce PHYSICAL's ordinal. The resistances page still shows every EDITOR_ORDER
     * element.
     */
    private static final List<Element> CHOICES = new ArrayList<>();

    static {
        for (Element element : ClientElementIcons.EDITOR_ORDER) {
            if (element != Element.PHYSICAL) {
                CHOICES.add(element);
            }
        }
    }

    /**
     * previous is the screen restored on cancel and after saving. entityId both addresses the
     * config request and filters incoming data in receive.
     */
    private final Screen previous;
    private final int entityId;
    /**
     * Resistance boxes keyed by element. The map is non-empty only after the resistances page has
     * been built, which is how readModel and the guard in m_7856_ know that page's edits are
     * pending.
     */
    private final Map<Element, EditBox> boxes = new EnumMap<>(Element.class);

    /**
     * Working profile. It starts as a placeholder built from null, and load replaces the whole
     * object when server data arrives. Every page reads from and writes into this one object.
     */
    private NpcElementProfile model = new NpcElementProfile(null);
    /** 0 = resistances, 1 = combat, 2 = phases, 3 = attacks. */
    private int page;

    /** Index of the resistance preset currently shown. */
    private int presetIndex;
    /**
     * Combat-page boxes. They are null on other pages, so readModel and setWidgetsActive skip
     * them.
     */
    private EditBox levelBox;
    private EditBox unitsBox;
    private EditBox shieldHpBox;
    private EditBox plateHeightBox;
    /**
     * Parallel per-row lists: entry i belongs to model.phases index i, and readModel walks both
     * lists together.
     */
    private final List<EditBox> phaseValueBoxes = new ArrayList<>();
    private final List<EditBox> phaseShieldBoxes = new ArrayList<>();
    /**
     * The 15 numeric boxes of the selected attack, in the fixed order that readAttack reads by
     * position: six from column 1, then nine from column 2.
     */
    private final List<EditBox> attackBoxes = new ArrayList<>();
    /**
     * Index into model.attacks of the attack whose fields are shown. buildAttacks bounds it to the
     * list, and removing an attack shifts chain references relative to it.
     */
    private int selectedAttack;
    /** Last-applied attack preset; -1 before any was applied. */
    private int attackPresetIndex = -1;

    private Button previousPreset;
    private Button nextPreset;
    private Button resetButton;
    private Button saveButton;
    /**
     * Set only by load. It gates saving, scroll editing, widget activity and the loading footer.
     */
    private boolean loaded;
    /**
     * Makes the config request go out once per screen instance, even when m_7856_ runs more than
     * once.
     */
    private boolean requested;
    /**
     * Name from the server data. Blank selects the grey "unlinked" label and hides the sync
     * footer.
     */
    private String linkedName = "";

    /**
     * Layout computed in m_7856_ and reused by rendering and hit tests. startX, iconY and boxY are
     * only set when the resistances page is built.
     */
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    private int startX;
    private int iconY;
    private int boxY;

    public ElementalNpcConfigScreen(final Screen previous, final int entityId) {
        super(Component.m_237115_("gui.elemental_reactions.editor.title"));
        this.previous = previous;
        this.entityId = entityId;
    }

    /**
     * Lays out the panel, the page tabs, the current page's widgets and the save and cancel
     * buttons, all from the model.
     */
    @Override
    protected void m_7856_() {
        if (!this.boxes.isEmpty() || this.levelBox != null) {
            // A re-initialization rebuilds the panel; keep the edits the
            // player already made.
            this.readModel();
        }
        // Panel size is the window minus a 12px margin on each side, held between 560 and 620 wide
        // and between 290 and 330 high. A 900-wide window gives min(620, max(560, 876)) = 620. A
        // 500-wide window gives 560, wider than the window, so panelLeft becomes (500-560)/2 =
        // -30.
        this.panelWidth = Math.min(620, Math.max(560, this.f_96543_ - 24));
        this.panelHeight = Math.min(330, Math.max(290, this.f_96544_ - 24));
        this.panelLeft = (this.f_96543_ - this.panelWidth) / 2;
        this.panelTop = (this.f_96544_ - this.panelHeight) / 2;
        // Drops every reference to widgets of the previous layout, so readModel and
        // setWidgetsActive only touch boxes built below for the current page.
        this.boxes.clear();
        this.phaseValueBoxes.clear();
        this.phaseShieldBoxes.clear();
        this.attackBoxes.clear();
        this.levelBox = null;
        this.unitsBox = null;
        this.shieldHpBox = null;
        this.plateHeightBox = null;
        this.previousPreset = null;
        this.nextPreset = null;
        this.resetButton = null;
        String[] pageKeys = {"resist", "combat", "phases", "attacks"};
        int tabWidth = 100;
        // Tabs are 100px wide with 4px gaps, starting 24px in from the panel edge. f_93623_ is set
        // false only on the tab of the current page.
        for (int i = 0; i < pageKeys.length; i++) {
            int target = i;
            Button tab = Button.m_253074_(Component.m_237115_(
                            "gui.elemental_reactions.page." + pageKeys[i]),
                    b -> this.switchPage(target))
                    .m_252987_(this.panelLeft + 24 + i * (tabWidth + 4),
                            this.panelTop + 28, tabWidth, 20).m_253136_();
            tab.f_93623_ = i != this.page;
            this.m_142416_(tab);
        }

        // Any page value other than 0, 1 or 2 builds the attacks page.
        if (this.page == 0) {
            this.buildResistances();
        } else if (this.page == 1) {
            this.buildCombat();
        } else if (this.page == 2) {
            this.buildPhases();
        } else {
            this.buildAttacks();
        }

        this.saveButton = this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.elemental_reactions.editor.save"),
                        b -> this.saveAndClose())
                .m_252987_(this.panelLeft + this.panelWidth - 232, this.panelTop + this.panelHeight - 30, 110, 22)
                .m_253136_());
        this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.elemental_reactions.editor.cancel"),
                        b -> this.m_7379_())
                .m_252987_(this.panelLeft + this.panelWidth - 114, this.panelTop + this.panelHeight - 30, 90, 22)
                .m_253136_());
        // Until load has run, the boxes and the preset, reset and save buttons built above are
        // switched off. Tabs and cycle buttons are not covered by setWidgetsActive.
        this.setWidgetsActive(this.loaded);
        if (!this.requested) {
            this.requested = true;
            ModNetwork.requestNpcConfig(this.entityId);
        }
    }

    /**
     * Copies the current page's boxes into the model before changing the page index, because the
     * new page's fields are built from the model and the old box references are cleared in
     * m_7856_.
     */
    private void switchPage(final int target) {
        this.readModel();
        this.page = target;
        this.m_232761_();
    }

    /**
     * One icon column per EDITOR_ORDER element, PHYSICAL included, centred in the panel. The
     * preset arrows sit above the columns and a percent box sits under each icon.
     */
    private void buildResistances() {
        int columns = ClientElementIcons.EDITOR_ORDER.length;
        // With 8 columns, totalWidth = 8*36 + 7*10 = 358. On a 620-wide panel startX is then
        // panelLeft + (620-358)/2 = panelLeft + 131.
        int totalWidth = columns * ICON_SIZE + (columns - 1) * GAP;
        this.startX = this.panelLeft + (this.panelWidth - totalWidth) / 2;
        this.iconY = this.panelTop + 102;
        this.boxY = this.iconY + 48;
        int presetCenter = this.panelLeft + this.panelWidth / 2;
        this.previousPreset = this.m_142416_(Button.m_253074_(Component.m_237113_("<"),
                        b -> this.cyclePreset(-1)).m_252987_(presetCenter - 120, this.panelTop + 66, 22, 20).m_253136_());
        this.nextPreset = this.m_142416_(Button.m_253074_(Component.m_237113_(">"),
                        b -> this.cyclePreset(1)).m_252987_(presetCenter + 98, this.panelTop + 66, 22, 20).m_253136_());
        for (int i = 0; i < columns; i++) {
            Element element = ClientElementIcons.EDITOR_ORDER[i];
            // Each box is 44 wide and starts 4px left of its icon, so it overhangs the 36px icon
            // by 4px on each side. The scroll handler uses the same span as its hit area.
            EditBox box = new EditBox(this.f_96547_, this.columnX(i) - 4, this.boxY, 44, 18,
                    Component.m_237115_(element.translationKey()));
            box.m_94199_(7);
            // Accepts an optional minus, up to three digits and up to two decimals after a dot or
            // comma, for example -12,5 or 150.25. Empty text is allowed so the box can be cleared;
            // percent() then reads it as 0.
            box.m_94153_(text -> text.isEmpty() || text.matches("-?\\d{0,3}([.,]\\d{0,2})?"));
            // The model stores fractions and the box shows percent, so 0.25 is shown as 25.
            box.m_94144_(format(this.model.resistance(element) * 100.0));
            this.boxes.put(element, this.m_142416_(box));
        }
        this.resetButton = this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.elemental_reactions.editor.reset"),
                        b -> {
                            // Zeroes every resistance in the model, then clears boxes before
                            // m_232761_. Any readModel that follows finds no resistance boxes and
                            // cannot copy the old texts back over the zeros.
                            this.model.setResistances(new float[Element.values().length]);
                            this.boxes.clear();
                            this.m_232761_();
                        })
                .m_252987_(this.panelLeft + 24, this.panelTop + this.panelHeight - 30, 110, 22).m_253136_());
    }

    /**
     * Combat rows are 28px apart, starting 62px below the panel top. renderCombatLabels uses the
     * same rows, so labels line up with their fields.
     */
    private int rowY(final int row) {
        return this.panelTop + 62 + row * 28;
    }

    /**
     * Combat page, in row order: level, plate style, attack element with units, shield element
     * with HP, shield weakness, plate height. Each cycle button first reads the boxes into the
     * model, so typed text survives the change.
     */
    private void buildCombat() {
        int fieldX = this.panelLeft + 190;
        this.levelBox = this.numberBox(fieldX, this.rowY(0), 70,
                Integer.toString(this.model.level), "\\d{0,4}");
        this.m_142416_(Button.m_253074_(this.styleLabel(), b -> {
            this.readModel();
            // Steps to the next PlateStyle ordinal and wraps from the last style back to the
            // first.
            this.model.style = NpcElementProfile.PlateStyle.byIndex(
                    (this.model.style.ordinal() + 1) % NpcElementProfile.PlateStyle.values().length);
            this.m_232761_();
        }).m_252987_(fieldX, this.rowY(1), 150, 20).m_253136_());

        this.m_142416_(Button.m_253074_(this.elementLabel(this.model.attackElement, false), b -> {
            this.readModel();
            this.model.attackElement = cycleElement(this.model.attackElement, false);
            this.m_232761_();
        }).m_252987_(fieldX, this.rowY(2), 150, 20).m_253136_());
        this.unitsBox = this.numberBox(fieldX + 156, this.rowY(2), 50,
                trim(this.model.attackUnits), "\\d{0,2}([.,]\\d{0,2})?");

        this.m_142416_(Button.m_253074_(this.elementLabel(this.model.shieldElement, false), b -> {
            this.readModel();
            this.model.shieldElement = cycleElement(this.model.shieldElement, false);
            this.m_232761_();
        }).m_252987_(fieldX, this.rowY(3), 150, 20).m_253136_());
        this.shieldHpBox = this.numberBox(fieldX + 156, this.rowY(3), 70,
                trim(this.model.shieldMax), "\\d{0,7}([.,]\\d{0,1})?");

        // A negative shieldWeak shows the auto label. Cycling passes allowKeep false, so the order
        // is NONE and then each CHOICES element. A value missing from that order, such as another
        // negative, gets indexOf -1 and moves to the first entry.
        Component weakLabel = this.model.shieldWeak < 0
                ? Component.m_237115_("gui.elemental_reactions.combat.auto")
                : this.elementLabel(this.model.shieldWeak, false);
        this.m_142416_(Button.m_253074_(weakLabel, b -> {
            this.readModel();
            this.model.shieldWeak = cycleElement(this.model.shieldWeak, false);
            this.m_232761_();
        }).m_252987_(fieldX, this.rowY(4), 150, 20).m_253136_());

        // Unlike the other combat boxes, the plate height filter accepts a leading minus.
        this.plateHeightBox = this.numberBox(fieldX, this.rowY(5), 70,
                trim(this.model.plateHeight), "-?\\d{0,2}([.,]\\d{0,2})?");
    }

    /**
     * One row per phase, 26px apart: trigger button, value box, attack and shield element buttons,
     * shield amount box, preset button and a remove button. Each button builds a new Phase with
     * one field changed and sets it back at its index.
     */
    private void buildPhases() {
        int rows = this.model.phases.size();
        int x = this.panelLeft + 24;
        for (int i = 0; i < rows; i++) {
            // Each row captures its own index. Handlers fetch the phase from the model after
            // readModel rather than using the phase captured at build time, so a value just typed
            // into that row is kept.
            int index = i;
            NpcElementProfile.Phase phase = this.model.phases.get(i);
            int y = this.panelTop + 74 + i * 26;
            this.m_142416_(Button.m_253074_(Component.m_237115_(phase.trigger().translationKey()), b -> {
                this.readModel();
                NpcElementProfile.Phase old = this.model.phases.get(index);
                // The trigger steps to the next Trigger ordinal and wraps to the first.
                NpcElementProfile.Trigger next = NpcElementProfile.Trigger.byIndex(
                        (old.trigger().ordinal() + 1) % NpcElementProfile.Trigger.values().length);
                this.model.phases.set(index, new NpcElementProfile.Phase(next, old.value(),
                        old.attack(), old.shield(), old.shieldAmount(), old.preset()));
                this.m_232761_();
            }).m_252987_(x, y, 104, 20).m_253136_());
            this.phaseValueBoxes.add(this.numberBox(x + 108, y, 40,
                    trim(phase.value()), "\\d{0,5}([.,]\\d{0,1})?"));
            // Phase element buttons pass allowKeep true, so their cycle includes KEEP ahead of
            // NONE.
            this.m_142416_(Button.m_253074_(this.phaseElementLabel(phase.attack()), b -> {
                this.readModel();
                NpcElementProfile.Phase old = this.model.phases.get(index);
                this.model.phases.set(index, new NpcElementProfile.Phase(old.trigger(), old.value(),
                        cycleElement(old.attack(), true), old.shield(), old.shieldAmount(), old.preset()));
                this.m_232761_();
            }).m_252987_(x + 154, y, 92, 20).m_253136_());
            this.m_142416_(Button.m_253074_(this.phaseElementLabel(phase.shield()), b -> {
                this.readModel();
                NpcElementProfile.Phase old = this.model.phases.get(index);
                this.model.phases.set(index, new NpcElementProfile.Phase(old.trigger(), old.value(),
                        old.attack(), cycleElement(old.shield(), true), old.shieldAmount(), old.preset()));
                this.m_232761_();
            }).m_252987_(x + 250, y, 92, 20).m_253136_());
            this.phaseShieldBoxes.add(this.numberBox(x + 346, y, 50,
                    trim(phase.shieldAmount()), "\\d{0,7}([.,]\\d{0,1})?"));
            this.m_142416_(Button.m_253074_(this.presetLabel(phase.preset()), b -> {
                this.readModel();
                NpcElementProfile.Phase old = this.model.phases.get(index);
                // The preset runs 0..count-1 and then goes to NONE; from NONE (-1) the next value
                // is 0. With 3 presets: 1 → 2 → NONE → 0. presetLabel shows out-of-range values
                // with the keep text.
                int count = ResistancePresets.ALL.size();
                int next = old.preset() + 1 >= count ? NpcElementProfile.NONE : old.preset() + 1;
                this.model.phases.set(index, new NpcElementProfile.Phase(old.trigger(), old.value(),
                        old.attack(), old.shield(), old.shieldAmount(), next));
                this.m_232761_();
            }).m_252987_(x + 400, y, 96, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_("x"), b -> {
                this.readModel();
                // Removing shifts the later phases up one index. The rows and their captured
                // indices are created again from the shorter list.
                this.model.phases.remove(index);
                this.m_232761_();
            }).m_252987_(x + 500, y, 20, 20).m_253136_());
        }
        // At most 6 phases.
        Button add = Button.m_253074_(Component.m_237115_("gui.elemental_reactions.phase.add"), b -> {
            this.readModel();
            // The handler checks MAX_PHASES itself, so a click never grows the list past the limit
            // whatever the button's f_93623_ flag says.
            if (this.model.phases.size() < NpcElementProfile.MAX_PHASES) {
                this.model.phases.add(NpcElementProfile.Phase.defaults());
            }
            this.m_232761_();
        }).m_252987_(this.panelLeft + 24, this.panelTop + this.panelHeight - 30, 130, 22).m_253136_();
        // The flag is computed from the row count at build time.
        add.f_93623_ = rows < NpcElementProfile.MAX_PHASES;
        this.m_142416_(add);
    }

    // ---- attacks page ----

    private static final int ATTACK_ROW_H = 19;

    /**
     * Detail columns start 160px into the panel and are 196px apart. Each column has its labels at
     * the left and its fields 84px further right.
     */
    private int attackColX(final int column) {
        return this.panelLeft + 160 + column * 196;
    }

    /**
     * Detail rows are 20px apart, starting 56px below the panel top. The list on the left uses
     * ATTACK_ROW_H (19) instead.
     */
    private int attackRowY(final int row) {
        return this.panelTop + 56 + row * 20;
    }

    /**
     * Attacks page: a list of attack buttons with add, remove and preset buttons on the left, and
     * the selected attack's fields in two columns on the right.
     */
    private void buildAttacks() {
        int x = this.panelLeft + 24;
        int count = this.model.attacks.size();
        // Bounds selectedAttack to 0..count-1. With an empty list the range is 0..0, so it becomes
        // 0 and the detail fields below are skipped.
        this.selectedAttack = Mth.m_14045_(this.selectedAttack, 0, Math.max(0, count - 1));

        // List column: one entry button per attack (selects it for editing) +
        // + / - to grow/shrink the array.
        for (int i = 0; i < count; i++) {
            int index = i;
            // The label is the 1-based position plus the shape name, for example "2. " followed by
            // the second attack's shape.
            Button entry = Button.m_253074_(Component.m_237113_((i + 1) + ". ")
                            .m_7220_(Component.m_237115_(this.model.attacks.get(i).shape().translationKey())),
                    b -> {
                        this.readModel();
                        this.selectedAttack = index;
                        this.m_232761_();
                    })
                    .m_252987_(x, this.panelTop + 56 + i * ATTACK_ROW_H, 124, 18).m_253136_();
            // The entry of the attack currently selected has f_93623_ set false.
            entry.f_93623_ = i != this.selectedAttack;
            this.m_142416_(entry);
        }
        // At most 8 attacks.
        Button add = Button.m_253074_(Component.m_237115_("gui.elemental_reactions.atk.add"), b -> {
            this.readModel();
            // A newly added attack becomes the selected one, so its fields open straight away.
            if (this.model.attacks.size() < NpcElementProfile.MAX_ATTACKS) {
                this.model.attacks.add(NpcAttack.defaults());
                this.selectedAttack = this.model.attacks.size() - 1;
            }
            this.m_232761_();
        }).m_252987_(x, this.panelTop + 56 + 152 + 2, 60, 18).m_253136_();
        add.f_93623_ = count < NpcElementProfile.MAX_ATTACKS;
        this.m_142416_(add);
        Button remove = Button.m_253074_(Component.m_237115_("gui.elemental_reactions.atk.remove"), b -> {
            this.readModel();
            if (!this.model.attacks.isEmpty()) {
                this.model.attacks.remove(this.selectedAttack);
                // Fix up chain references across the whole array.
                for (int i = 0; i < this.model.attacks.size(); i++) {
                    NpcAttack attack = this.model.attacks.get(i);
                    int chain = attack.chain();
                    // Chain values are list indices. A chain to the removed attack becomes NONE,
                    // and chains to later attacks drop by one. Removing index 1 from [A, B, C]: a
                    // chain to 2 (old C) becomes 1, and a chain to 1 (B) becomes NONE.
                    if (chain == this.selectedAttack) {
                        chain = NpcAttack.NONE;
                    } else if (chain > this.selectedAttack) {
                        chain--;
                    }
                    if (chain != attack.chain()) {
                        this.model.attacks.set(i, attack.withChain(chain, attack.chainDelay()));
                    }
                }
                // Keeps the selection at the same position, or moves it to the new last entry when
                // the last one was removed. An empty list gives max(0, -1) = 0.
                this.selectedAttack = Math.max(0, Math.min(this.selectedAttack, this.model.attacks.size() - 1));
            }
            this.m_232761_();
        }).m_252987_(x + 64, this.panelTop + 56 + 152 + 2, 60, 18).m_253136_();
        remove.f_93623_ = count > 0;
        this.m_142416_(remove);

        // Preset button under the list; applying a preset replaces the whole attack table.
        int nextPreset = AttackPresets.ALL.isEmpty() ? 0
                : (this.attackPresetIndex + 1) % AttackPresets.ALL.size();
        // The button names the preset a click would apply: attackPresetIndex + 1, wrapping.
        // Because the index starts at -1, the first click applies preset 0.
        this.m_142416_(Button.m_253074_(
                        Component.m_237110_("gui.elemental_reactions.atk.preset",
                                Component.m_237115_(AttackPresets.ALL.get(nextPreset).translationKey())),
                        b -> {
                            this.readModel();
                            this.attackPresetIndex = nextPreset;
                            // Clearing the list and adding the preset's attacks replaces every
                            // existing attack. The selection resets to the first attack.
                            this.model.attacks.clear();
                            this.model.attacks.addAll(AttackPresets.ALL.get(nextPreset).attacks());
                            this.selectedAttack = 0;
                            this.m_232761_();
                        })
                .m_252987_(x, this.panelTop + 56 + 152 + 22, 124, 18).m_253136_());

        // With no attacks no detail fields exist, so attackBoxes stays empty and readAttack
        // returns early.
        if (count == 0) {
            return;
        }
        NpcAttack a = this.model.attacks.get(this.selectedAttack);
        int c1 = this.attackColX(0) + 84; // field column 1
        int c2 = this.attackColX(1) + 84; // field column 2

        // Column 1 fields (rows 0..8).
        this.m_142416_(Button.m_253074_(Component.m_237115_(a.shape().translationKey()), b ->
                        this.changeAttack(old -> withShape(old, NpcAttack.Shape.byIndex(
                                (old.shape().ordinal() + 1) % NpcAttack.Shape.values().length))))
                .m_252987_(c1, this.attackRowY(0), 92, 18).m_253136_());
        // The element cycles INHERIT → NONE → each CHOICES element → INHERIT, via
        // cycleAttackElement.
        this.m_142416_(Button.m_253074_(this.attackElementLabel(a.element()), b ->
                        this.changeAttack(old -> withElement(old, cycleAttackElement(old.element()))))
                .m_252987_(c1, this.attackRowY(1), 92, 18).m_253136_());
        // Box order must match readAttack's indices: 0..5 are damage, reach, count, windup,
        // cooldown and weight; 6..14 are column 2 from top to bottom.
        this.attackBoxes.add(this.attackBox(c1, 2, trim(a.damage()), "\\d{0,5}([.,]\\d{0,1})?"));
        this.attackBoxes.add(this.attackBox(c1, 3, trim(a.reach()), "\\d{0,2}([.,]\\d{0,1})?"));
        this.attackBoxes.add(this.attackBox(c1, 4, Integer.toString(a.count()), "\\d{0,2}"));
        // Times are stored in ticks and shown in seconds at 20 ticks per second. A 15-tick windup
        // shows as 0.75.
        this.attackBoxes.add(this.attackBox(c1, 5, trim(a.windup() / 20f), "\\d{0,2}([.,]\\d{0,2})?"));
        this.attackBoxes.add(this.attackBox(c1, 6, trim(a.cooldown() / 20f), "\\d{0,3}([.,]\\d{0,1})?"));
        this.attackBoxes.add(this.attackBox(c1, 7, Integer.toString(a.weight()), "\\d{0,3}"));
        // The chain is shown 1-based, so a chain value of 0 reads "#1".
        Component chainLabel = a.chain() < 0
                ? Component.m_237115_("gui.elemental_reactions.combat.none")
                : Component.m_237113_("#" + (a.chain() + 1));
        this.m_142416_(Button.m_253074_(chainLabel, b ->
                        this.changeAttack(old -> {
                            // Steps through the other attacks' indices, skipping the selected one,
                            // and goes to NONE after the last. With 3 attacks and index 1
                            // selected: NONE → 0 → 2 → NONE.
                            int next = old.chain() + 1;
                            if (next == this.selectedAttack) {
                                next++;
                            }
                            if (next >= this.model.attacks.size()) {
                                next = NpcAttack.NONE;
                            }
                            return old.withChain(next, old.chainDelay());
                        }))
                .m_252987_(c1, this.attackRowY(8), 92, 18).m_253136_());

        // Column 2 fields (rows 0..8).
        this.attackBoxes.add(this.attackBox(c2, 0, trim(a.minDist()), "\\d{0,2}([.,]\\d{0,1})?"));
        this.attackBoxes.add(this.attackBox(c2, 1, trim(a.maxDist()), "\\d{0,2}([.,]\\d{0,1})?"));
        this.attackBoxes.add(this.attackBox(c2, 2, trim(a.hpBelow()), "\\d{0,3}([.,]\\d{0,1})?"));
        this.attackBoxes.add(this.attackBox(c2, 3, Integer.toString(a.phaseFrom()), "\\d{0,2}"));
        this.attackBoxes.add(this.attackBox(c2, 4, Integer.toString(a.phaseTo()), "\\d{0,2}"));
        this.attackBoxes.add(this.attackBox(c2, 5, trim(a.knockback()), "-?\\d{0,1}([.,]\\d{0,2})?"));
        this.attackBoxes.add(this.attackBox(c2, 6, trim(a.launch()), "-?\\d{0,1}([.,]\\d{0,2})?"));
        this.attackBoxes.add(this.attackBox(c2, 7, trim(a.stun() / 20f), "\\d{0,2}([.,]\\d{0,2})?"));
        this.attackBoxes.add(this.attackBox(c2, 8, trim(a.chainDelay() / 20f), "\\d{0,2}([.,]\\d{0,2})?"));
    }

    /**
     * Detail field: 92 by 18, at most 8 characters, filtered by the given pattern. Empty text is
     * allowed, and readAttack then keeps the old value.
     */
    private EditBox attackBox(final int x, final int row, final String value, final String regex) {
        EditBox box = new EditBox(this.f_96547_, x, this.attackRowY(row), 92, 18, Component.m_237119_());
        box.m_94199_(8);
        box.m_94153_(text -> text.isEmpty() || text.matches(regex));
        box.m_94144_(value);
        return this.m_142416_(box);
    }

    /** Applies a per-field edit to the selected attack and rebuilds. */
    private void changeAttack(final UnaryOperator<NpcAttack> change) {
        this.readModel();
        // The bounds check covers an empty list. There selectedAttack is 0 but no attack exists to
        // change.
        if (this.selectedAttack >= 0 && this.selectedAttack < this.model.attacks.size()) {
            this.model.attacks.set(this.selectedAttack, change.apply(this.model.attacks.get(this.selectedAttack)));
        }
        this.m_232761_();
    }

    /**
     * Copies every field of a except the shape, in the same argument order as the NpcAttack
     * constructor call in readAttack.
     */
    private static NpcAttack withShape(final NpcAttack a, final NpcAttack.Shape shape) {
        return new NpcAttack(shape, a.element(), a.damage(), a.reach(), a.count(), a.windup(), a.cooldown(),
                a.weight(), a.minDist(), a.maxDist(), a.hpBelow(), a.phaseFrom(), a.phaseTo(), a.knockback(),
                a.launch(), a.stun(), a.chain(), a.chainDelay());
    }

    /**
     * Copies every field of a except the element, in the same argument order.
     */
    private static NpcAttack withElement(final NpcAttack a, final int element) {
        return new NpcAttack(a.shape(), element, a.damage(), a.reach(), a.count(), a.windup(), a.cooldown(),
                a.weight(), a.minDist(), a.maxDist(), a.hpBelow(), a.phaseFrom(), a.phaseTo(), a.knockback(),
                a.launch(), a.stun(), a.chain(), a.chainDelay());
    }

    private Component attackElementLabel(final int element) {
        // -3 means the attack inherits the NPC's element.
        if (element == NpcAttack.INHERIT) {
            return Component.m_237115_("gui.elemental_reactions.atk.inherit");
        }
        // Any other value, NONE included, falls through to the none label.
        if (element >= 0 && element < Element.values().length) {
            return Element.values()[element].displayComponent();
        }
        return Component.m_237115_("gui.elemental_reactions.combat.none");
    }

    /** Cycles inherit (-3) → none (-1) → each element → back to inherit. */
    private static int cycleAttackElement(final int current) {
        // The order is rebuilt on every call. A current value that is not in it (indexOf -1) moves
        // to index 0, which is INHERIT.
        List<Integer> order = new ArrayList<>();
        order.add(NpcAttack.INHERIT);
        order.add(NpcAttack.NONE);
        for (Element element : CHOICES) {
            order.add(element.ordinal());
        }
        int index = order.indexOf(current);
        return order.get((index + 1) % order.size());
    }

    /** Reads the selected attack's field boxes back into the model. */
    private void readAttack() {
        // Reads only when exactly 15 boxes exist, meaning the attacks page was built with an
        // attack selected. On other pages attackBoxes is empty, so readModel can call this
        // unconditionally.
        if (this.attackBoxes.size() != 15 || this.selectedAttack < 0 || this.selectedAttack >= this.model.attacks.size()) {
            return;
        }
        NpcAttack old = this.model.attacks.get(this.selectedAttack);
        // Column 1: damage, reach, count, windup, cooldown, weight.
        float damage = (float) parse(this.attackBoxes.get(0).m_94155_(), old.damage(), 0, 10000);
        float reach = (float) parse(this.attackBoxes.get(1).m_94155_(), old.reach(), 0.5, 64);
        // Count and weight are truncated by the int cast. Their filters only admit whole numbers
        // anyway.
        int count = (int) parse(this.attackBoxes.get(2).m_94155_(), old.count(), 1, 40);
        // Seconds are bounded first, then turned back into ticks with rounding. Windup text 0.33
        // gives 0.33*20 = 6.6, so 7 ticks; 25 is bounded to 20 s, so 400 ticks.
        int windup = (int) Math.round(parse(this.attackBoxes.get(3).m_94155_(), old.windup() / 20.0, 0, 20) * 20);
        int cooldown = (int) Math.round(parse(this.attackBoxes.get(4).m_94155_(), old.cooldown() / 20.0, 0, 600) * 20);
        int weight = (int) parse(this.attackBoxes.get(5).m_94155_(), old.weight(), 0, 100);
        // Column 2: minDist, maxDist, hpBelow, phaseFrom, phaseTo, knockback, launch, stun, chainDelay.
        float minDist = (float) parse(this.attackBoxes.get(6).m_94155_(), old.minDist(), 0, 64);
        float maxDist = (float) parse(this.attackBoxes.get(7).m_94155_(), old.maxDist(), 0, 64);
        float hp = (float) parse(this.attackBoxes.get(8).m_94155_(), old.hpBelow(), 0, 100);
        int phaseFrom = (int) parse(this.attackBoxes.get(9).m_94155_(), old.phaseFrom(), 0, NpcElementProfile.MAX_PHASES);
        // phaseTo may go up to ANY_PHASE, while phaseFrom stops at MAX_PHASES.
        int phaseTo = (int) parse(this.attackBoxes.get(10).m_94155_(), old.phaseTo(), 0, NpcAttack.ANY_PHASE);
        float knockback = (float) parse(this.attackBoxes.get(11).m_94155_(), old.knockback(), -5, 5);
        float launch = (float) parse(this.attackBoxes.get(12).m_94155_(), old.launch(), -1, 2);
        int stun = (int) Math.round(parse(this.attackBoxes.get(13).m_94155_(), old.stun() / 20.0, 0, 20) * 20);
        int chainDelay = (int) Math.round(parse(this.attackBoxes.get(14).m_94155_(), old.chainDelay() / 20.0, 0, 10) * 20);
        // Shape, element and chain come from the old attack because buttons, not boxes, edit them.
        this.model.attacks.set(this.selectedAttack, new NpcAttack(old.shape(), old.element(), damage, reach,
                count, windup, cooldown, weight, minDist, maxDist, hp, phaseFrom, phaseTo,
                knockback, launch, stun, old.chain(), chainDelay));
    }

    /**
     * Combat and phase field: height 20, at most 9 characters, filtered by the given pattern.
     */
    private EditBox numberBox(final int x, final int y, final int w, final String value, final String regex) {
        EditBox box = new EditBox(this.f_96547_, x, y, w, 20, Component.m_237119_());
        box.m_94199_(9);
        box.m_94153_(text -> text.isEmpty() || text.matches(regex));
        box.m_94144_(value);
        return this.m_142416_(box);
    }

    private Component styleLabel() {
        return Component.m_237115_(this.model.style.translationKey());
    }

    private Component elementLabel(final int ordinal, final boolean allowKeep) {
        // -2 means "keep the current element".
        if (allowKeep && ordinal == NpcElementProfile.KEEP) {
            return Component.m_237115_("gui.elemental_reactions.combat.keep");
        }
        // With allowKeep false, KEEP also falls through to the none label.
        if (ordinal >= 0 && ordinal < Element.values().length) {
            return Element.values()[ordinal].displayComponent();
        }
        return Component.m_237115_("gui.elemental_reactions.combat.none");
    }

    private Component phaseElementLabel(final int ordinal) {
        return this.elementLabel(ordinal, true);
    }

    private Component presetLabel(final int preset) {
        // NONE and other out-of-range values show the keep text.
        if (preset >= 0 && preset < ResistancePresets.ALL.size()) {
            return Component.m_237115_(ResistancePresets.ALL.get(preset).translationKey());
        }
        return Component.m_237115_("gui.elemental_reactions.combat.keep");
    }

    /** Cycles keep (-2, if allowed) → none (-1) → each element → back to start. */
    private static int cycleElement(final int current, final boolean allowKeep) {
        // With allowKeep true: KEEP → NONE → first CHOICES ordinal → … → last → KEEP. A value not
        // in the order moves to the first entry.
        List<Integer> order = new ArrayList<>();
        if (allowKeep) {
            order.add(NpcElementProfile.KEEP);
        }
        order.add(NpcElementProfile.NONE);
        for (Element element : CHOICES) {
            order.add(element.ordinal());
        }
        int index = order.indexOf(current);
        return order.get((index + 1) % order.size());
    }

    private static String trim(final float value) {
        return format(value);
    }

    /** Writes the current tab's boxes back into the model, clamped & sanitized. */
    private void readModel() {
        // Each group is read only if its widgets exist, so calling this from any page writes back
        // only that page's values.
        if (!this.boxes.isEmpty()) {
            this.model.setResistances(this.currentValues());
        }
        if (this.levelBox != null) {
            // On unparseable text, level and shield HP fall back to 0 and units to 1 rather than
            // to their previous values. Plate height, phases and attacks keep their previous
            // values instead.
            this.model.level = (int) parse(this.levelBox.m_94155_(), 0, 0, 9999);
        }
        if (this.unitsBox != null) {
            this.model.attackUnits = (float) parse(this.unitsBox.m_94155_(), 1.0, 0.1, 100.0);
        }
        if (this.plateHeightBox != null) {
            this.model.plateHeight = (float) parse(this.plateHeightBox.m_94155_(),
                    this.model.plateHeight, -5.0, 30.0);
        }
        if (this.shieldHpBox != null) {
            this.model.shieldMax = (float) parse(this.shieldHpBox.m_94155_(), 0, 0, 1_000_000);
        }
        this.readAttack();
        // Loops over the shorter of the box list and the phase list, so phases added after the
        // rows were built keep their model values.
        for (int i = 0; i < this.phaseValueBoxes.size() && i < this.model.phases.size(); i++) {
            NpcElementProfile.Phase old = this.model.phases.get(i);
            float value = (float) parse(this.phaseValueBoxes.get(i).m_94155_(), old.value(), 0, 100000);
            float amount = (float) parse(this.phaseShieldBoxes.get(i).m_94155_(), old.shieldAmount(), 0, 1_000_000);
            this.model.phases.set(i, new NpcElementProfile.Phase(old.trigger(), value,
                    old.attack(), old.shield(), amount, old.preset()));
        }
    }

    @Override
    public void m_6574_(final Minecraft minecraft, final int width, final int height) {
        // Reads the boxes into the model before the superclass receives the new width and height,
        // so text typed on the current page is kept.
        this.readModel();
        super.m_6574_(minecraft, width, height);
    }

    /** Loads received config data into the open editor if it is for the same entity. */
    public static void receive(final NpcConfigDataPacket packet) {
        // Loads only if the current screen is an editor for the same entity. Data for another
        // entity, or arriving after the editor is closed, is dropped.
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen instanceof ElementalNpcConfigScreen editor
                && editor.entityId == packet.entityId()) {
            editor.load(packet);
        }
    }

    /**
     * Replaces the model with the received profile, discarding unsent local edits. It then clears
     * all box references, so no readModel can write old box text over the received values.
     */
    private void load(final NpcConfigDataPacket packet) {
        this.linkedName = packet.linkedName();
        this.model = packet.toProfile();
        this.loaded = true;
        this.boxes.clear();
        this.levelBox = null;
        this.unitsBox = null;
        this.shieldHpBox = null;
        this.plateHeightBox = null;
        this.phaseValueBoxes.clear();
        this.phaseShieldBoxes.clear();
        this.attackBoxes.clear();
        this.m_232761_();
        // Runs after m_232761_, so it covers the box and button fields as they stand after that
        // call.
        this.setWidgetsActive(true);
    }

    private int columnX(final int index) {
        return this.startX + index * (ICON_SIZE + GAP);
    }

    /**
     * floorMod wraps in both directions: index 0 with direction -1 and 4 presets gives 3. Only the
     * boxes change here; the model picks up the values on the next readModel.
     */
    private void cyclePreset(final int direction) {
        int count = ResistancePresets.ALL.size();
        this.presetIndex = Math.floorMod(this.presetIndex + direction, count);
        this.applyValues(ResistancePresets.ALL.get(this.presetIndex).copyValues());
    }

    private void applyValues(final float[] fractions) {
        for (Element element : Element.values()) {
            EditBox box = this.boxes.get(element);
            if (box != null) {
                // Elements beyond the end of a short array show as 0.
                float value = element.ordinal() < fractions.length ? fractions[element.ordinal()] : 0f;
                box.m_94144_(format(value * 100.0));
            }
        }
    }

    /**
     * Toggles only the boxes and the preset, reset and save buttons. Tabs, cycle buttons and list
     * buttons keep their own state.
     */
    private void setWidgetsActive(final boolean active) {
        for (EditBox box : this.boxes.values()) {
            box.m_94186_(active);
        }
        if (this.levelBox != null) this.levelBox.m_94186_(active);
        if (this.unitsBox != null) this.unitsBox.m_94186_(active);
        if (this.shieldHpBox != null) this.shieldHpBox.m_94186_(active);
        if (this.plateHeightBox != null) this.plateHeightBox.m_94186_(active);
        for (EditBox box : this.phaseValueBoxes) box.m_94186_(active);
        for (EditBox box : this.phaseShieldBoxes) box.m_94186_(active);
        for (EditBox box : this.attackBoxes) box.m_94186_(active);
        if (this.previousPreset != null) this.previousPreset.f_93623_ = active;
        if (this.nextPreset != null) this.nextPreset.f_93623_ = active;
        if (this.resetButton != null) this.resetButton.f_93623_ = active;
        if (this.saveButton != null) this.saveButton.f_93623_ = active;
    }

    /**
     * Builds a full array indexed by ordinal. Elements without a box read as 0 through percent().
     */
    private float[] currentValues() {
        float[] resistances = new float[Element.values().length];
        for (Element element : Element.values()) {
            resistances[element.ordinal()] = (float) (this.percent(element) / 100.0);
        }
        return resistances;
    }

    private void saveAndClose() {
        // Saving before load would send the placeholder model, so the click is ignored until data
        // has arrived.
        if (!this.loaded) {
            return;
        }
        this.readModel();
        // readModel runs first, so the packet is built from the latest typed values, passed
        // through copy().normalize().
        ModNetwork.saveNpcConfig(NpcConfigSavePacket.of(
                this.entityId, this.model.copy().normalize()));
        Minecraft.m_91087_().m_91152_(this.previous);
    }

    /**
     * A missing box reads as "0". Text is bounded to the percent range, and unparseable text gives
     * 0. ",5" parses as 0.5.
     */
    private double percent(final Element element) {
        EditBox box = this.boxes.get(element);
        return parse(box == null ? "0" : box.m_94155_(), 0, MIN_PERCENT, MAX_PERCENT);
    }

    @Override
    public boolean m_6050_(final double mouseX, final double mouseY, final double delta) {
        // Scrolling over a column on the loaded resistances page, between the icon top and the box
        // bottom, steps that element by 5 percent, or by 1 when m_96638_() is true. Each step is
        // bounded, so 12.5 scrolled up gives 17.5.
        if (this.loaded && this.page == 0 && mouseY >= this.iconY && mouseY <= this.boxY + 20) {
            for (int i = 0; i < ClientElementIcons.EDITOR_ORDER.length; i++) {
                int left = this.columnX(i) - 4;
                // Hit area per column runs from 4px left of the icon to 4px right of it, the same
                // 44px span as the box.
                if (mouseX < left || mouseX > left + ICON_SIZE + 8) {
                    continue;
                }
                Element element = ClientElementIcons.EDITOR_ORDER[i];
                double step = m_96638_() ? 1.0 : 5.0;
                double value = Mth.m_14008_(this.percent(element) + Math.signum(delta) * step, MIN_PERCENT, MAX_PERCENT);
                this.boxes.get(element).m_94144_(format(value));
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() {
        // Cancel returns to the previous screen without sending anything.
        Minecraft.m_91087_().m_91152_(this.previous);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Draws the panel, title and link status, then the current page's labels, before the
     * superclass draws the widgets. On the resistances page it then draws icons, damage-taken
     * values and hover tooltips on top.
     */
    @Override
    public void m_88315_(final GuiGraphics gui, final int mouseX, final int mouseY, final float partialTick) {
        this.m_280273_(gui);
        gui.m_280509_(this.panelLeft, this.panelTop,
                this.panelLeft + this.panelWidth, this.panelTop + this.panelHeight, 0xE8171820);
        gui.m_280509_(this.panelLeft, this.panelTop,
                this.panelLeft + this.panelWidth, this.panelTop + 2, 0xFFE8DDAA);
        gui.m_280614_(this.f_96547_, this.f_96539_, this.panelLeft + 24, this.panelTop + 10, 0xFFFFFFFF, false);
        Component linkText = this.linkedName.isBlank()
                ? Component.m_237115_("gui.elemental_reactions.editor.unlinked")
                : Component.m_237110_("gui.elemental_reactions.editor.linked", this.linkedName);
        gui.m_280614_(this.f_96547_, linkText,
                this.panelLeft + this.panelWidth - 24 - this.f_96547_.m_92852_(linkText), this.panelTop + 10,
                this.linkedName.isBlank() ? 0xFF9A9AA3 : 0xFFB6E7B6, false);

        if (this.page == 0) {
            this.renderResistanceLabels(gui);
        } else if (this.page == 1) {
            this.renderCombatLabels(gui);
        } else if (this.page == 2) {
            this.renderPhaseLabels(gui);
        } else {
            this.renderAttackLabels(gui);
        }

        super.m_88315_(gui, mouseX, mouseY, partialTick);

        if (this.page == 0) {
            for (int i = 0; i < ClientElementIcons.EDITOR_ORDER.length; i++) {
                Element element = ClientElementIcons.EDITOR_ORDER[i];
                int x = this.columnX(i);
                double percent = this.percent(element);
                gui.m_280509_(x, this.iconY, x + ICON_SIZE, this.iconY + ICON_SIZE, 0x66000000);
                gui.m_280509_(x, this.iconY + ICON_SIZE, x + ICON_SIZE, this.iconY + ICON_SIZE + 2, element.color());
                ResourceLocation texture = ClientElementIcons.texture(element);
                // Without a texture for the element, an item icon is drawn in its place.
                if (texture != null) {
                    gui.m_280411_(texture, x + 4, this.iconY + 4, 28, 28, 0, 0, 64, 64, 64, 64);
                } else {
                    gui.m_280480_(new ItemStack(Items.f_42383_), x + 10, this.iconY + 10);
                }
                // The number under each icon is the damage multiplier from ElementalResistance as
                // a percent. It is orange for negative resistance, blue for positive, and grey
                // within ±0.001.
                float taken = ElementalResistance.multiplier((float) (percent / 100.0)) * 100f;
                int color = percent < -0.001 ? 0xFFFF9A6A : percent > 0.001 ? 0xFF7FD6FF : 0xFFB0B0B8;
                gui.m_280137_(this.f_96547_, String.format(Locale.ROOT, "%.0f%%", taken),
                        x + ICON_SIZE / 2, this.boxY + 24, color);
            }
            // Tooltips are drawn in a second pass after all icons, so no later icon covers them.
            for (int i = 0; i < ClientElementIcons.EDITOR_ORDER.length; i++) {
                int x = this.columnX(i);
                if (mouseX >= x && mouseX < x + ICON_SIZE && mouseY >= this.iconY && mouseY < this.iconY + ICON_SIZE) {
                    gui.m_280557_(this.f_96547_, ClientElementIcons.EDITOR_ORDER[i].displayComponent(), mouseX, mouseY);
                }
            }
        }

        // The footer shows a loading notice until load runs. After that it shows the sync note
        // only when a linked name is present.
        int footerY = this.panelTop + this.panelHeight - 52;
        // On the attacks page the footer text sits in the right-hand detail column.
        int footerX = this.page == 3 ? this.panelLeft + 160 : this.panelLeft + 24;
        if (!this.loaded) {
            gui.m_280614_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.editor.loading"), footerX, footerY, 0xFFFFD27A, false);
        } else if (!this.linkedName.isBlank()) {
            gui.m_280614_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.editor.sync"), footerX, footerY, 0xFF7FCF8A, false);
        }
    }

    private void renderResistanceLabels(final GuiGraphics gui) {
        Component presetName = Component.m_237115_(
                ResistancePresets.ALL.get(this.presetIndex).translationKey());
        gui.m_280653_(this.f_96547_,
                Component.m_237110_("gui.elemental_reactions.editor.preset", presetName),
                this.f_96543_ / 2, this.panelTop + 72, 0xFFE6E6EA);
        gui.m_280653_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.editor.legend"),
                this.f_96543_ / 2, this.panelTop + 196, 0xFFB8B8C0);
        gui.m_280653_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.editor.hint"),
                this.f_96543_ / 2, this.panelTop + 210, 0xFF85858E);
    }

    private void renderCombatLabels(final GuiGraphics gui) {
        int x = this.panelLeft + 24;
        // Keys are in the same order as the combat rows built by buildCombat, so label i sits on
        // rowY(i).
        String[] keys = {"level", "style", "attack", "shield", "weak", "plateheight"};
        for (int i = 0; i < keys.length; i++) {
            gui.m_280614_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.combat." + keys[i]),
                    x, this.rowY(i) + 6, 0xFFE6E6EA, false);
        }
        int fieldX = this.panelLeft + 190;
        gui.m_280614_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.combat.units"),
                fieldX + 210, this.rowY(2) + 6, 0xFF9A9AA3, false);
        gui.m_280614_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.combat.shield_hp"),
                fieldX + 232, this.rowY(3) + 6, 0xFF9A9AA3, false);
        gui.m_280614_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.combat.hint"),
                x, this.rowY(5) + 26, 0xFF85858E, false);
    }

    private void renderAttackLabels(final GuiGraphics gui) {
        if (this.model.attacks.isEmpty()) {
            gui.m_280614_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.atk.empty"),
                    this.panelLeft + 160, this.panelTop + 60, 0xFF9A9AA3, false);
            return;
        }
        // Each array is in the field order of its column, so label i lines up with attackRowY(i).
        String[] col1 = {"shape", "element", "damage", "reach", "count", "windup", "cooldown", "weight", "chain"};
        String[] col2 = {"mindist", "maxdist", "hp", "phasefrom", "phaseto", "knockback", "launch", "stun", "chaindelay"};
        for (int i = 0; i < col1.length; i++) {
            gui.m_280614_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.atk." + col1[i]),
                    this.attackColX(0), this.attackRowY(i) + 5, 0xFFE6E6EA, false);
            gui.m_280614_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.atk." + col2[i]),
                    this.attackColX(1), this.attackRowY(i) + 5, 0xFFE6E6EA, false);
        }
        gui.m_280614_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.atk.hint"),
                this.panelLeft + 160, this.panelTop + this.panelHeight - 40, 0xFF85858E, false);
    }

    private void renderPhaseLabels(final GuiGraphics gui) {
        int x = this.panelLeft + 24;
        int y = this.panelTop + 56;
        String[] headers = {"trigger", "value", "attack", "shield", "amount", "preset"};
        // Offsets match the x offsets used for each widget in buildPhases.
        int[] offsets = {0, 108, 154, 250, 346, 400};
        for (int i = 0; i < headers.length; i++) {
            gui.m_280614_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.phase.header." + headers[i]),
                    x + offsets[i], y, 0xFFB8B8C0, false);
        }
        if (this.model.phases.isEmpty()) {
            gui.m_280614_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.phase.empty"),
                    x, this.panelTop + 82, 0xFF9A9AA3, false);
        }
        gui.m_280614_(this.f_96547_, Component.m_237115_("gui.elemental_reactions.phase.hint"),
                x, this.panelTop + this.panelHeight - 52 - 12, 0xFF85858E, false);
    }

    /**
     * Trims whitespace, accepts a comma as the decimal separator, then clamps: " 2,5 " gives 2.5,
     * bounded to [min, max]. Any exception, for text such as "-" or ".", returns fallback.
     */
    private static double parse(final String raw, final double fallback, final double min, final double max) {
        try {
            return Mth.m_14008_(Double.parseDouble(raw.trim().replace(',', '.')), min, max);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Values within 0.0001 of a whole number print without decimals, so 0.999999 gives "1". Other
     * values get two decimals, then trailing zeros and a bare dot are removed: 12.5 → "12.50" →
     * "12.5".
     */
    private static String format(final double value) {
        if (Math.abs(value - Math.rint(value)) < 0.0001) {
            return Long.toString(Math.round(value));
        }
        return String.format(Locale.ROOT, "%.2f", value).replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
