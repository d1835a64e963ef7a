package com.example.corruptioncards.card.manager;

import com.example.corruptioncards.card.CardData;
import com.example.corruptioncards.card.CardRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Each player's hand that was dealt but not chosen yet, with whether the intro screen comes first.
 * Cards are stored by id and taken back from CardRegistry on load.
 */
public class PendingSelectionManager {

    private record PendingSelection(List<CardData> cards, boolean showIntro) {
    }

    private final Map<UUID, PendingSelection> selections = new HashMap<>();

    /**
     * Entries without a UUID are skipped, and so are card ids no longer in CardRegistry.
     */
    public void load(CompoundTag nbt) {
        ListTag list = nbt.getList("PendingSelections", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            if (!entry.hasUUID("UUID")) continue;
            List<CardData> cards = new ArrayList<>();
            ListTag ids = entry.getList("Cards", Tag.TAG_STRING);
            for (int j = 0; j < ids.size(); j++) {
                String id = ids.getString(j);
                for (CardData card : CardRegistry.getAllCards()) {
                    if (card.id().equals(id)) {
                        cards.add(card);
                        break;
                    }
                }
            }
            selections.put(entry.getUUID("UUID"), new PendingSelection(cards, entry.getBoolean("ShowIntro")));
        }
    }

    public void save(CompoundTag nbt) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, PendingSelection> e : selections.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("UUID", e.getKey());
            entry.putBoolean("ShowIntro", e.getValue().showIntro());
            ListTag ids = new ListTag();
            for (CardData card : e.getValue().cards()) ids.add(StringTag.valueOf(card.id()));
            entry.put("Cards", ids);
            list.add(entry);
        }
        nbt.put("PendingSelections", list);
    }

    /**
     * Replaces any hand already pending for the player.
     */
    public void setSelection(UUID playerId, List<CardData> cards, boolean showIntro) {
        selections.put(playerId, new PendingSelection(List.copyOf(cards), showIntro));
    }

    public boolean hasSelection(UUID playerId) {
        return selections.containsKey(playerId);
    }

    /**
     * An empty list when nothing is pending.
     */
    public List<CardData> getPendingCards(UUID playerId) {
        PendingSelection selection = selections.get(playerId);
        return selection == null ? List.of() : selection.cards();
    }

    public boolean shouldShowIntro(UUID playerId) {
        PendingSelection selection = selections.get(playerId);
        return selection != null && selection.showIntro();
    }

    public void clear(UUID playerId) {
        selections.remove(playerId);
    }
}
