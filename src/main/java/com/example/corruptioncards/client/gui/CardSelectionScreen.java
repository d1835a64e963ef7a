/*
 * Shows the offered cards side by side over a dimmed screen and closes once one is picked, sending
 * that card's id to the server. init builds one ColoredButton per card and keeps them in a list
 * parallel to the card list. Every frame, render derives an entry progress from the time since
 * construction, fades and later enables those buttons, places each card with a slide-up and a
 * bobbing offset, and moves its button under it. It also plays hover sounds, throttled by shared
 * timestamps, and wraps the hovered card's description at the bottom once the entry ends.
 */
package com.example.corruptioncards.client.gui;

import com.example.corruptioncards.card.CardData;
import com.example.corruptioncards.card.CardType;
import com.example.corruptioncards.network.SelectCardPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

/**
 * Full-screen card selection interface.
 * Lucky cards are drawn in green and Permanent cards in red, side-by-side.
 * Features a dark overlay, a slide-up entry animation with floating cards,
 * ambient particle sparks, and hover sound feedback.
 */
public class CardSelectionScreen extends Screen {

    /**
     * The list order fixes each card's column and must stay aligned with the buttons list, which
     * is built from it by index.
     */
    private final List<CardData> selectedCards;
    private final long creationTime;
    /**
     * Entry i is the button for selectedCards entry i, because init adds them in the same order;
     * render relies on that to move each button with its card.
     */
    private final List<ColoredButton> buttons = new ArrayList<>();
    /**
     * Ids of the cards hovered on the last frame, rebuilt at the end of every render, so a hover
     * sound can only fire on the frame the cursor enters a card.
     */
    private final Set<String> previouslyHoveredCards = new HashSet<>();
    /**
     * Time of the last hover sound per card id; a missing id reads as 0, so the 2000 ms per-card
     * rule never blocks a card's first hover.
     */
    private final Map<String, Long> lastSoundTimes = new HashMap<>();
    /**
     * One timestamp shared by all cards, giving the 650 ms gap between any two hover sounds.
     */
    private long lastAnyCardSoundTime = 0;

    /**
     * creationTime starts the entry animation clock; render measures every animation from here,
     * not from init.
     */
    public CardSelectionScreen(List<CardData> cards) {
        super(Component.literal("Select Your Corruption Card"));
        this.selectedCards = cards;
        this.creationTime = System.currentTimeMillis();
    }

    @Override
    protected void init() {
        super.init();

        // Play an opening sound effect that differs by card type
        if (this.minecraft != null && this.minecraft.player != null) {
            // The sound, like the header, is chosen from the first card only; an empty list counts
            // as not lucky and plays thunder.
            boolean isLucky = !selectedCards.isEmpty() && selectedCards.getFirst().type() == CardType.LUCKY;
            this.minecraft.player.playNotifySound(
                    isLucky ? SoundEvents.BOOK_PAGE_TURN : SoundEvents.LIGHTNING_BOLT_THUNDER,
                    SoundSource.MASTER,
                    0.8f,
                    0.6f
            );
        }

        // These layout numbers are repeated in render and must match. For example, with width 480,
        // centerX is 240 and startX is 80, so three cards sit at x 80, 200 and 320 with 20 px
        // gaps.
        int centerX = this.width / 2;
        int startX = centerX - 160;
        int cardWidth = 100;
        int spacing = 20;

        for (int i = 0; i < selectedCards.size(); i++) {
            CardData card = selectedCards.get(i);
            int x = startX + i * (cardWidth + spacing);
            // The button has the card's width and x; its Y is set in render, 162 px below the
            // card's top.
            ColoredButton btn = new ColoredButton(
                    x, 0, cardWidth, 20, // Y is recalculated in render
                    card.type() == CardType.LUCKY ? Component.literal("Choose Blessing") : Component.literal("Accept Fate"),
                    () -> selectCard(card),
                    card.type() == CardType.LUCKY
            );
            btn.active = false; // Inactive until fade-in completes
            btn.setAlpha(0f);
            buttons.add(btn);
            this.addRenderableWidget(btn);
        }
    }

