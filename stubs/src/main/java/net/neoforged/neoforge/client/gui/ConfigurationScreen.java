// Stand-in for NeoForge 21.1 (not the real game): lists a mod's config files, sections and current values.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Only lists the values as read-only text, unlike NeoForge's configuration screen, which lets the
 * player edit values and save them.
 */
public class ConfigurationScreen extends Screen {
    private static final int LINE_HEIGHT = 12;

    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(translated(mod.getModId() + ".configuration.title", mod.getDisplayName() + " Configuration")));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 - 100, height - 26, 200, 20).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, 8, 0xFFFFFFFF);
        int y = 24;
        for (String line : lines()) {
            guiGraphics.drawString(font, line, 20, y, 0xFFE0E0E0);
            y += LINE_HEIGHT;
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    /** The listed lines: one header per config file, then each section and value, indented by depth. */
    private List<String> lines() {
        String modId = mod.getModId();
        List<String> lines = new ArrayList<>();
        for (ModConfig config : mod.getConfigs()) {
            lines.add(translated(modId + ".configuration.section." + config.getFileName().replaceAll("[^a-zA-Z0-9]+", "."), config.getFileName()));
            IConfigSpec spec = config.getSpec();
            if (!(spec instanceof ModConfigSpec modSpec)) {
                continue;
            }
            List<String> shownPath = new ArrayList<>();
            for (ModConfigSpec.ConfigValue<?> value : modSpec.getValues()) {
                List<String> path = value.getPath();
                List<String> section = path.subList(0, path.size() - 1);
                int common = 0;
                while (common < shownPath.size() && common < section.size() && shownPath.get(common).equals(section.get(common))) {
                    common++;
                }
                for (int i = common; i < section.size(); i++) {
                    lines.add("  ".repeat(i + 1) + translated(modId + ".configuration." + section.get(i), section.get(i)));
                }
                shownPath = new ArrayList<>(section);
                String name = path.getLast();
                String shown = modSpec.isLoaded() ? String.valueOf(value.get()) : "(not loaded)";
                lines.add("  ".repeat(section.size() + 1) + translated(modId + ".configuration." + name, name) + ": " + shown);
            }
        }
        return lines;
    }

    private static String translated(String key, String fallback) {
        String text = Component.translatable(key).getString();
        return text.equals(key) ? fallback : text;
    }
}
