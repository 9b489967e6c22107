/*
 * Stand-in for an economy plug-in behind Vault: balances kept in memory by UUID, starting at 0,
 * and each new balance logged.
 */
package stub.vault;

import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {
	private final HashMap<UUID, Double> balances = new HashMap<UUID, Double>();
	private final Logger logger;

	public MemoryEconomy(Logger logger) {
		this.logger = logger;
	}

	@Override
	public boolean has(OfflinePlayer player, double amount) {
		return balance(player) >= amount;
	}

	@Override
	public void depositPlayer(OfflinePlayer player, double amount) {
		setBalance(player, balance(player) + amount);
	}

	@Override
	public void withdrawPlayer(OfflinePlayer player, double amount) {
		// Takes the balance below zero and reports no failure, whereas Vault's withdrawPlayer
		// returns an EconomyResponse that can report one.
		setBalance(player, balance(player) - amount);
	}

	private double balance(OfflinePlayer player) {
		Double balance = balances.get(player.getUniqueId());
		return balance == null ? 0 : balance;
	}

	private void setBalance(OfflinePlayer player, double balance) {
		balances.put(player.getUniqueId(), balance);
		logger.info(player.getName() + " now has " + balance);
	}
}