    /**
     * The packet is only sent when a player exists, but the screen is closed whenever a client is
     * present; setScreen(null) returns to the game.
     */
    private void selectCard(CardData card) {
        if (minecraft != null && minecraft.player != null) {
            PacketDistributor.sendToServer(new SelectCardPacket(card.id()));
        }
        if (minecraft != null) {
            minecraft.setScreen(null);
        }
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Draw a dark translucent overlay background
        guiGraphics.fill(0, 0, this.width, this.height, 0xB0080808);

        // Wall-clock milliseconds since construction drive all timing; partialTick is not used.
        float elapsedSeconds = (System.currentTimeMillis() - creationTime) / 1000f;

        // Scale/Slide up animation
        float entryDuration = 0.45f;
        float entryProgress = Math.min(1.0f, elapsedSeconds / entryDuration);
        // At 0.225 s the progress is 0.5 and the eased value is 1 - 0.125 = 0.875, so a card sits
        // (int)(0.125 * 180) = 22 px below its resting place.
        float easedProgress = 1.0f - (float) Math.pow(1.0f - entryProgress, 3.0); // Ease out cubic

        // Until 0.45 s the buttons stay inactive and card hovering is ignored; the button alpha
        // follows the linear progress, not the eased one.
        boolean entryFinished = (elapsedSeconds >= entryDuration);
        for (ColoredButton btn : buttons) {
            btn.setAlpha(entryProgress);
            if (entryFinished && !btn.active) {
                btn.active = true;
            }
        }

        // Draw base components (buttons handle their own alpha easing)
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Header text rendering matches card type
        boolean isLuckyGlobal = !selectedCards.isEmpty() && selectedCards.getFirst().type() == CardType.LUCKY;
        // The § codes set green or red bold, which overrides the white color passed to
        // drawCenteredString.
        Component headerText = isLuckyGlobal ? 
                Component.literal("§a§lDAILY BLESSING AVAILABLE") : 
                Component.literal("§c§lWORLD CORRUPTION CHOSEN");
        guiGraphics.drawCenteredString(this.font, headerText, this.width / 2, 20, 0xFFFFFF);
        guiGraphics.drawCenteredString(this.font, Component.literal("Choose wisely, it cannot be undone"), this.width / 2, 33, 0xAAAAAA);

        int centerX = this.width / 2;
        int centerY = this.height / 2;
        int startX = centerX - 160;
        int cardWidth = 100;
        int cardHeight = 130;
        int spacing = 20;

        CardData hoveredCard = null;
        Set<String> currentlyHoveredInThisFrame = new HashSet<>();

        // Render the cards with a slide-up offset and floating sine waves
        for (int i = 0; i < selectedCards.size(); i++) {
            CardData card = selectedCards.get(i);
            int x = startX + i * (cardWidth + spacing);

            // Slide-up starting Y plus a sine-wave floating offset
            int targetY = centerY - (cardHeight / 2);
            // Each card starts 180 px below its rest position and closes the gap as easedProgress
            // goes to 1.
            int basePosY = targetY + (int) ((1.0f - easedProgress) * 180);

            // Floating effect: each card floats slightly up and down offset per card index
            float waveOffset = (float) Math.sin(elapsedSeconds * 2.5f + i * 0.9f) * 4.5f;
            // The float adds up to ±4.5 px with a period of about 2.5 s; the 0.9 rad phase step
            // per index keeps the cards bobbing out of step.
            int y = basePosY + (int) waveOffset;

            // Update button Y position so they follow the card precisely
            if (i < buttons.size()) {
                // The button sits 32 px under the card's bottom, below the card name drawn at y +
                // 140, and follows the bobbing.
                buttons.get(i).setY(y + cardHeight + 32);
            }

            boolean lucky = card.type() == CardType.LUCKY;

            // Edges are inclusive, and the box uses the bobbing y, so the hover area moves with
            // the card.
            boolean isCardHovered = entryFinished &&
                    mouseX >= x && mouseX <= x + cardWidth &&
                    mouseY >= y && mouseY <= y + cardHeight;

            if (isCardHovered) {
                currentlyHoveredInThisFrame.add(card.id());
                
                // Play sound on hover with cooldowns
                long currentTime = System.currentTimeMillis();
                long lastPlayed = lastSoundTimes.getOrDefault(card.id(), 0L);
                
                // Trigger sound if:
                // 1. The last sound for any card was at least 650ms ago
                // 2. It wasn't hovered in the previous frame
                // 3. That specific card didn't play a sound within the last 2000ms
                boolean isGlobalSoundCooldownActive = (currentTime - lastAnyCardSoundTime < 650);
                // For example, card A hovered at t = 0 plays. Moving onto card B at t = 400 is
                // blocked by the 650 ms gap. At t = 700 B is still hovered, so it is in
                // previouslyHoveredCards and stays silent until the cursor leaves and re-enters.
                if (!isGlobalSoundCooldownActive && !previouslyHoveredCards.contains(card.id()) && (currentTime - lastPlayed > 2000)) {
                    if (this.minecraft != null) {
                        this.minecraft.getSoundManager().play(
                                SimpleSoundInstance.forUI(
                                        lucky ? SoundEvents.EXPERIENCE_ORB_PICKUP : SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), 
                                        lucky ? 1.5f : 0.6f, 
                                        lucky ? 0.4f : 0.5f
                                )
                        );
                        // Timestamps are recorded only when a sound actually plays, so blocked
                        // hovers do not extend either cooldown.
                        lastSoundTimes.put(card.id(), currentTime);
                        lastAnyCardSoundTime = currentTime;
                    }
                }
            }

            // Slight card interior color changes/hover lighting
            int bgColor = isCardHovered ? 0xEE222222 : 0xCC101010;
            int borderColor = lucky ? 0xFF55FF55 : 0xFFFF5555;
            int typeColor = lucky ? 0x55FF55 : 0xFFFF5555;

            // Ambient particle sparks around each card
            if (entryFinished) {
                // Sparks are drawn before the card background, so the translucent fill dims any
                // that fall inside the card.
                renderCardParticles(guiGraphics, x, y, cardWidth, cardHeight, lucky, elapsedSeconds, i);
            }

            // Card background
            guiGraphics.fill(x, y, x + cardWidth, y + cardHeight, bgColor);

            // Outline colored
            guiGraphics.renderOutline(x, y, cardWidth, cardHeight, borderColor);

            // Type header
            String typeText = lucky ? "LUCKY" : "PERMANENT";
            guiGraphics.drawCenteredString(this.font, typeText, x + (cardWidth / 2), y + 8, typeColor);

            // Display item preview
            ItemStack displayItem = card.getDisplayItem();
            // The pose is moved to the card center minus 5 px and scaled 3x; drawing at -8,-8
            // centers the 16 px item there as a 48 px icon.
            if (!displayItem.isEmpty()) {
                guiGraphics.pose().pushPose();
                float scale = 3.0f;
                guiGraphics.pose().translate(x + (cardWidth / 2.0f), y + (cardHeight / 2.0f) - 5, 0);
                guiGraphics.pose().scale(scale, scale, 1.0f);
                guiGraphics.renderItem(displayItem, -8, -8);
                guiGraphics.pose().popPose();
            }

            // Card Name
            guiGraphics.drawCenteredString(this.font, Component.translatable(card.titleKey()), x + (cardWidth / 2), y + cardHeight + 10, 0xFFD700);

            if (isCardHovered) {
                // With 20 px gaps at most one card can match, so this holds the single hovered
                // card or null.
                hoveredCard = card;
            }
        }
        
