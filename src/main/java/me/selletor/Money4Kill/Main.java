/*
 * Runs a Bukkit plugin that pays for kills. On enable it registers the Events and MobEggs
 * listeners and loads each entity type's normal and VIP reward from the config into public static
 * maps. It then looks up a Vault Economy provider and disables itself if none is found. The
 * /money4kill (or /m4k) command prints help, reloads the config or gives a catcher egg, and /ishop
 * opens the inventory held in MobEggs.ShopInvotory. A reload clears the shared static collections
 * before setupbase fills them again, so values read elsewhere always reflect the current file.
 */
package me.selletor.Money4Kill;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Set only by setupEconomy; it stays null until then, or when no Vault provider is found.
	 */
	public static Economy eco;
	public static FileConfiguration config;
	/**
	 * Static handle to the running instance, assigned first thing in onEnable.
	 */
	public static Main plugin;
	
	
	/**
	 * Replaced with fresh lists from the config by every setupbase call; reload also clears the
	 * old lists first.
	 */
	public static List<String> World_Blacklist_Mobs;
	public static List<String> World_Blacklist_Players;
	/**
	 * Emptied on reload; nothing in this class adds to it.
	 */
	public static HashSet<UUID> CheckMobs = new HashSet<UUID>();
	
	
	/**
	 * Keys are upper-case entity type names such as "ZOMBIE" plus "PLAYER", and values come from
	 * "<NAME>.money". A key absent from the config reads as 0.0, because getDouble returns 0 by
	 * default.
	 */
	public static HashMap<String, Double> Mobs_Eco = new HashMap<String, Double>();
	/**
	 * Same keys as Mobs_Eco, but read from "<NAME>.moneyVIP".
	 */
	public static HashMap<String, Double> Mobs_EcoVip = new HashMap<String, Double>();
	
	
	
	
	@Override
	public void onEnable() {
		// Assigned before the listeners and config steps below so the static handle is already set
		// while they run.
		plugin = this;
		Bukkit.getPluginManager().registerEvents(new Events(), this);
		Bukkit.getPluginManager().registerEvents(new MobEggs(), this);
		// copyDefaults(true) makes values from the bundled config.yml fill keys missing in the
		// loaded config, so setupbase sees them. saveDefaultConfig then writes the file to the
		// data folder only if it is not already there.
		getConfig().options().copyDefaults(true);
		setupbase();
		saveDefaultConfig();
		// Without an economy the plugin disables itself, and disabling also unregisters the two
		// listeners registered above.
		if (!setupEconomy()) {
			getLogger().severe(String.format("[%s] - Disabled due to no Vault dependency found!", getDescription().getName()));
			getServer().getPluginManager().disablePlugin(this);
		}else{
			getLogger().info(String.format("[%s] - Enable plugin! -= by plugindev =-", getDescription().getName()));
		}
		
	}
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		// The console or a command block may list the commands and reload; egg and ishop need a
		// player, which is null for them.
		Player player = sender instanceof Player ? (Player)sender : null;
		// commandLabel is the alias actually typed, so both names are checked here.
		if(commandLabel.equalsIgnoreCase("money4kill") || commandLabel.equalsIgnoreCase("m4k")) {
			// The help lists only the commands the sender may use, and m4k.admin unlocks every
			// entry.
			if(args.length == 0) {
				sender.sendMessage(ChatColor.GREEN + "--------------------------------");
				sender.sendMessage(ChatColor.GREEN + "---------" + ChatColor.GOLD + " M4K Commands " + ChatColor.GREEN + "----------");
				sender.sendMessage(ChatColor.GREEN + "--------------------------------");
				sender.sendMessage(ChatColor.GRAY + "http://www.spigotmc.org/resources/m4k.5297/");
				sender.sendMessage(" ");
				if(sender.hasPermission("m4k.ishop") || sender.hasPermission("m4k.admin")) {
					sender.sendMessage(ChatColor.GRAY + "/ishop" + ChatColor.DARK_GRAY + " Open M4K shop interface");
				}
				if(sender.hasPermission("m4k.reload") || sender.hasPermission("m4k.admin")) {
					sender.sendMessage(ChatColor.GRAY + "/m4k reload" + ChatColor.DARK_GRAY + " Reload the configuration");
				}
				if(sender.hasPermission("m4k.giveeggs") || sender.hasPermission("m4k.admin")) {
					sender.sendMessage(ChatColor.GRAY + "/m4k egg" + ChatColor.DARK_GRAY + " Give your eggs catcher");
				}
				return true;
			}else if(args[0].equalsIgnoreCase("reload")) {
				if(sender.hasPermission("m4k.reload") || sender.hasPermission("m4k.admin")) {
					World_Blacklist_Mobs.clear();
					World_Blacklist_Players.clear();
					CheckMobs.clear();
					Mobs_Eco.clear();
					Mobs_EcoVip.clear();
					reloadConfig();
					setupbase();
					sender.sendMessage("§b[money4kill]§aConfig Reload ok!");
					return true;
				}else {
					sender.sendMessage(ChatColor.RED + ChatColor.BOLD.toString() + "You don't have this permission!");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("egg")) {
				if(player.hasPermission("m4k.giveeggs") || player.hasPermission("m4k.admin")) {
					// addItem returns the stacks that did not fit, so with a full inventory each
					// leftover is dropped at the player's location instead of being lost.
					for (ItemStack rest : player.getInventory().addItem(MobEggs.eggsCatch(player)).values())
						player.getWorld().dropItem(player.getLocation(), rest);
					sender.sendMessage(ChatColor.GREEN + "-= M4K =- +1 egg catch!");
					return true;
				}else {
					player.sendMessage(ChatColor.RED + ChatColor.BOLD.toString() + "You don't have this permission!");
					return true;
				}
			}else {
				// Any other subcommand returns false, which makes Bukkit show the usage text from
				// plugin.yml.
				return false;
			}
		}else if (commandLabel.equalsIgnoreCase("ishop") && args.length == 0) {
			// Without either permission nothing is opened and no message is sent.
			if(player.hasPermission("m4k.ishop") || player.hasPermission("m4k.admin"))
			player.openInventory(MobEggs.ShopInvotory);
		}
		return false;
		
	}
	
	
	/**
	 * Fills both reward maps for 33 fixed entity names and reloads the two world blacklists.
	 * Because the keys are fixed, a type missing from this list gets no map entry even if the
	 * config defines it.
	 */
	private void setupbase() {
		World_Blacklist_Mobs = getConfig().getStringList("World_Blacklist_Mobs");
		World_Blacklist_Players = getConfig().getStringList("World_Blacklist_Players");
		
		Mobs_Eco.put("PIG", getConfig().getDouble("PIG.money"));
		Mobs_Eco.put("SHEEP", getConfig().getDouble("SHEEP.money"));
		Mobs_Eco.put("CHICKEN", getConfig().getDouble("CHICKEN.money"));
		Mobs_Eco.put("COW", getConfig().getDouble("COW.money"));
		Mobs_Eco.put("HORSE", getConfig().getDouble("HORSE.money"));
		Mobs_Eco.put("RABBIT", getConfig().getDouble("RABBIT.money"));
		Mobs_Eco.put("WOLF", getConfig().getDouble("WOLF.money"));
		Mobs_Eco.put("OCELOT", getConfig().getDouble("OCELOT.money"));
		Mobs_Eco.put("BAT", getConfig().getDouble("BAT.money"));
		Mobs_Eco.put("BLAZE", getConfig().getDouble("BLAZE.money"));
		Mobs_Eco.put("CAVE_SPIDER", getConfig().getDouble("CAVE_SPIDER.money"));
		Mobs_Eco.put("CREEPER", getConfig().getDouble("CREEPER.money"));
		Mobs_Eco.put("ENDER_DRAGON", getConfig().getDouble("ENDER_DRAGON.money"));
		Mobs_Eco.put("ENDERMAN", getConfig().getDouble("ENDERMAN.money"));
		Mobs_Eco.put("ENDERMITE", getConfig().getDouble("ENDERMITE.money"));
		Mobs_Eco.put("GHAST", getConfig().getDouble("GHAST.money"));
		Mobs_Eco.put("GIANT", getConfig().getDouble("GIANT.money"));
		Mobs_Eco.put("GUARDIAN", getConfig().getDouble("GUARDIAN.money"));
		Mobs_Eco.put("IRON_GOLEM", getConfig().getDouble("IRON_GOLEM.money"));
		Mobs_Eco.put("MAGMA_CUBE", getConfig().getDouble("MAGMA_CUBE.money"));
		Mobs_Eco.put("MUSHROOM_COW", getConfig().getDouble("MUSHROOM_COW.money"));
		Mobs_Eco.put("PIG_ZOMBIE", getConfig().getDouble("PIG_ZOMBIE.money"));
		Mobs_Eco.put("PLAYER", getConfig().getDouble("PLAYER.money"));
		Mobs_Eco.put("SILVERFISH", getConfig().getDouble("SILVERFISH.money"));
		Mobs_Eco.put("SKELETON", getConfig().getDouble("SKELETON.money"));
		Mobs_Eco.put("SLIME", getConfig().getDouble("SLIME.money"));
		Mobs_Eco.put("SNOWMAN", getConfig().getDouble("SNOWMAN.money"));
		Mobs_Eco.put("SPIDER", getConfig().getDouble("SPIDER.money"));
		Mobs_Eco.put("SQUID", getConfig().getDouble("SQUID.money"));
		Mobs_Eco.put("VILLAGER", getConfig().getDouble("VILLAGER.money"));
		Mobs_Eco.put("WITCH", getConfig().getDouble("WITCH.money"));
		Mobs_Eco.put("WITHER", getConfig().getDouble("WITHER.money"));
		Mobs_Eco.put("ZOMBIE", getConfig().getDouble("ZOMBIE.money"));

		Mobs_EcoVip.put("PIG", getConfig().getDouble("PIG.moneyVIP"));
		Mobs_EcoVip.put("SHEEP", getConfig().getDouble("SHEEP.moneyVIP"));
		Mobs_EcoVip.put("CHICKEN", getConfig().getDouble("CHICKEN.moneyVIP"));
		Mobs_EcoVip.put("COW", getConfig().getDouble("COW.moneyVIP"));
		Mobs_EcoVip.put("HORSE", getConfig().getDouble("HORSE.moneyVIP"));
		Mobs_EcoVip.put("RABBIT", getConfig().getDouble("RABBIT.moneyVIP"));
		Mobs_EcoVip.put("WOLF", getConfig().getDouble("WOLF.moneyVIP"));
		Mobs_EcoVip.put("OCELOT", getConfig().getDouble("OCELOT.moneyVIP"));
		Mobs_EcoVip.put("BAT", getConfig().getDouble("BAT.moneyVIP"));
		Mobs_EcoVip.put("BLAZE", getConfig().getDouble("BLAZE.moneyVIP"));
		Mobs_EcoVip.put("CAVE_SPIDER", getConfig().getDouble("CAVE_SPIDER.moneyVIP"));
		Mobs_EcoVip.put("CREEPER", getConfig().getDouble("CREEPER.moneyVIP"));
		Mobs_EcoVip.put("ENDER_DRAGON", getConfig().getDouble("ENDER_DRAGON.moneyVIP"));
		Mobs_EcoVip.put("ENDERMAN", getConfig().getDouble("ENDERMAN.moneyVIP"));
		Mobs_EcoVip.put("ENDERMITE", getConfig().getDouble("ENDERMITE.moneyVIP"));
		Mobs_EcoVip.put("GHAST", getConfig().getDouble("GHAST.moneyVIP"));
		Mobs_EcoVip.put("GIANT", getConfig().getDouble("GIANT.moneyVIP"));
		Mobs_EcoVip.put("GUARDIAN", getConfig().getDouble("GUARDIAN.moneyVIP"));
		Mobs_EcoVip.put("IRON_GOLEM", getConfig().getDouble("IRON_GOLEM.moneyVIP"));
		Mobs_EcoVip.put("MAGMA_CUBE", getConfig().getDouble("MAGMA_CUBE.moneyVIP"));
		Mobs_EcoVip.put("MUSHROOM_COW", getConfig().getDouble("MUSHROOM_COW.moneyVIP"));
		Mobs_EcoVip.put("PIG_ZOMBIE", getConfig().getDouble("PIG_ZOMBIE.moneyVIP"));
		Mobs_EcoVip.put("PLAYER", getConfig().getDouble("PLAYER.moneyVIP"));
		Mobs_EcoVip.put("SILVERFISH", getConfig().getDouble("SILVERFISH.moneyVIP"));
		Mobs_EcoVip.put("SKELETON", getConfig().getDouble("SKELETON.moneyVIP"));
		Mobs_EcoVip.put("SLIME", getConfig().getDouble("SLIME.moneyVIP"));
		Mobs_EcoVip.put("SNOWMAN", getConfig().getDouble("SNOWMAN.moneyVIP"));
		Mobs_EcoVip.put("SPIDER", getConfig().getDouble("SPIDER.moneyVIP"));
		Mobs_EcoVip.put("SQUID", getConfig().getDouble("SQUID.moneyVIP"));
		Mobs_EcoVip.put("VILLAGER", getConfig().getDouble("VILLAGER.moneyVIP"));
		Mobs_EcoVip.put("WITCH", getConfig().getDouble("WITCH.moneyVIP"));
		Mobs_EcoVip.put("WITHER", getConfig().getDouble("WITHER.moneyVIP"));
		Mobs_EcoVip.put("ZOMBIE", getConfig().getDouble("ZOMBIE.moneyVIP"));
	}
	
	/**
	 * Returns true only when the Vault plugin is loaded and a provider is registered for Economy;
	 * on success the provider is kept in eco. For example, if Vault is installed but no economy
	 * plugin registers a provider, rsp is null and this returns false.
	 */
	private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        eco = rsp.getProvider();
        return eco != null;
 }
	/**
	 * Writes through a logger named "Money4Kill" rather than getLogger(), prefixing each message
	 * with the plugin version from plugin.yml, e.g. "[Money4Kill] v(1.0): msg".
	 */
	public void log(String msg) {
		PluginDescriptionFile pdfile = this.getDescription();
		Logger log = Logger.getLogger("Money4Kill");
		log.info("[Money4Kill] v(" + pdfile.getVersion() + "): " + msg);
	}
	
	
}
