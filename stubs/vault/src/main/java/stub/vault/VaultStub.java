/*
 * Stand-in for Vault and an economy plug-in: a plug-in named Vault that registers a MemoryEconomy
 * as the server's Economy provider.
 */
package stub.vault;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultStub extends JavaPlugin {
	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, new MemoryEconomy(getLogger()), this, ServicePriority.Normal);
	}
}