        // Remember which cards were hovered this frame
        previouslyHoveredCards.clear();
        // The set is replaced only after all cards are checked, so the hover tests above compare
        // against the previous frame.
        previouslyHoveredCards.addAll(currentlyHoveredInThisFrame);

        // Draw the hovered card's description near the bottom once animations are done
        if (entryFinished) {
            Component descComp;
            int color;
            if (hoveredCard != null) {
                descComp = Component.translatable(hoveredCard.descriptionKey());
                color = 0xFFA500; // Orange tooltip for active hover
            } else {
                descComp = Component.literal("§7Hover over a card to view its description.");
                color = 0x888888;
            }

            // Lines wrap at 320 px, or at width - 60 on narrow screens, for example 240 px when
            // width is 300.
            int maxTextWidth = Math.min(this.width - 60, 320);
            List<FormattedCharSequence> lines = this.font.split(descComp, maxTextWidth);
            int lineHeight = 10;
            int totalHeight = lines.size() * lineHeight;
            // The text block is centered on height - 45; three lines give totalHeight 30 and start
            // at height - 60.
            int startY = this.height - 45 - totalHeight / 2;

            for (int i = 0; i < lines.size(); i++) {
                FormattedCharSequence line = lines.get(i);
                int textWidth = this.font.width(line);
                // Each wrapped line is centered on its own measured width.
                guiGraphics.drawString(this.font, line, (this.width - textWidth) / 2, startY + i * lineHeight, color);
            }
        }
    }

    /**
     * Renders small particle sparks drifting upward around a card.
     */
    private void renderCardParticles(GuiGraphics guiGraphics, int cardX, int cardY, int cardWidth, int cardHeight, boolean lucky, float elapsedSeconds, int cardIndex) {
        // Each card gets 4 sparks. px sways by sin × 56 around the card center, so sparks reach 6
        // px past each side. py climbs from the bottom: at 2 s, spark 1 has (30 + 30) % 150 = 60,
        // giving cardY + 70.
        int particleCount = 4;
        for (int p = 0; p < particleCount; p++) {
            // Offset animation by particle index
            float speed = 1.2f + p * 0.3f;
            float timeOffset = p * 1.57f + cardIndex * 2.0f;

            float px = cardX + (cardWidth / 2.0f) + (float) Math.sin(elapsedSeconds * speed + timeOffset) * (cardWidth / 2.0f + 6);
            float py = cardY + cardHeight - ((elapsedSeconds * 15 + p * 30) % (cardHeight + 20)); // drift upward

            // The modulo runs 0 to 149, so py would reach cardY - 20 before wrapping to the
            // bottom; the last 10 px of that climb are not drawn.
            if (py < cardY - 10) continue;

            int particleColor = lucky ? 0x8855FF55 : 0x88FF4444;
            // Even-indexed sparks use a brighter 0xCC alpha and a warmer color than the 0x88 odd
            // ones.
            if (p % 2 == 0) {
                particleColor = lucky ? 0xCCFFFF55 : 0xCCFFAA00;
            }

            guiGraphics.fill((int) px, (int) py, (int) px + 2, (int) py + 2, particleColor);
        }
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // With Escape disabled, choosing a card is the only way this screen closes itself.
        return false; // Force use of selection
    }

    /**
     * Custom button with border, hover colors, and custom animation alpha.
     */
    private static class ColoredButton extends AbstractButton {
        /**
         * Picks the green or red palette.
         */
        private final boolean isLucky;
        private final Runnable onPress;
        /**
         * Starts at 1, but init sets it to 0 so the button fades in.
         */
        private float alpha = 1.0f;

        public ColoredButton(int x, int y, int width, int height, Component message, Runnable onPress, boolean isLucky) {
            super(x, y, width, height, message);
            this.onPress = onPress;
            this.isLucky = isLucky;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        @Override
        public void onPress() {
            // The click runs the callback only once render has set the button active.
            if (this.active) {
                onPress.run();
            }
        }

        @Override
        protected void renderWidget(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // Alpha 0.5 gives min(1, 0.75) × 204 = 153; the byte reaches its cap of 204 once alpha
            // is about 0.667.
            int alphaValue = (int)(Math.min(1.0f, alpha * 1.5f) * 204.0f); // Max alpha at 0.8
            
            int baseBg = isLucky ? 0x052005 : 0x200505;
            int baseBorder = isLucky ? 0x55FF55 : 0xFF5555;
            
            // The base colors carry no alpha byte, so the OR places alphaValue in the top byte.
            int bgColor = (alphaValue << 24) | baseBg;
            int borderColor = (alphaValue << 24) | baseBorder;
            
            // Grey is shown during the entry animation, before render sets the button active.
            if (!this.active) {
                bgColor = (alphaValue << 24) | 0x555555;
                borderColor = (alphaValue << 24) | 0xAAAAAA;
            } else if (this.isHovered()) {
                bgColor = (alphaValue << 24) | (isLucky ? 0x0A400A : 0x400A0A);
                borderColor = (alphaValue << 24) | (isLucky ? 0x88FF88 : 0xFFFF8888);
            }
            
            guiGraphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, bgColor);
            guiGraphics.renderOutline(this.getX(), this.getY(), this.width, this.height, borderColor);
            
            int textColor = (alphaValue << 24) | (isLucky ? 0x55FF55 : 0xFFFF5555);
            if (!this.active) {
                textColor = (alphaValue << 24) | 0xAAAAAA;
            } else if (this.isHovered()) {
                textColor = (alphaValue << 24) | 0xFFFFFF;
            }
            
            Minecraft mc = Minecraft.getInstance();
            // (height - 8) / 2 centers the 8 px tall text, giving a 6 px offset for a 20 px
            // button.
            guiGraphics.drawCenteredString(mc.font, this.getMessage(), this.getX() + this.width / 2, this.getY() + (this.height - 8) / 2, textColor);
        }

        @Override
        protected void updateWidgetNarration(@NotNull NarrationElementOutput narrationElementOutput) {
            this.defaultButtonNarrationText(narrationElementOutput);
        }
    }
}
