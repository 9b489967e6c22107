/*
 * Stand-in for Vault's economy API: only the members that Money4Kill calls.
 */
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
	boolean has(OfflinePlayer player, double amount);

	/**
	 * This returns void, unlike Vault, which returns an EconomyResponse.
	 */
	void depositPlayer(OfflinePlayer player, double amount);

	void withdrawPlayer(OfflinePlayer player, double amount);
}
