// Stand-in for Minecraft 1.21.1 (not the real game): one trade of a merchant (costs, result, uses).
package net.minecraft.world.item.trading;

import java.util.Optional;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    private int uses;

    public MerchantOffer(ItemCost baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, Optional.empty(), result, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, costB, result, 0, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemCost getItemCostA() { return baseCostA; }

    public Optional<ItemCost> getItemCostB() { return costB; }

    /**
     * Gives the base cost unchanged, while the game's version adjusts the count by demand and
     * special price, which this stub does not track.
     */
    public ItemStack getCostA() { return baseCostA.itemStack(); }

    public ItemStack getCostB() { return costB.map(ItemCost::itemStack).orElse(ItemStack.EMPTY); }

    public ItemStack getResult() { return result; }

    /** A fresh copy of the result for handing out. */
    public ItemStack assemble() { return result.copy(); }

    public int getUses() { return uses; }

    public void increaseUses() { uses++; }

    public void resetUses() { uses = 0; }

    public int getMaxUses() { return maxUses; }

    public boolean isOutOfStock() { return uses >= maxUses; }

    public int getXp() { return xp; }

    public float getPriceMultiplier() { return priceMultiplier; }

    /** Whether the offered stacks pay for this trade. */
    public boolean satisfiedBy(ItemStack a, ItemStack b) {
        // Checks only base counts and only the item, not the demand-adjusted count or component
        // predicates the game checks.
        if (!baseCostA.test(a) || a.getCount() < baseCostA.count()) return false;
        return costB.map(c -> c.test(b) && b.getCount() >= c.count()).orElse(b.isEmpty());
    }

    public MerchantOffer copy() {
        return new MerchantOffer(baseCostA, costB, result.copy(), uses, maxUses, xp, priceMultiplier);
    }

    @Override public String toString() { return "MerchantOffer{" + baseCostA + " -> " + result + ", uses=" + uses + "/" + maxUses + "}"; }
}
